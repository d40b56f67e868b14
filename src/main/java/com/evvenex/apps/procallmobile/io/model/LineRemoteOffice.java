/*
 * Holds a line's remote office setting, a flag plus a destination, as mapped by Gson. Line treats
 * it as enabled only when the flag is TRUE and the destination is non-empty.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class LineRemoteOffice {

    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("destination")
    public String destination;

    public LineRemoteOffice() {

    }

    @Override
    public int hashCode() {
        // Identity rests on destination alone; enabled is ignored, so an enabled and a disabled
        // setting with the same destination count as equal. A null destination hashes to -1.
        int result = destination == null ? -1 : destination.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = other instanceof LineRemoteOffice && TextUtils.equals(destination, ((LineRemoteOffice) other).destination);
        return result;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public String toJsonString() {
        String result = GsonUtils.gson.toJson(this);
        return result;
    }

}
