/*
 * Turns task-reminder and chat broadcasts into notification work and gives the rest of the app
 * static entry points for the same job. onReceive compares the intent action with two
 * package-based action strings and passes the intent to the matching delegate instance; any other
 * action is ignored. The static methods hold no state of their own and forward straight to the
 * static methods of TaskNotificationDelegate and ChatNotificationDelegate.
 */
package com.evvenex.apps.procallmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.List;

/**
 * Common receiver for task and chat notification actions. The actual work is handed to
 * {@link TaskNotificationDelegate} and {@link ChatNotificationDelegate}.
 */
public final class EstosNotificationManager extends BroadcastReceiver {

    static final String TAG = "EstosNotificationManager";

    /**
     * Both action strings are built from the package.name property, so a broadcast is handled only
     * if its sender used the same value; scheduleTaskReminder builds its alarms with
     * ACTION_NOTIFY_TASK.
     */
    private static final String PACKAGE = EstosApplication.getProperty("package.name");

    public static final String ACTION_NOTIFY_TASK = PACKAGE + ".service.ACTION_NOTIFY_TASK";
    public static final String ACTION_NOTIFY_CHATS = PACKAGE + ".service.ACTION_NOTIFY_CHATS";

    private final TaskNotificationDelegate tasksDelegate = new TaskNotificationDelegate();
    private final ChatNotificationDelegate chatsDelegate = new ChatNotificationDelegate();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception from a delegate is caught and only logged, so a failing notification never
        // leaves onReceive.
        try {
            XLog.i(TAG, "onReceive(): " + intent);
            // Comparing from the constant's side keeps a null action from throwing; such an intent
            // simply matches neither branch.
            if (ACTION_NOTIFY_TASK.equals(intent.getAction())) {
                tasksDelegate.handleActionNotifyTask(context, intent);
            } else if (ACTION_NOTIFY_CHATS.equals(intent.getAction())) {
                chatsDelegate.handleActionNotifyChats(context, intent);
            }

        } catch (Exception ex) {
            XLog.e(TAG, "Exception on receive: " + ex.getMessage(), ex);
        }
    }

    public static void handleTasks(Context context, List<Task> tasks, boolean initialData) {
        TaskNotificationDelegate.handleTasks(context, tasks, initialData);
    }

    public static void removeScheduledTaskReminder(String taskId, Context context, PendingIntentDbHelper dbHelper) {
        TaskNotificationDelegate.removeScheduledTaskReminder(taskId, context, dbHelper);
    }

    public static void removeChatNotifications(Context context) {
        ChatNotificationDelegate.removeChatNotifications(context);
    }

    public static void removeChatNotification(String chatId, Context context) {
        ChatNotificationDelegate.removeChatNotification(chatId, context);
    }

    public static void syncChatNotifications(List<Chat> chats, Context context) {
        ChatNotificationDelegate.syncChatNotifications(chats, context);
    }


}
