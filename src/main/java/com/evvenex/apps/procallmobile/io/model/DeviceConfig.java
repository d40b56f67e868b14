/*
 * Holds the name/value list sent to register a device and read back from the answer with getValue,
 * for example getValue("deviceid").
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Device registration: name/value details; the server's answer carries the "deviceid".
 */
public class DeviceConfig {

    /**
     * Starts empty so items can be added before sending, but Gson can set it to null from an
     * answer, which getValue allows for.
     */
    @SerializedName("details")
    public List<Item> details = new ArrayList<Item>();

    /**
     * @return the value of the first detail with this name, or null.
     */
    public String getValue(String name) {
        if (details != null) {
            for (Item item : details) {
                // name must not be null. Null items are skipped, and with duplicate names the
                // first one wins.
                if (item != null && name.equals(item.name)) {
                    return item.value;
                }
            }
        }
        return null;
    }

    public static class Item {
        @SerializedName("name")
        public String name;

        @SerializedName("value")
        public String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
