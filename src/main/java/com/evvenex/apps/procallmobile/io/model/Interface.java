/*
 * Holds the answer of the version check, read by Gson. It is passed between Android components as
 * a Parcelable by writing and reading its JSON text, so the parcel form always follows the JSON
 * fields.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the interface version check: the server's version, its interface version and whether
 * it can serve the interface version the client asked for.
 */
public class Interface implements Parcelable {

    @SerializedName("version")
    public String version;

    @SerializedName("interfaceversion")
    public String interfaceVersion;

    /**
     * The field is private and read through isCompatible. Gson still fills it by reflection, and a
     * missing key leaves it false.
     */
    @SerializedName("compatible")
    private boolean compatible;

    public boolean isCompatible() {
        return compatible;
    }

    @Override
    public String toString() {
        return GsonUtils.gson.toJson(this);
    }

    public static final Creator<Interface> CREATOR = new Creator<Interface>() {
        @Override
        public Interface createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel wrote, so the two must stay in step.
            return GsonUtils.gson.fromJson(source.readString(), Interface.class);
        }

        @Override
        public Interface[] newArray(int size) {
            return new Interface[size];
        }
    };

    @Override
    public int describeContents() {
        // The object carries no file descriptors, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtils.gson.toJson(this));
    }
}
