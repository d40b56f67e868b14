/*
 * Holds the id of an event session as the server returns it under "id".
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

public class EventSessionId {

    @SerializedName("id")
    public String id;
}
