/*
 * Holds a contact's presence as read from the server. Updates are folded into the stored instance
 * with merge, and invalidate resets it when its data goes out of date.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Presence of a contact: its state and the additional states (ringing, offline, idle).
 */
public final class ContactState extends Mergeable<ContactState> implements Invalidatable {

    public static enum State {
        AVAILABLE, BUSY, ABSENT, DONOTDISTURB, UNKNOWN
    }

    public static enum Additionals {
        RINGING, OFFLINE, IDLE
    }

    @SerializedName("state")
    public State state;

    @SerializedName("stateadditionals")
    public List<Additionals> stateAdditionals;

    /**
     * The additional states are replaced as a whole, so a state the server no longer lists is
     * dropped.
     */
    @Override
    public ContactState merge(ContactState changes) {
        if (changes != null) {
            // The main state goes through the two-argument merge, while the additional states use
            // the list form with false.
            state = merge(state, changes.state);
            stateAdditionals = merge(stateAdditionals, changes.stateAdditionals, false);
        }
        return this;
    }

    /**
     * Leaves a state (UNKNOWN), since MyPresence switches on it after invalidating.
     */
    @Override
    public void invalidate() {
        state = State.UNKNOWN;
        // After invalidate no additional state remains, so neither RINGING, OFFLINE nor IDLE is
        // reported until new data arrives.
        stateAdditionals = null;
    }
}
