/*
 * Holds the status of an SMS send reply; toString gives its JSON.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class SMSResult {

    private static final String STATUS_OK = "OK";
    @SerializedName("status")
    public String state;

    @Override
    public String toString() {
        return toJsonString();
    }

    /**
     * Case-insensitive, so "ok" also passes; a missing status is not OK.
     */
    public boolean isStatusOK(){
        return state != null && state.equalsIgnoreCase(STATUS_OK);
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
