/*
 * Preference keys and their defaults for the app's settings and caches, shared as an interface
 * inside the package, where every field is implicitly public, static and final. Most keys pair
 * with a DEFAULT_ constant that is used when the preference is missing. The session id, ETag and
 * block-on-delete defaults are null, and the user, password and server host defaults are empty.
 * The task settings define the two sort-order values and the two visibility switches, which both
 * default to true.
 */
package com.evvenex.apps.procallmobile;

interface Constants {

    static final String SERVER_HOST = "server.host";
    static final String USER = "user";
    static final String PASS = "pass";
    static final String LAST_EVENT_SESSION_ID = "lastEventSessionId";
    static final String LAST_EVENT_TYPES = "lastEventTypes";
    static final String LAST_ETAG = "lastETAG";
    static final String DEFAULT_PASS = "";
    static final String DEFAULT_USER = "";
    /**
     * The last event types are stored as a string, so the default is the text "0".
     */
    static final String DEFAULT_LAST_EVENT_TYPES = "0";
    static final String DEFAULT_LAST_EVENT_SESSION_ID = null;
    static final String DEFAULT_LAST_ETAG = null;
    /**
     * Unlike most keys, this one has no paired default here.
     */
    static final String DESIRED_EVENT_TYPES = "desiredEventTypes";

    static final String STORE_PASSWORD = "storePassword";
    static final boolean DEFAULT_STORE_PASSWORD = false;

    static final String BLOCK_CONTACT_ON_DELETE = "blockContactOnDelete";
    /**
     * The two values that can be stored under BLOCK_CONTACT_ON_DELETE; its default is null.
     */
    static final String BLOCK_CONTACT_ON_DELETE_YES = "blockContactOnDeleteYES";
    static final String BLOCK_CONTACT_ON_DELETE_NO = "blockContactOnDeleteNO";
    static final String DEFAULT_BLOCK_CONTACT_ON_DELETE = null;
    
    static final String DEFAULT_SERVER_HOST = "";

    static final String PRIMARY_LINE_ID = "primary.line";
    static final String DEFAULT_PRIMARY_LINE_ID = "primary.line.smartphone";

    static final String CHAT_CACHE = "CHAT_CACHE";
    
    static final String ME_CACHE = "ME_CACHE";
    
    static final String TASK_CACHE = "TASK_CACHE";

    static final String FAVORITES_CACHE = "FAVORITES_CACHE";

    static final String JOURNAL_CACHE = "JOURNAL_CACHE";

    static final String PHONE_NUMBER = "phone.number";

    static final String TASKS_SORT_ORDER = "tasks.sort.order";

    static final String SHOW_COMPLETED_TASK_CALLS = "show.completed.task.calls";

    static final String SHOW_TASK_ENTRIES_WITHOUT_DATE = "show.task.entries.without.date";

    static final boolean DEFAULT_SHOW_COMPLETED_TASK_CALLS = true;

    static final boolean DEFAULT_SHOW_TASK_ENTRIES_WITHOUT_DATE = true;

    /**
     * The default equals TASKS_SORT_ORDER_DATE, so tasks sort by date unless the user changes it.
     */
    static final int DEFAULT_TASKS_SORT_ORDER = 0;

    static final int TASKS_SORT_ORDER_DATE = 0;

    static final int TASKS_SORT_ORDER_NAME = 1;
}
