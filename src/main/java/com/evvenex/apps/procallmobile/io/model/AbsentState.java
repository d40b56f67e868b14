/*
 * Absence status with an optional period and message. As a Mergeable, an update can be folded into
 * an existing instance, and toString prints the JSON form.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class AbsentState extends Mergeable<AbsentState> {

    public enum State {
        NOTABSENT, OUTOFOFFICE, BUSY, DONOTDISTURB, NOTSET, IDLE, IDLERESET
    }

    @SerializedName("state")
    public State state;

    @SerializedName("from")
    public Date from;

    @SerializedName("to")
    public Date to;

    @SerializedName("message")
    public String message;

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    @Override
    public AbsentState merge(AbsentState other) {
        // Each field is combined by the inherited two-argument merge helper. A null other leaves
        // this unchanged, and this is returned for chaining.
        if (other != null) {
            state = merge(state, other.state);
            from = merge(from, other.from);
            to = merge(to, other.to);
            message = merge(message, other.message);
        }
        return this;
    }
}
