/*
 * Holds one journal call as read from the server and kept in lists. Entries are identified by id,
 * ordered newest first by DATE_COMPARATOR, and updated in place through merge with the changes for
 * the same id.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.content.Context;

import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One call of the journal. Entries are the same when their ids are.
 */
public final class JournalEntry extends Mergeable<JournalEntry> {

    /**
     * Newest first; entries without a start date go last.
     */
    public static final transient Comparator<JournalEntry> DATE_COMPARATOR = new Comparator<JournalEntry>() {
        @Override
        public int compare(JournalEntry lhs, JournalEntry rhs) {
            // Example: compare(10:00, 09:00) returns 09:00.compareTo(10:00), which is negative, so
            // the 10:00 call comes first. An entry with a null start sorts after any dated one,
            // and two null starts are equal.
            return lhs.datestart == null && rhs.datestart == null ? 0 :
                        lhs.datestart == null ? 1 :
                        rhs.datestart == null ? -1 : rhs.datestart.compareTo(lhs.datestart);
        }
    };

    @SerializedName("id")
    public String id;

    @SerializedName("phonenumber")
    public String phonenumber;

    @SerializedName("contactdetails")
    public List<ContactDetailItem> contactdetails;

    /**
     * merge always copies read from the changes, because a boolean cannot be absent. A change
     * whose JSON lacks "read" therefore sets it to false.
     */
    @SerializedName("read")
    public boolean read;

    /**
     * merge never touches outbound or id, so both keep the values of the first copy of the entry.
     */
    @SerializedName("outbound")
    public boolean outbound;

    /**
     * CALLTYPEPBX, CALLTYPEAUDIOCHAT or CALLTYPEAUDIOVIDEOCHAT; null means PBX.
     */
    @SerializedName("calltype")
    public String calltype;

    @SerializedName("datestart")
    public Date datestart;

    public JournalEntry() {
    }

    /**
     * Builds an entry with only an id. It equals any entry with the same id, whatever its other
     * fields hold.
     */
    public JournalEntry(String id) {
        this.id = id;
    }

    /**
     * @return the day of the call, the same text for all calls of one day.
     */
    public String formatDate(Context context) {
        return DateUtils.getDateOnly(context, datestart);
    }

    public String formatTime(Context context) {
        return DateUtils.getTimeOnly(context, datestart);
    }

    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    @Override
    public int hashCode() {
        // Matches equals, since both use only id. A null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JournalEntry)) {
            return false;
        }
        String other = ((JournalEntry) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public JournalEntry merge(JournalEntry changes) {
        if (changes != null) {
            phonenumber = merge(phonenumber, changes.phonenumber);
            contactdetails = merge(contactdetails, changes.contactdetails);
            read = changes.read;
            calltype = merge(calltype, changes.calltype);
            datestart = merge(datestart, changes.datestart);
        }
        return this;
    }
}
