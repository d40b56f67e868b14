/*
 * Holds a number to call under the JSON key callnumber; the no-argument constructor leaves it
 * null.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

public class Call {

    @SerializedName("callnumber")
    public String callnumber;

    public Call() {
    }

    public Call(String callnumber) {
        this.callnumber = callnumber;
    }
}
