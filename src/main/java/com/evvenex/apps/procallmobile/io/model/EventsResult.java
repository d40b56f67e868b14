/*
 * Gson target for one event poll answer. Each field of Events is bound to the JSON key of the
 * matching EventTypes constant, so a type the server did not report stays null.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of one event poll. A type that is missing in {@link Events} has no changes.
 */
public class EventsResult {

    @SerializedName("events")
    public Events events;

    public static class Events {
        @SerializedName("myevents")
        public ListWrapper.MyPresenceListWrapper myevent;

        @SerializedName("favoritsevents")
        public ListWrapper.FavoritesListWrapper contactEvents;

        /**
         * eventstatus is a whole EventStatus object rather than a list wrapper, matching its merge
         * of complete values.
         */
        @SerializedName("eventstatus")
        public EventStatus eventStatus;

        @SerializedName("chatevents")
        public ListWrapper.ChatListWrapper chatEvents;

        @SerializedName("tasksevents")
        public ListWrapper.TaskListWrapper tasksEvents;

        @SerializedName("rightevents")
        public ListWrapper.ContactsListWrapper rightEvents;

        @SerializedName("journalevents")
        public ListWrapper.JournalListWrapper journalEvents;

        @SerializedName("avevents")
        public ListWrapper.AVCallListWrapper avevents;

        @SerializedName("lineevents")
        public ListWrapper.LineEventsListWrapper lineevents;
    }
}
