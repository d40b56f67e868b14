package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a wrapper class for all listbased elements.
 * ListWrapper is a base class for several events-wrapper classes.
 *
 * @param <T> is the corresponding list type the wrapper wraps
 */
public abstract class ListWrapper<T extends List<?>> {
    /**
     * Set from the list size only in the constructors; deserialization takes it from the JSON
     * "count" value, and nothing here recomputes it when the list changes.
     */
    @SerializedName("count")
    public int count;

    /**
     * Exposed through isInitialData(); false when the JSON carries no such key, as for any unset
     * boolean field.
     */
    @SerializedName("initialdata")
    public boolean initialdata;

    /**
     * getter for list of wrapped Type, shall be overwritten by implementations
     *
     * @return list of wrapped Type.
     */
    public abstract T getList();

    /**
     * convenience method for debugging;
     *
     * @return {@link #toJsonString()}
     */
    @Override
    public String toString() {
        return toJsonString();
    }

    /**
     * @return json-String representation of ListWrapper
     */
    public String toJsonString() {
        // Gson serializes by the runtime class, so a subclass's list field is written under that
        // subclass's own JSON key.
        return GsonUtils.gson.toJson(this);
    }

    /**
     * Resets count and empties the list in place. Callers holding the same list reference also see
     * it emptied. If the field is null, getList() hands back a throwaway list, so nothing is kept
     * and no exception is thrown.
     */
    public void clear() {
        count = 0;
        getList().clear();
    }

    public boolean isInitialData() {
        return initialdata;
    }

    /**
     * JSON Wrapper class for a lineevents list
     */
    public static class LineEventsListWrapper extends ListWrapper<List<Line>> {
        @SerializedName("items")
        protected List<Line> list;

        /**
         * Never returns null. When the field is null, a new empty list is returned on each call,
         * so items added to it are not stored in the wrapper.
         */
        @Override
        public List<Line> getList() {
            return list == null ? new ArrayList<Line>() : list;
        }

        /**
         * constructor to initialize empty LineEvents
         */
        public LineEventsListWrapper() {
            // Gives Gson an empty list to start from when the JSON has no "items" key; count is 0
            // to match.
            this.list = new ArrayList<Line>();
            count = list.size();
        }

        /**
         * constructor to initialize LineEvents-Wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public LineEventsListWrapper(List<Line> list) {
            // The list is stored by reference, not copied, so later changes by the caller show
            // through. Count is a snapshot of the size taken here, and a null list throws
            // NullPointerException on size().
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static LineEventsListWrapper fromJsonString(String string) {
            // The same "items" key is used by AVCallListWrapper and AppointmentListWrapper. Which
            // class is used to parse decides the element type.
            return GsonUtils.gson.fromJson(string, LineEventsListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static LineEventsListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, LineEventsListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a chatmessages list
     */
    public static class ChatMessageListWrapper extends ListWrapper<List<ChatMessage>> {
        /**
         * Boxed, so it stays null when the JSON omits it; unboxing it without a null check throws
         * NullPointerException.
         */
        @SerializedName("completehistory")
        public Boolean completehistory;

        @SerializedName("messageitems")
        protected List<ChatMessage> list;

        @Override
        public List<ChatMessage> getList() {
            return list == null ? new ArrayList<ChatMessage>() : list;
        }

        /**
         * constructor to initialize an empty wrapper
         */
        public ChatMessageListWrapper() {
            // Starts with an empty list and a count of 0, the same as LineEventsListWrapper.
            this.list = new ArrayList<ChatMessage>();
            count = list.size();
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public ChatMessageListWrapper(List<ChatMessage> list) {
            // Stored by reference; count is fixed at the size the list has at this point.
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatMessageListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, ChatMessageListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatMessageListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, ChatMessageListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a chat history list
     */
    public static class ChatHistoryListWrapper extends ListWrapper<List<Chat>> {
        /**
         * Same "chatitems" key and element type as ChatListWrapper; the two differ only in Java
         * type.
         */
        @SerializedName("chatitems")
        protected List<Chat> list;

        @Override
        public List<Chat> getList() {
            return list == null ? new ArrayList<Chat>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public ChatHistoryListWrapper(List<Chat> list) {
            // A null list throws NullPointerException here, as in every list constructor of this
            // file.
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatHistoryListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, ChatHistoryListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatHistoryListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, ChatHistoryListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a chat list
     */
    public static class ChatListWrapper extends ListWrapper<List<Chat>> {
        @SerializedName("chatitems")
        protected List<Chat> list;

        @Override
        public List<Chat> getList() {
            return list == null ? new ArrayList<Chat>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public ChatListWrapper(List<Chat> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, ChatListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ChatListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, ChatListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a journal list
     */
    public static class JournalListWrapper extends ListWrapper<List<JournalEntry>> {
        /**
         * JSON key is the singular "journalentry" even though it holds the whole list.
         */
        @SerializedName("journalentry")
        protected List<JournalEntry> list;

        @Override
        public List<JournalEntry> getList() {
            return list == null ? new ArrayList<JournalEntry>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public JournalListWrapper(List<JournalEntry> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static JournalListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, JournalListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static JournalListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, JournalListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a task list
     */
    public static class TaskListWrapper extends ListWrapper<List<Task>> {
        @SerializedName("tasks")
        protected List<Task> list;

        @Override
        public List<Task> getList() {
            return list == null ? new ArrayList<Task>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public TaskListWrapper(List<Task> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static TaskListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, TaskListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static TaskListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, TaskListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a MyPresence list
     */
    public static class MyPresenceListWrapper extends ListWrapper<List<MyPresence>> {
        /**
         * JSON key "me"; MyPresence itself is Mergeable, but this wrapper only carries the list
         * and does no merging.
         */
        @SerializedName("me")
        protected List<MyPresence> list;

        @Override
        public List<MyPresence> getList() {
            return list == null ? new ArrayList<MyPresence>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public MyPresenceListWrapper(List<MyPresence> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static MyPresenceListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, MyPresenceListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static MyPresenceListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, MyPresenceListWrapper.class);
        }
    }

    /**
     * JSON Favorites class for a contact list
     */
    public static class FavoritesListWrapper extends ListWrapper<List<Contact>> {
        /**
         * Holds Contact items like ContactsListWrapper, but reads them from the "contacts" key
         * instead of "contactitems".
         */
        @SerializedName("contacts")
        protected List<Contact> list;

        @Override
        public List<Contact> getList() {
            return list == null ? new ArrayList<Contact>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public FavoritesListWrapper(List<Contact> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static FavoritesListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, FavoritesListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static FavoritesListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, FavoritesListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for an AVCall list
     */
    public static class AVCallListWrapper extends ListWrapper<List<AVCall>> {
        @SerializedName("items")
        protected List<AVCall> list;

        @Override
        public List<AVCall> getList() {
            return list == null ? new ArrayList<AVCall>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public AVCallListWrapper(List<AVCall> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static AVCallListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, AVCallListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static AVCallListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, AVCallListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for a contact list
     */
    public static class ContactsListWrapper extends ListWrapper<List<Contact>> {
        /**
         * Holds Contact items under the "contactitems" key; FavoritesListWrapper uses "contacts"
         * for the same element type.
         */
        @SerializedName("contactitems")
        protected List<Contact> list;

        @Override
        public List<Contact> getList() {
            return list == null ? new ArrayList<Contact>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public ContactsListWrapper(List<Contact> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ContactsListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, ContactsListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static ContactsListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, ContactsListWrapper.class);
        }
    }

    /**
     * JSON Wrapper class for an appointment list
     */
    public static class AppointmentListWrapper extends ListWrapper<List<Appointment>> {
        /**
         * MyPresence merges this wrapper's list field directly and leaves count as it was.
         */
        @SerializedName("items")
        protected List<Appointment> list;

        @Override
        public List<Appointment> getList() {
            return list == null ? new ArrayList<Appointment>() : list;
        }

        /**
         * constructor to initialize the wrapper with a List of objects
         *
         * @param list List of objects to pack into wrapper class
         */
        public AppointmentListWrapper(List<Appointment> list) {
            this.list = list;
            count = list.size();
        }

        /**
         * @param string JSON-String to be deserialized into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static AppointmentListWrapper fromJsonString(String string) {
            return GsonUtils.gson.fromJson(string, AppointmentListWrapper.class);
        }

        /**
         * @param reader json-Reader to deserialize into a ListWrapper
         * @return list wrapper class representation of list
         */
        public static AppointmentListWrapper fromJsonReader(Reader reader) {
            return GsonUtils.gson.fromJson(reader, AppointmentListWrapper.class);
        }
    }
}
