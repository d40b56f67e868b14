/*
 * Holds the user's own presence as received in JSON: identity, note, absent and contact states,
 * contact details, appointments and client capabilities. Updates are folded in by merge, field by
 * field, through the Mergeable helpers, and postMerge then rebuilds absentState from contactState.
 * The same JSON form serves toString, parceling and deserialization. invalidate wipes the changing
 * parts and rebuilds absentState when a contact state is present.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This POJO represents Mypresence data.
 * It extends {@link Mergeable}, i.e. it provides a means to merge it with
 * other {@link MyPresence} type instances.
 */
public final class MyPresence extends Mergeable<MyPresence> implements Parcelable, Invalidatable {

    /**
     * Identity key: isMe compares it with a contact's sipaddress using exact, case-sensitive
     * equals.
     */
    @SerializedName("sipaddress")
    public String sipaddress;

    @SerializedName("displayname")
    public String displayName;

    @SerializedName("note")
    public String note;

    /**
     * Derived from contactState and note by syncAbsentState, so values set here directly are
     * overwritten after postMerge or invalidate.
     */
    @SerializedName("absentstate")
    public AbsentState absentState;

    @SerializedName("contactstate")
    public ContactState contactState;

    @SerializedName("contactdetails")
    public List<ContactDetailItem> contactdetails;

    @SerializedName("imageuri")
    public String imageUri;

    /**
     * Merged through its inner list rather than replaced; see merge.
     */
    @SerializedName("actualappointments")
    public ListWrapper.AppointmentListWrapper actualAppointments;

    @SerializedName("nextappointment")
    public Appointment nextAppointment;

    @SerializedName("clientcapabilities")
    public List<String> clientCapabilities;


    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    public static MyPresence fromJsonString(String string) {
        return GsonUtils.gson.fromJson(string, MyPresence.class);
    }

    public static MyPresence fromJsonReader(Reader reader) {
        return GsonUtils.gson.fromJson(reader, MyPresence.class);
    }

    @Override
    public String toString() {
        return toJsonString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one JSON string, and CREATOR reads exactly that one
        // string back, so both sides must stay in step.
        String me = toJsonString();
        dest.writeString(me);
    }

    /**
     * merges this MyPresence object with {@code other}
     *
     * @param other other {@link MyPresence} instance to be merged into this
     * @return this
     */
    @Override
    public MyPresence merge(MyPresence other) {

        if (other != null) {
            // For plain values such as strings the non-null update wins and null keeps the old
            // value; Mergeable members are merged recursively, or dropped when the update is
            // marked deleted.
            this.sipaddress = merge(this.sipaddress, other.sipaddress);
            this.displayName = merge(this.displayName, other.displayName);
            this.absentState = merge(absentState, other.absentState);
            this.contactState = merge(contactState, other.contactState);
            this.note = merge(note, other.note);
            // A new note is also copied into the absent-state message, e.g. note "in a meeting"
            // with an existing absentState sets its message to that text.
            if (other.note != null && this.absentState != null) {
                this.absentState.message = other.note;
            }
            // Items are matched by equals: matches are merged, matches marked deleted are removed,
            // and unmatched items not marked deleted are appended.
            this.contactdetails = merge(contactdetails, other.contactdetails);
            this.imageUri = merge(imageUri, other.imageUri);

            // With no wrapper yet, the update's wrapper object is adopted as is; otherwise only
            // its list is merged into ours, and an update whose list is null changes nothing.
            if (actualAppointments == null) {
                actualAppointments = other.actualAppointments;
            } else if (other.actualAppointments != null && other.actualAppointments.list != null) {
                actualAppointments.list = merge(actualAppointments.list, other.actualAppointments.list);
            }

            nextAppointment = merge(nextAppointment, other.nextAppointment);
            // Passing false makes a non-null incoming list replace the old one entirely, so a
            // capability missing from the update disappears.
            clientCapabilities = merge(this.clientCapabilities, other.clientCapabilities, false);
        }

        return this;
    }

    /**
     * @return true if this has NextAppointment and this NextAppointment is not deleted
     */
    public boolean hasNextAppointment() {
        return nextAppointment != null && !nextAppointment.isDeleted();
    }

    /**
     * @return true if this has a (non-empty) list of ActualAppointments, otherwise false
     */
    public boolean hasActualAppointments() {
        return actualAppointments != null && actualAppointments.getList() != null
                && actualAppointments.getList().size() > 0;
    }

    public List<Appointment> getActualAppointments() {
        // Returns a fresh empty list when there are no appointments; otherwise the wrapper's own
        // list.
        return hasActualAppointments() ? actualAppointments.getList() : new ArrayList<>();
    }

    /**
     * @return true if this has NextAppointment and the nextAppointment is < 24 hours away
     */
    public boolean hasNextAppointment24Hour() {
        boolean result;
        if (!hasNextAppointment()) {
            result = false;
        } else {
            // The cutoff is now plus 24 hours and any earlier start counts, including past ones;
            // e.g. a start 23 hours ahead gives true, 25 hours ahead gives false.
            Calendar cal = GregorianCalendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, 24);
            Date datefrom = nextAppointment.dateFrom;
            result = datefrom.before(cal.getTime());
        }
        return result;
    }

    public String getImageUrl(Context context) {
        String imageUrl = null;
        // Returns null unless both context and imageUri are set; the context is only checked, and
        // the URL is the request base URL with imageUri appended.
        if (context != null && imageUri != null) {
            imageUrl = BaseRequest.createBaseURL().append(imageUri).toString();
        }
        return imageUrl;
    }

    public static final Creator<MyPresence> CREATOR = new Creator<MyPresence>() {
        @Override
        public MyPresence createFromParcel(Parcel in) {
            String stringRepr = in.readString();
            MyPresence p = fromJsonString(stringRepr);
            return p;
        }

        @Override
        public MyPresence[] newArray(int size) {
            return new MyPresence[size];
        }
    };

    @Override
    public void invalidate() {
        // clear() on the wrapper also resets its count to 0.
        this.note = null;
        this.absentState = null;

        if (actualAppointments != null) {
            actualAppointments.clear();
        }

        this.nextAppointment = null;
        if (contactState != null) {
            // absentState was just nulled, so syncAbsentState builds a fresh one from the
            // invalidated contact state; without a contactState absentState stays null.
            contactState.invalidate();
            this.syncAbsentState();
        }
    }

    public boolean supports(String clientCapability) {
        // Exact, case-sensitive membership test; false when no capabilities were received.
        return clientCapabilities != null && clientCapabilities.contains(clientCapability);
    }

    @Override
    public void postMerge() {
        this.syncAbsentState();
    }

    /**
     * Sets {@link #absentState} from {@link #contactState}; creates an unset
     * {@link #absentState} if either of them is missing.
     */
    private void syncAbsentState() {
        // A missing contactState also discards any existing absentState, leaving a fresh NOTSET
        // one.
        if (contactState == null || absentState == null) {
            absentState = new AbsentState();
            absentState.state = AbsentState.State.NOTSET;
        }
        if (contactState != null) {
            AbsentState.State state;
            // AVAILABLE becomes NOTABSENT and ABSENT becomes OUTOFOFFICE; BUSY and DONOTDISTURB
            // keep their names; any other state is NOTSET.
            switch (contactState.state) {
                case AVAILABLE:
                    state = AbsentState.State.NOTABSENT;
                    break;
                case BUSY:
                    state = AbsentState.State.BUSY;
                    break;
                case ABSENT:
                    state = AbsentState.State.OUTOFOFFICE;
                    break;
                case DONOTDISTURB:
                    state = AbsentState.State.DONOTDISTURB;
                    break;
                default:
                    state = AbsentState.State.NOTSET;
                    break;
            }
            // E.g. contact state BUSY with note "on site" yields absent state BUSY with message
            // "on site" and no event reason.
            absentState.eventReason = null;
            absentState.state = state;
            absentState.message = note;
        }
    }

    /**
     * Returns false if the binder, its data, the contact, the stored own presence or its sip
     * address is missing.
     */
    public static boolean isMe(Contact contact, EventService.EventServiceBinder binder) {
        boolean isMe = false;
        if (binder != null && binder.data() != null && contact != null) {
            MyPresence myPresence = binder.data().getMyPresence();
            if (myPresence != null) {
                String mySip = myPresence.sipaddress;
                if (mySip != null) {
                    if (mySip.equals(contact.sipaddress)) {
                        isMe = true;
                    }
                }
            }
        }
        return isMe;
    }
}
