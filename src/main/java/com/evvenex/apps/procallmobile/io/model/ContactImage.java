/*
 * Turns image bytes into Base64 text under "imagedata" and serializes the object as JSON with the
 * shared Gson instance.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.util.Base64;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Picture of a favorite, sent as Base64 text of the image bytes.
 */
public class ContactImage {

    @SerializedName("imagedata")
    public String imageData;

    public ContactImage(byte[] imageData) {
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON string.
        this.imageData = Base64.encodeToString(imageData, Base64.NO_WRAP);
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
