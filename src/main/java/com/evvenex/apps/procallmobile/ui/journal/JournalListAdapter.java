/*
 * Builds a sectioned list for a list view from journal entries. Entries are sorted by date, and a
 * date header string goes before the first entry of each date, so listData mixes String headers
 * and JournalEntry rows. journalEntries keeps every entry handed to set, while listData holds only
 * those that pass the read filter; dateHeaders records which header strings are already in
 * listData so each date appears once. set rebuilds from scratch, doShowAllEntries rebuilds
 * listData from journalEntries when the filter changes, and notifyDataSetChanged reapplies the
 * unread filter before refreshing. getView picks one of two row layouts depending on whether the
 * item is a header or an entry.
 */
package com.evvenex.apps.procallmobile.ui.journal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.ContactDetailItem;
import com.evvenex.apps.procallmobile.io.model.JournalEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class JournalListAdapter extends BaseAdapter {

    /**
     * Caches the three text views of one inflated entry row; it is stored as the row's tag so
     * recycled rows skip findViewById.
     */
    static final class JournalEntryViewHolder {

        final TextView displayName;

        final TextView displayNumber;

        final TextView time;

        JournalEntryViewHolder(TextView displayName, TextView displayNumber, TextView time) {
            super();
            this.displayName = displayName;
            this.displayNumber = displayNumber;
            this.time = time;
        }

    }

    /**
     * View type values returned by getItemViewType; they must stay within 0 to getViewTypeCount()
     * - 1, so only 0 and 1 are valid.
     */
    private static final int TYPE_JOURNAL_ENTRY = 0;
    private static final int TYPE_DATE_HEADER = 1;

    private final Context context;

    private final LayoutInflater layoutInflater;

    /**
     * Date header strings and journal entries in display order.
     */
    private final List<Object> listData;

    /**
     * All journal entries, regardless of the read filter.
     */
    private final ArrayList<JournalEntry> journalEntries;

    /**
     * Formatted date strings currently present as headers in listData; it is cleared together with
     * listData on every rebuild.
     */
    private HashSet<String> dateHeaders = new HashSet<String>();

    /**
     * When false, only unread entries are placed in listData.
     */
    private boolean showAll = true;

    JournalListAdapter(Context context) {
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.listData = new ArrayList<Object>();
        this.journalEntries = new ArrayList<JournalEntry>();
    }

    @Override
    public int getCount() {
        return this.listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (this.listData.size() > position && position >= 0) {
            return this.listData.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of -1, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void remove(JournalEntry journalEntry) {
        // indexOf uses equals and returns -1 for an entry that is not shown, including one hidden
        // by the unread filter, in which case neither list changes.
        int index = listData.indexOf(journalEntry);

        boolean contained = index > -1;
        if (contained) {
            // remove date as well if the entry is the only one in its date
            if (index > 0 && listData.get(index - 1) instanceof String) {
                // A header sits directly before the entry only when it is the first entry of its
                // date, and it is dropped if no entry of that date follows. For example, removing
                // e1 at index 1 from [H1, e1, H2, e2] finds H2 at index 2, so H1 is removed too.
                String dateKey = (String) listData.get(index - 1);
                // This is checked first so that listData.get(index + 1) is never reached for the
                // last row.
                boolean remove = index == listData.size() - 1;
                if (remove || listData.get(index + 1) instanceof String) {
                    // This shifts the entry's index down by one, which is why the entry is then
                    // removed by object rather than by index.
                    listData.remove(index - 1);
                    dateHeaders.remove(dateKey);
                }
            }

            // remove entry from the list
            listData.remove(journalEntry);
            journalEntries.remove(journalEntry);
        }
    }

    public ArrayList<JournalEntry> getJournalEntries() {
        // Returns the live list; changes made through it do not reach listData until the next
        // rebuild.
        return journalEntries;
    }

    public int getJournalEntryCount() {
        return journalEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a JournalEntry is treated as a date header String.
        return this.listData.get(position) instanceof JournalEntry ? TYPE_JOURNAL_ENTRY : TYPE_DATE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable or selectable.
        return getItemViewType(position) == TYPE_JOURNAL_ENTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_JOURNAL_ENTRY:
                view = getJournalEntryView(position, convertView);
                break;
            case TYPE_DATE_HEADER:
                view = getDateHeaderView(position, convertView);
                break;
            default:
                break;
        }
        return view;
    }

    private View getJournalEntryView(int position, View convertView) {
        // get entry and view holder
        JournalEntry journalEntry = (JournalEntry) this.listData.get(position);
        View journalListItemView;
        JournalEntryViewHolder journalEntryViewHolder;

        // inflate view and create view holder
        if (convertView == null) {
            // Inflated without a parent, so layout params on the root of journal_listitem are not
            // applied.
            journalListItemView = this.layoutInflater.inflate(R.layout.journal_listitem, null);
            journalEntryViewHolder = new JournalEntryViewHolder((TextView) journalListItemView.findViewById(R.id.Contact),
                                                                (TextView) journalListItemView.findViewById(R.id.Number),
                                                                (TextView) journalListItemView.findViewById(R.id.Time));
            journalListItemView.setTag(journalEntryViewHolder);

            // reuse inflated view and holder
        } else {
            journalListItemView = convertView;
            journalEntryViewHolder = (JournalEntryViewHolder) journalListItemView.getTag();
        }

        // Contact details are scanned for the displayname and sipaddress keys; when a key appears
        // more than once, the last value wins.
        String number = journalEntry.phonenumber;
        final String displayname;
        final String sipaddress;
        if (journalEntry.contactdetails != null) {
            String name = null;
            String sip = null;
            int contactDetailsCount = journalEntry.contactdetails.size();
            for (int contactDetailIndex = 0; contactDetailIndex < contactDetailsCount; contactDetailIndex++) {
                ContactDetailItem contactDetail = journalEntry.contactdetails.get(contactDetailIndex);
                if ("displayname".equals(contactDetail.name)) {
                    name = contactDetail.value;
                } else if ("sipaddress".equals(contactDetail.name)) {
                    sip = contactDetail.value;
                }
            }
            displayname = name;
            sipaddress = sip;
        } else {
            displayname = null;
            sipaddress = null;
        }
        // These two flags choose one of three layouts below: no name and no number shows the
        // unknown-caller string, a number alone goes in the name field, and a name shows the name
        // with the number on a second line.
        boolean hasDisplayname = !TextUtils.isEmpty(displayname);
        boolean hasPhoneNumber = !TextUtils.isEmpty(number);
        boolean hasSipaddress = !TextUtils.isEmpty(sipaddress) && !hasPhoneNumber ? true : false;
        if (hasDisplayname || hasPhoneNumber) {
        } else if (hasSipaddress) {
        }

        // handle display name and number visibility
        if (!hasDisplayname && !hasPhoneNumber) {
            journalEntryViewHolder.displayName.setText(R.string.IDS_UNKNOWNCALLER);
            // The third branch sets the number view back to VISIBLE, because a recycled row may
            // still carry GONE from an earlier entry.
            journalEntryViewHolder.displayNumber.setVisibility(View.GONE);
        } else if (!hasDisplayname && hasPhoneNumber) {
            journalEntryViewHolder.displayName.setText(number);
            journalEntryViewHolder.displayNumber.setVisibility(View.GONE);
        } else {
            journalEntryViewHolder.displayName.setText(displayname);
            journalEntryViewHolder.displayNumber.setText(number);
            journalEntryViewHolder.displayNumber.setVisibility(View.VISIBLE);
        }

        // show formatted time of journal entry
        journalEntryViewHolder.time.setText(journalEntry.formatTime(this.context));

        // display read status of journal entry
        Typeface typeface = journalEntry.read ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
        // Unread entries are bold; all three views are set on every bind because recycled rows
        // keep their previous typeface.
        journalEntryViewHolder.displayName.setTypeface(typeface);
        journalEntryViewHolder.displayNumber.setTypeface(typeface);
        journalEntryViewHolder.time.setTypeface(typeface);

        // show if journal entry is inbound or outbound
        int drawableId = journalEntry.outbound ? R.drawable.icon_call_out : R.drawable.icon_call_in;
        // Puts the direction icon left of the name; the zeros mean no drawable on the other sides.
        journalEntryViewHolder.displayName.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);

        return journalListItemView;
    }

    private View getDateHeaderView(int position, View convertView) {
        // Header rows hold the formatted date string itself, which is shown as is.
        String date = (String) this.listData.get(position);
        TextView header = null;
        if (convertView == null) {
            header = (TextView) this.layoutInflater.inflate(R.layout.list_separator, null);
        } else {
            header = (TextView) convertView;
        }
        header.setText(date);
        return header;
    }

    /**
     * Replaces all content; add then sorts, filters and notifies.
     */
    void set(List<JournalEntry> journalEntries) {
        this.listData.clear();
        this.dateHeaders.clear();
        this.journalEntries.clear();
        add(journalEntries);
    }

    private void add(List<JournalEntry> journalEntries) {
        if (journalEntries != null && !journalEntries.isEmpty()) {
            // sort journal entries by their dates
            List<JournalEntry> sortedJournalEntries = new ArrayList<JournalEntry>(journalEntries);
            // Sorting works on a copy, so the caller's list is not reordered. Headers are created
            // in sorted order, so one header per date relies on entries with the same date sorting
            // next to each other.
            Collections.sort(sortedJournalEntries, JournalEntry.DATE_COMPARATOR);
            for (JournalEntry journalEntry : sortedJournalEntries) {

                // check if journal entry has to be filtered
                if (this.showAll || !this.showAll && !journalEntry.read) {
                    // add date header if not already added
                    if (!this.dateHeaders.contains(journalEntry.formatDate(this.context))) {
                        // The same formatted string serves as both the set key and the header
                        // text.
                        this.dateHeaders.add(journalEntry.formatDate(this.context));
                        this.listData.add(journalEntry.formatDate(this.context));
                    }
                    this.listData.add(journalEntry);
                }

                // Every entry is kept here regardless of the filter, so doShowAllEntries(true) can
                // show it later.
                this.journalEntries.add(journalEntry);
            }
        }
        // Runs even for null or empty input, so a set with no entries still refreshes the view to
        // empty.
        notifyDataSetChanged();
    }

    boolean isShowingAllEntries() {
        return this.showAll;
    }

    /**
     * Rebuilds listData from journalEntries in their stored order, which is date-sorted as added
     * by set. When journalEntries is empty, listData stays empty and the notify inside is skipped.
     */
    void doShowAllEntries(boolean showAll) {
        this.showAll = showAll;
        this.listData.clear();
        this.dateHeaders.clear();
        if (this.journalEntries != null && !this.journalEntries.isEmpty()) {
            for (JournalEntry journalEntry : this.journalEntries) {
                // check if journal entry has to be filtered
                if (showAll || !showAll && !journalEntry.read) {
                    // add date header if not already added
                    if (!this.dateHeaders.contains(journalEntry.formatDate(this.context))) {
                        this.dateHeaders.add(journalEntry.formatDate(this.context));
                        this.listData.add(journalEntry.formatDate(this.context));
                    }
                    this.listData.add(journalEntry);
                }
            }
            // Calls the superclass directly, because the overridden notifyDataSetChanged calls
            // back into this method.
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // reapply the unread filter before notifying
        if (!this.showAll) {
            // Rebuilds listData with unread entries only, so entries marked read since the last
            // build disappear.
            doShowAllEntries(false);
        }
        super.notifyDataSetChanged();
    }

}
