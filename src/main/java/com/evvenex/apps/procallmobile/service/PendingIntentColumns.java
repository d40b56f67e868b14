/*
 * Column names of the reminder table, shared by PendingIntentDbHelper and
 * TaskNotificationDelegate.
 */
package com.evvenex.apps.procallmobile.service;

interface PendingIntentColumns {

    String _ID = "_id";
    String TASK_ID = "taskId";
    String REMINDER = "reminder";
    String STARTDATE = "startdate";
    String SUBJECT = "subject";
    String DEBUG_INFO = "debugInfo";

}
