/*
 * Badge counters and pending chat requests from the event poll. The stored instance takes each new
 * status through merge, which overwrites every field, and invalidate zeroes it all when the data
 * is out of date.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Counters for the badges (pending contact requests, unread chats, open tasks, unread journal
 * entries) and the pending chat requests. The server always sends the whole object.
 */
public class EventStatus extends Mergeable<EventStatus> implements Invalidatable {

    @SerializedName("rightevents")
    public int rightevents;

    @SerializedName("chatevents")
    public int chatevents;

    @SerializedName("tasksevents")
    public int tasksevents;

    @SerializedName("journalevents")
    public int journalevents;

    /**
     * Chat requests that still wait for an answer. It is null after invalidate, or when a status
     * carries no requests.
     */
    @SerializedName("chatrequests")
    public ListWrapper.ChatListWrapper chatrequests;

    public EventStatus() {
    }

    /**
     * Gives plain decimal text with no cap or abbreviation. For example, 12 gives "12" and 150
     * gives "150".
     */
    public static String formatForDisplay(int count) {
        return String.valueOf(count);
    }

    /**
     * The event status is always complete, so the new values replace the old ones.
     */
    @Override
    public EventStatus merge(EventStatus changes) {
        if (changes != null) {
            rightevents = changes.rightevents;
            chatevents = changes.chatevents;
            tasksevents = changes.tasksevents;
            journalevents = changes.journalevents;
            // The list is replaced, not merged, so a request that is missing from the new status
            // disappears.
            chatrequests = changes.chatrequests;
        }
        return this;
    }

    @Override
    public void invalidate() {
        rightevents = 0;
        chatevents = 0;
        tasksevents = 0;
        journalevents = 0;
        chatrequests = null;
    }
}
