/*
 * Describes one call forward of a line: its kind, its target number and whether it is new,
 * modified or marked for deletion. Line keeps a list of these, drops the DELETE entries when it
 * merges, and ignores them when it checks whether forwarding is active.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class LineForward {

    @SerializedName("callforwardstate")
    public CallForwardState callforwardstate;

    @SerializedName("type")
    public LineForwardTypes type;

    @SerializedName("destination")
    public String destination;

    public LineForward() {

    }

    @Override
    public int hashCode() {
        // Hashing and equality use only type, so two forwards of the same kind with different
        // destinations or states count as the same entry. A null type hashes to -1.
        int result = type == null ? -1 : type.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = other instanceof LineForward && type == ((LineForward) other).type;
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

    public enum CallForwardState {
        NEW,
        /**
         * Line.merge drops entries in this state, and isForwardingActivated does not count them.
         */
        DELETE,
        MODIFY
    }

    public enum LineForwardTypes {
        UNKOWN,
        IMMEDIATE,
        BUSY,
        NOANSWER,
        BUSY_INTERN,
        BUSY_EXTERN,
        NOANSWER_INTERN,
        NOANSWERS_EXTERN,
        IMMEDIATE_INTERN,
        IMMEDIATE_EXTERN,
        BACKENDSPECIFIC
    }
}
