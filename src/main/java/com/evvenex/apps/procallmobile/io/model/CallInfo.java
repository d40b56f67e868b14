/*
 * State of one call, kept in a long-lived instance that merge updates from later reports. Merging
 * also keeps time: the transient callStartTime and callDuration are set from
 * SystemClock.elapsedRealtime as the state enters or leaves the connected group. getDuration reads
 * those two values. Equality and hash rest only on connectionid, so a report and the stored call
 * compare equal when their connectionids match.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CallInfo extends Mergeable<CallInfo> {

    static final String TAG = "CallInfo";

    public enum CallState {
        UNKOWN,
        DESTROYED,
        OFFERING,
        RINGBACK,
        CONNECTED,
        CONFERENCED,
        HOLD,
        DISCONNECTED,
        PREPARECALL,
        DIALING
    }

    public enum DisconnectedReason {
        UNKNOWN,
        UNCONNECTED,
        BUSY,
        REDIRECTEDUNKNOWN,
        REDIRECTEDBYLINEOWNER,
    }

    public enum CallFeatures {
        NONE,
        ANSWER,
        MAKECALL,
        COMPLETECALL,
        MERGECALLS,
        HANGUP,
        BLINDTRANSFER,
        REDIRECT,
        MAYBEPICKUPED,
        SWAPHOLD,
        HOLD,
        UNHOLD,
        CONFERENCE_STARTEU,
        CONFERENCE_ADDPARTY,
        CONFERENCE_STARTUSA,
        GENERATETONE,
        DIALDIGITS,
        STARTCALLRECORD,
        STOPCALLRECORD
    }

    @SerializedName("callstate")
    public CallState callState;

    @SerializedName("connectionid")
    public String connectionid;

    @SerializedName("currentnumbersc")
    public String currentNumberSc;

    /**
     * Gson skips transient fields, so this line, the timing values and the activity flag are never
     * read from or written to JSON.
     */
    public transient Line mCurrentLine;

    @SerializedName("callfeatures")
    public List<CallFeatures> callfeatures;

    @SerializedName("disconnectedreason")
    public DisconnectedReason disconnectedReason;

    @SerializedName("privatecall")
    private boolean privatecall;

    /**
     * Boxed so that an absent value stays null, which isInternal treats as not internal.
     */
    @SerializedName("internalcall")
    private Boolean internalcall;

    @SerializedName("contact")
    public Contact contact;

    @SerializedName("outbound")
    public boolean outbound;

    private transient long callStartTime;

    private transient long callDuration;

    public transient boolean mFlagCallActivityStarted;

    public long getDuration() {
        // While connected with a start recorded, the value is live. For example, a call started at
        // 10000 ms of elapsedRealtime and read at 70000 ms gives 60000. Otherwise it is the value
        // frozen by merge when the call left the connected states.
        return (isConnected() && callStartTime != 0L) ? (SystemClock.elapsedRealtime() - callStartTime) : callDuration;
    }

    boolean isConnected() {
        return isInOneOf(CallState.CONNECTED, CallState.HOLD, CallState.CONFERENCED);
    }

    public boolean isActiveCall() {
        // Active unless destroyed or disconnected; an outbound call also needs a non-empty current
        // number. A null state passes the state test.
        boolean hasValidremoteNumberSC = 
                (this.currentNumberSc != null && !this.currentNumberSc.equals(""));
        return (!this.is(CallState.DESTROYED) &&
                !this.is(CallState.DISCONNECTED) &&
                (hasValidremoteNumberSC || !this.outbound));
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    public boolean isInternal() {
        return internalcall != null && internalcall == true;
    }

    public boolean isExternal() {
        return !isInternal();
    }

    @Override
    public CallInfo merge(CallInfo other) {
        if (other != null) {
            callState = merge(callState, other.callState);
            // The state is merged first so the timing checks see the new state. Zero means no
            // start is recorded. Entering a connected state starts the clock and clears the old
            // duration. Leaving it with no duration yet stores the elapsed time and clears the
            // start.
            if (callStartTime == 0L && isConnected()) {
                callStartTime = SystemClock.elapsedRealtime();
                callDuration = 0L;
            } else if (callStartTime != 0L && callDuration == 0L && !isConnected()) {
                callDuration = SystemClock.elapsedRealtime() - callStartTime;
                callStartTime = 0L;
            }
            disconnectedReason = merge(disconnectedReason, other.disconnectedReason);

            // ensure contact is reseted when the number changes
            if (currentNumberSc != null && other.currentNumberSc != null) {
                if (!currentNumberSc.equals(other.currentNumberSc)) {
                    contact = null;
                }
            }
            currentNumberSc = merge(currentNumberSc, other.currentNumberSc);

            outbound = merge(outbound, other.outbound);
            internalcall = merge(internalcall, other.internalcall);
            privatecall = merge(privatecall, other.privatecall);
            contact = merge(contact, other.contact);

            // special behavior:
            // if new features are coming => update them
            // if features are still empty (no data) => delete the old ones
            callfeatures = other.callfeatures;
        }
        return this;
    }

    @Override
    public int hashCode() {
        // A null connectionid hashes to -1 and equals any other CallInfo whose connectionid is
        // also null.
        return connectionid == null ? -1 : connectionid.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CallInfo && TextUtils.equals(connectionid, ((CallInfo) o).connectionid);
    }

    public boolean isInOneOf(CallState... callStates) {
        // A null or empty argument list matches nothing.
        if (callStates != null) {
            for (CallState callState : callStates) {
                if (callState == this.callState) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean is(CallState callState) {
        return this.callState == callState;
    }
}
