/*
 * The constants are lower case because the name itself is sent, for example favoritsevents is sent
 * as "favoritsevents".
 */
package com.evvenex.apps.procallmobile.io.model;

/**
 * Event types of an event session; the constant name is the name sent to the server. Ordinals are
 * stored in the preferences, so eventstatus stays first and new constants go last.
 */
public enum EventTypes {
    eventstatus, myevents, favoritsevents, rightevents, tasksevents, chatevents, journalevents, lineevents, avevents
}
