/*
 * Holds version information about a server component and its web service, filled by Gson from JSON
 * under the serialized names. Each class, including the two nested ones, prints itself as its JSON
 * form, so logging a Version shows the nested objects as JSON too.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class Version {
    @SerializedName(value = "ucserver")
    public UCServer ucserver;

    @SerializedName(value = "webservice")
    public WebService webservice;

    @Override
    public String toString() {
        return GsonUtils.gson.toJson(this);
    }

    public static class UCServer {
        @SerializedName(value = "version")
        public String version;

        @Override
        public String toString() {
            return GsonUtils.gson.toJson(this);
        }
    }
    
    public static class WebService {
        @SerializedName(value = "version")
        public String version;

        @SerializedName(value = "fileversion")
        public String fileversion;

        @SerializedName(value = "interfaceversion")
        public String interfaceversion;

        @SerializedName(value = "lastmodtime")
        public String lastmodtime;

        @Override
        public String toString() {
            return GsonUtils.gson.toJson(this);
        }
    }
}
