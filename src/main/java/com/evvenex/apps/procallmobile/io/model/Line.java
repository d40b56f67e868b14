/*
 * Holds the state of one telephone line as read from JSON, and keeps it current by merging partial
 * updates into it. Gson maps the annotated fields, and a Parcel carries the same JSON string, so
 * both directions go through fromJsonString and toJsonString. merge applies an update field by
 * field. Calls go through doMergeCallInfo, so deleted or destroyed calls are dropped, and forwards
 * marked DELETE are removed afterwards. The query methods read linestate and the callInfo list to
 * answer availability, busy and call-state questions. invalidate puts the live state back to
 * offline.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Line extends Mergeable<Line>
        implements Parcelable, Invalidatable {
    static final String TAG = "Line";
    /**
     * Compile-time false, so the Log.d calls in doMergeCallInfo are skipped unless this is
     * changed.
     */
    static final boolean DEBUG = false;

    /**
     * Orders lines by name ignoring case, since both names are lowercased first, so "alice" comes
     * before "Bob". A null line or null name compares as an empty string and therefore sorts
     * before any named line.
     */
    public static final transient Comparator<Line> NAME_COMPARATOR = new Comparator<Line>() {
        @Override
        public int compare(Line o1, Line o2) {
            String name1 = "";
            String name2 = "";
            if (o1 != null && o1.name != null) {
                name1 = o1.name.toLowerCase();
            }
            if (o2 != null && o2.name != null) {
                name2 = o2.name.toLowerCase();
            }
            return name1.compareTo(name2);
        }
    };



    /**
     * Unparcels by reading back the single JSON string that writeToParcel wrote, so a field Gson
     * does not serialize does not survive the trip.
     */
    public static final Parcelable.Creator<Line> CREATOR =
            new Parcelable.Creator<Line>() {

                @Override
                public Line createFromParcel(Parcel source) {
                    String stringRepr = source.readString();
                    Line result = Line.fromJsonString(stringRepr);
                    return result;
                }

                @Override
                public Line[] newArray(int size) {
                    return new Line[size];
                }
            };

    @SerializedName("id")
    public String id;

    @SerializedName("number")
    public String number;

    @SerializedName("linetype")
    public LineType linetype;

    @SerializedName("name")
    public String name;

    @SerializedName("linestate")
    public LineState linestate;

    @SerializedName("linefeatures")
    public Linefeature linefeatures;

    @SerializedName("forwardfeatures")
    public List<ForwardFeature> forwardfeatures;

    @SerializedName("callinfo")
    public List<CallInfo> callInfo;

    /**
     * Nullable: null means no DND state was reported, and isOnDND reads that as off. Reads go
     * through isOnDND and writes through setDND.
     */
    @SerializedName("dnd")
    private Boolean dnd;

    @SerializedName("forward")
    public List<LineForward> forward;

    @SerializedName("remoteoffice")
    public LineRemoteOffice remoteoffice;

    public Line() {}

    public Line(String id) {
        this.id = id;
    }

    public boolean acceptDND() {
        // DND is offered only when linefeatures is present and its DND flag parses as true, so a
        // line without linefeatures never accepts DND.
        boolean result = linefeatures != null && linefeatures.supportsDND();
        return result;
    }

    public boolean isOnDND() {
        return dnd != null && dnd.booleanValue();
    }

    public void setDND(Boolean dnd) {
        this.dnd = dnd;
    }

    public static Line fromJsonString(String aSimpleResult) {
        // Gson returns null for a null or empty string, so the CREATOR can hand a null Line on in
        // that case.
        Line result = GsonUtils.gson.fromJson(aSimpleResult, Line.class);
        return result;
    }

    public String toJsonString() {
        String result = GsonUtils.gson.toJson(this);
        return result;
    }

    public String toString() {
        return toJsonString();
    }

    @Override
    public int hashCode() {
        // Hashing and equality use only id, so a Line whose name or state has changed still finds
        // its own entry in a collection. Every line with a null id hashes to -1 and counts as
        // equal to the others, because TextUtils.equals treats two nulls as equal.
        int result = id != null ? id.hashCode() : -1;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = o instanceof Line && TextUtils.equals(id, ((Line) o).id);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole line goes out as exactly one string, and createFromParcel must read exactly
        // one string back.
        String stringRepr = toJsonString();
        dest.writeString(stringRepr);
    }

    private void doMergeCallInfo(List<CallInfo> aCallInfoChanges) {
        // A null change list leaves callInfo untouched. The list is created lazily only when there
        // are changes to apply.
        if (aCallInfoChanges != null) {
            if (callInfo == null) {
                callInfo = new ArrayList<CallInfo>();
            }

            boolean doDelete;

            for (CallInfo changes : aCallInfoChanges) {
                // Existing calls are found through CallInfo's own equals. For example, with [A, B]
                // and the changes [B destroyed, C new], B is removed and C is appended, which
                // gives [A, C].
                int idx = callInfo.indexOf(changes);
                boolean inList = idx >= 0;
                // A deleted flag or the DESTROYED state removes the call. A deletion for a call
                // that is not in the list is ignored and is never added.
                doDelete = changes.isDeleted() || changes.is(CallInfo.CallState.DESTROYED);
                if (DEBUG) {
                    Log.d(TAG, "changes CS=" + changes.callState + " CF=" + changes.callfeatures);
                }
                if (doDelete) {
                    if (DEBUG) {
                        Log.d(TAG, "delete.CallInfo[" + idx + "]");
                    }
                    if (inList) {
                        callInfo.remove(idx);
                    }
                } else {
                    if (inList) {
                        // A known call is merged in place and keeps its position. Unknown calls
                        // are appended at the end, and lastCallInfo relies on this to find the
                        // newest call.
                        callInfo.set(idx, merge(callInfo.get(idx), changes));
                        if (DEBUG) {
                            Log.d(TAG, "merge.CallInfo[" + idx + "]");
                        }
                    } else {
                        if (DEBUG) {
                            Log.d(TAG, "new CallInfo");
                        }
                        callInfo.add(changes);
                    }
                }
            }
        }
    }

    @Override
    public Line merge(Line aToMerge) {
        // A null argument leaves the line unchanged, and the method returns this so calls can be
        // chained. Most fields go through the inherited merge helpers, but callInfo uses
        // doMergeCallInfo so that removals take effect.
        if (aToMerge != null) {
            id = merge(id, aToMerge.id);
            number = merge(number, aToMerge.number);
            linetype = merge(linetype, aToMerge.linetype);
            name = merge(name, aToMerge.name);
            linestate = merge(linestate, aToMerge.linestate);
            linefeatures = merge(linefeatures, aToMerge.linefeatures);

            forwardfeatures = merge(forwardfeatures, aToMerge.forwardfeatures);
            doMergeCallInfo(aToMerge.callInfo);
            dnd = merge(dnd, aToMerge.dnd);

            forward = merge(forward, aToMerge.forward);
            remoteoffice = merge(remoteoffice, aToMerge.remoteoffice);
            // After the forwards are merged, each entry marked DELETE is dropped, and if at least
            // one is dropped, remoteoffice is cleared as well. For example, [BUSY NEW, IMMEDIATE
            // DELETE] becomes [BUSY NEW] and remoteoffice becomes null, even if the same update
            // carried a remote office value.
            if (forward != null && !forward.isEmpty()) {
                // als gelöscht markierte Weiterleitungen entfernen
                List<LineForward> newList = new ArrayList<LineForward>(forward.size());
                for (LineForward lineForward : forward) {
                    if (!LineForward.CallForwardState.DELETE.equals(lineForward.callforwardstate)) {
                        newList.add(lineForward);
                    } else {
                        remoteoffice = null;
                    }
                }
                forward = newList;
            }
        }
        return this;
    }

    /**
     * Diese Methode pr&uuml;ft ob die angegebene Line oder das Smartphone die
     * PrimaryLine zum aktiven Account ist (intern &uuml;ber Preferences).
     * @param preferences Preferences
     * @return true wenn line oder Smartphone die wirkliche Primaryleitung
     */
    public static boolean isPrimaryLine(Line line, EstosApplicationPreferences preferences) {
        boolean result = false;
        String currentPrimaryLine = preferences.getPrimaryLineId();
        // A null line stands for the smartphone itself and matches only the stored sentinel id
        // "primary.line.smartphone". Any other line matches when its id equals the stored primary
        // id.
        boolean myPhone = line == null;
        if (myPhone) {
            result = currentPrimaryLine.equals("primary.line.smartphone");
        } else {
            result = currentPrimaryLine.equals(line.id);
        }
        return result;
    }

    public void setAsPrimaryLine(EstosApplicationPreferences aPreferences) {
        // This method never stores an empty id or the smartphone sentinel; such a call returns
        // without a change.
        if (TextUtils.isEmpty(id) || id.equals("primary.line.smartphone")) {
            return;
        } else {
            aPreferences.setPrimaryLineId(id);
        }
    }

    public boolean supports(ForwardFeature forwardFeature) {
        boolean result = false;
        // Linear search of forwardfeatures. A null list or a null argument gives false.
        if (forwardfeatures != null && forwardFeature != null) {
            for (ForwardFeature supportedForwardFeature : forwardfeatures) {
                if (forwardFeature.equals(supportedForwardFeature)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean isForwardingActivated() {
        boolean result = false;
        // True when at least one forward is not marked DELETE, and an entry with a null state
        // counts as active. A null or empty list gives false.
        if (forward != null && !forward.isEmpty()) {
            for (LineForward lineForward : forward) {
                if (lineForward.callforwardstate != LineForward.CallForwardState.DELETE) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    public boolean isPrimary() {
        // A null linetype gives false, because equals is called on the constant.
        boolean result = LineType.PRIMARY.equals(linetype);
        return result;
    }

    public boolean isAvailable() {
        // Only ONLINE and OPEN count as available. OPENNOPHONECONNECTED, OPENNOPBXCONNECTION and
        // the other states do not. This check gates isFree and the busy and call-state checks
        // below, except hasExternalCallInfo.
        boolean result = (linestate != null) && (linestate == LineState.ONLINE || linestate == LineState.OPEN);
        return result;
    }

    public boolean isRemoteOfficeEnabled() {
        // Needs enabled to be explicitly TRUE and a non-empty destination. A null enabled counts
        // as off.
        boolean result = (remoteoffice != null) && (Boolean.TRUE.equals(remoteoffice.enabled)) && (!TextUtils.isEmpty(remoteoffice.destination));
        return result;
    }

    /**
     * Diese Methode prüft ob es CallInfos an der Line gibt.
     *
     * @return true wenn es Callinfos gibt
     */
    public boolean hasCallInfo() {
        boolean result = (callInfo != null) && (!callInfo.isEmpty());
        return result;
    }

    /**
     * Diese Methode liefert die letzte CallInfo an der Line.
     *
     * @return eine CallInfo
     */
    public CallInfo lastCallInfo() {
        // Returns null when there are no calls rather than throwing on an empty list.
        CallInfo result = !hasCallInfo() ? null : callInfo.get(callInfo.size()-1);
        return result;
    }
    /**
     * Diese Methode liefert die CallInfo zur angegebenen Connection-Id.
     * @param aConnectionID
     * @return die ermittelte CallInfo oder null
     */
    public CallInfo getCallInfo(String aConnectionID) {
        CallInfo result = null;
        if ((callInfo != null) && (aConnectionID != null)) {
            for (CallInfo info : callInfo) {
                // The first call with a matching connection id wins. A call with a null
                // connectionid is simply skipped, because equals is called on the argument.
                if (aConnectionID.equals(info.connectionid)) {
                    result = info;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Diese Methode liefert die aktive CallInfo zur angegebenen Connection-Id,
     * sonst die erste aktive CallInfo der Line.
     * @return das Ergebnis oder null
     */
    public CallInfo getActiveCallInfo(String aConnectionID) {
        CallInfo result = null;
        CallInfo theCallInfo;
        if (aConnectionID != null) {
            theCallInfo = getCallInfo(aConnectionID);
            // The matching call is preferred only while it is active. Otherwise the search falls
            // back to the first active call in list order, for example another call when
            // connection "7" exists but is not active, or null when no call is active.
            if (theCallInfo != null && theCallInfo.isActiveCall()) {
                result = theCallInfo;
                return result;
            }
        }
        if (callInfo != null) {
            for (CallInfo info : callInfo) {
                if (info.isActiveCall()) {
                    result = info;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * Diese Methode prüft ob die Line in einem freien Zustand ist, also:
     * die Line ist verfügbar und die letzte CallInfo ist DESTROYED oder UNKOWN.
     *
     * @return true, frei
     */
    public boolean isFree() {
        boolean result = false;
        // A line with no call infos reports false even when it is available. Only the newest call
        // is examined, so older calls in other states do not stop the line from counting as free.
        if (hasCallInfo()) {
            CallInfo callInfo = lastCallInfo();
            if (isAvailable()
                    && ((callInfo.callState == CallInfo.CallState.DESTROYED)
                    || (callInfo.callState == CallInfo.CallState.UNKOWN))) {
                result = true;
            }
        }
        return result;
    }
    /**
     * Diese Methode prüft ob die Line einen nicht internen Anruf im
     * Zustand CONNECTED, CONFERENCED, DIALING oder RINGBACK hat.
     *
     * @return true wenn der targetphone extern RINGBACK, CONFERENCED, DIALING
     *         oder CONNECTED ist.
     */
    public boolean isBusyExtern() {
        // A line is busy externally when any call is in one of the four states and is not
        // internal. An unavailable line is never busy.
        if (isAvailable() && hasCallInfo()) {
            boolean result = false;
            for (CallInfo callInfo : callInfo) {
                if (callInfo.isInOneOf(CallInfo.CallState.CONNECTED, CallInfo.CallState.CONFERENCED, CallInfo.CallState.DIALING, CallInfo.CallState.RINGBACK) &&
                        !callInfo.isInternal()) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return false;
        }
    }
    /**
     * Diese Methode prüft ob die Line bzw. deren targetphone im internen
     * Zustand CONNECTED, CONFERENCED, DIALING oder RINGBACK ist.
     *
     * @return true wenn der targetphone intern RINGBACK, CONFERENCED, DIALING
     *         oder CONNECTED ist.
     */
    public boolean isBusyIntern() {
        boolean result;
        if (isAvailable() && hasCallInfo()) {
            boolean internal = false;
            boolean external = false;
            for (CallInfo callInfo : callInfo) {
                // Calls in other states, such as OFFERING, are ignored. For example, one internal
                // CONNECTED call plus one external DIALING call sets both flags, so the result is
                // false. Only busy calls that are all internal give true.
                if (callInfo.isInOneOf(CallInfo.CallState.CONNECTED, CallInfo.CallState.CONFERENCED, CallInfo.CallState.DIALING, CallInfo.CallState.RINGBACK)) {
                    internal |= callInfo.isInternal();
                    external |= callInfo.isExternal();
                }
            }
            result = internal && !external;
        } else {
            result = false;
        }
        return result;
    }
    /**
     *
     * @return true, wenn die Line mindestens eine nicht interne CallInfo besitzt
     */
    public boolean hasExternalCallInfo() {
        boolean result = false;
        // Ignores availability and call state, so an unavailable line still answers from its list.
        if (hasCallInfo()) {
            for (CallInfo callInfo : callInfo) {
                if (!callInfo.isInternal()) {
                    return true;
                }
            }
        }
        return result;
    }
    public boolean isOffering() {
        boolean result;
        // Like isDisconnected, isDestroyed and isUnknown, this needs an available line and any
        // call in the one state. The loop keeps scanning after a hit, but the result stays true.
        if (isAvailable() && hasCallInfo()) {
            result = false;
            for (CallInfo callInfo : callInfo) {
                if (callInfo.callState == CallInfo.CallState.OFFERING) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isDisconnected() {
        boolean result;
        if (isAvailable() && hasCallInfo()) {
            result = false;
            for (CallInfo callInfo : callInfo) {
                if (callInfo.callState == CallInfo.CallState.DISCONNECTED) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isDestroyed() {
        boolean result;
        if (isAvailable() && hasCallInfo()) {
            result = false;
            for (CallInfo callInfo : callInfo) {
                if (callInfo.callState == CallInfo.CallState.DESTROYED) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    public boolean isUnknown() {
        boolean result;
        if (isAvailable() && hasCallInfo()) {
            result = false;
            for (CallInfo callInfo : callInfo) {
                if (callInfo.callState == CallInfo.CallState.UNKOWN) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }
    public enum LineType {
        ALL,
        UNKNOWN,
        PRIMARY,
        SECONDARY,
        OTHER
    }

    public enum LineState {
        DISCONNECTED,
        CLOSED,
        OPEN,
        OPENNOPHONECONNECTED,
        OPENNOPBXCONNECTION,
        ONLINE,
        OFFLINE
    };

    public void setEventReason(String eventReason) {
        this.eventReason = eventReason;
    }

    @Override
    public void invalidate() {
        // Only the live state is reset; id, name, number, features and remoteoffice are kept.
        // callInfo gets a new modifiable list, but forward becomes the immutable
        // Collections.emptyList, so adding to it directly would throw. With dnd null, isOnDND
        // reports off.
        linestate = LineState.OFFLINE;
        callInfo = new ArrayList<CallInfo>();
        forward = Collections.emptyList();

        dnd = null;
    }

    /**
     * supports() checks a value of this type for membership in forwardfeatures.
     */
    public enum ForwardFeature {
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
