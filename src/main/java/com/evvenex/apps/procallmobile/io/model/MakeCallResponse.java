package com.evvenex.apps.procallmobile.io.model;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * This Class holds the json-response of a make-call request.
 */
public class MakeCallResponse {

    /**
     * Status values are compared with equals, so they must match exactly, including case.
     */
    public static final String STATUS_NO_ERROR = "OK";
    public static final String STATUS_ACCESSDENIED = "ACCESSDENIED";
    public static final String STATUS_INVALIDLINE = "INVALIDLINE";
    public static final String STATUS_GENERALERROR = "GENERALERROR";

    @SerializedName("connectionid")
    public String connectionId;

    @SerializedName("callnumber")
    public String callnumber;

    @SerializedName("additionalinfo")
    public String additionalinfo;

    @SerializedName("status")
    public String status;

    /**
     * @return true if connectionId is not empty && didn't fail ({@link #status} = {@link #STATUS_NO_ERROR}).
     */
    public boolean succeeded() {
        // Both conditions are required: a status of "OK" with a null or empty connectionId still
        // counts as failed, and so does a connectionId with any other status.
        return !TextUtils.isEmpty(connectionId) && STATUS_NO_ERROR.equals(status);
    }

    /**
     * @param stringRepr Json-String to deserialize
     * @return response object
     */
    public static MakeCallResponse fromJsonString(String stringRepr) {
        return GsonUtils.gson.fromJson(stringRepr, MakeCallResponse.class);
    }

    /**
     * @return json-String representation of {@link MakeCallResponse}
     */
    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    /**
     * @return json-String representation of {@link MakeCallResponse}
     */
    @Override
    public String toString() {
        return toJsonString();
    }

}
