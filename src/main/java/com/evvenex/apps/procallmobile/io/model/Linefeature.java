/*
 * Keeps a line's feature flags as strings and parses them into booleans on demand. merge combines
 * each flag with an incoming update through the inherited helpers and returns this.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

public class Linefeature extends Mergeable<Linefeature> {


    @SerializedName("makeCall")
    private String makeCall;
    @SerializedName("donotdisturbe")
    private String donotdisturbe;


    public Linefeature() {
    }

    @Override
    public Linefeature merge(Linefeature aNew) {
        if(aNew != null) {
            makeCall = merge(makeCall, aNew.makeCall);
            donotdisturbe = merge(donotdisturbe, aNew.donotdisturbe);
        }
        return this;
    }

    public boolean supportsDND() {
        // Only "true", in any letter case, gives true; null or any other text gives false.
        boolean result = Boolean.parseBoolean(donotdisturbe);
        return result;
    }
    public boolean supportsMakeCall() {
        boolean result = Boolean.parseBoolean(makeCall);
        return result;
    }
}
