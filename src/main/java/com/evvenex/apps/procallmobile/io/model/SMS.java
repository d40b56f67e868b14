/*
 * Carries an SMS text and target number, serialized to JSON by toJsonString, which toString also
 * returns.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.text.Editable;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class SMS {

    @SerializedName("message")
    public String message;

    @SerializedName("callnumber")
    public String callnumber;

    public SMS() {
    }

    /**
     * The Editable is turned into plain text so Gson writes a string; a null message stays null.
     */
    public SMS(Editable message, String callnumber){
        this.message = message == null ? null : message.toString() ;
        this.callnumber = callnumber;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
