/*
 * Schedules task reminders as AlarmManager broadcasts and turns fired alarms into status-bar
 * notifications. handleTasks cancels every stored alarm, clears PendingIntentDbHelper, and then
 * sets one RTC_WAKEUP alarm for each task whose reminder is active, using the inserted row's _id
 * as the request code. When an alarm fires, EstosNotificationManager calls handleActionNotifyTask,
 * which shows a single-task or a summary notification under one shared id and may play a sound.
 * Cancelling works because the same action and request code rebuild a matching PendingIntent.
 */
package com.evvenex.apps.procallmobile.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.ui.tasks.TaskDetailsActivity;
import com.evvenex.apps.procallmobile.ui.tasks.TaskListActivity;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.Date;
import java.util.List;

/**
 * Encapsulates functionalities for tasks notifications.
 * 
 * 
 */
public final class TaskNotificationDelegate implements PendingIntentColumns {

    static final String TAG = "EstosNotificationManager";
    /**
     * Carries the task id both in the alarm intent and in the details intent opened from the
     * notification.
     */
    public static final String EXTRA_TASK_ID = "extra.task.id";

    public TaskNotificationDelegate() {
    }

    /**
     * Opens its own helper and closes it at the end; the row for the fired task is read again
     * after the notification is shown, to decide on the sound.
     */
    void handleActionNotifyTask(Context context, Intent intent) {

        PendingIntentDbHelper dbHelper = new PendingIntentDbHelper(context);

        int activeReminders = dbHelper.getActiveReminderCount();
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        // More than one past-due reminder gives a summary, for example a count of 3 is put in
        // place of %i; otherwise only the fired task is shown.
        if (activeReminders > 1) {
            showTasksNotification(context, activeReminders);
        } else {
            showTaskNotification(taskId, context, dbHelper);
        }
        Cursor c = dbHelper.query(taskId);
        if (c.moveToFirst()) {
            long alertTime = c.getLong(c.getColumnIndex(REMINDER));
            long now = System.currentTimeMillis();
            boolean inPast = alertTime < now;
            // Sound plays only if the reminder time passed less than ten seconds ago: an alarm
            // delivered 3 s late rings, while one 15 s late, or a row whose time is still ahead,
            // stays silent.
            boolean tendSeconds = inPast && ((now - alertTime) < (10 * 1000));
            if (tendSeconds) {
                playRingtone(context);
            }
        }
        c.close();
        dbHelper.tracePendingIntents();
        dbHelper.close();
    }

    private void showTaskNotification(String taskId, Context context, PendingIntentDbHelper dbHelper) {
        // Nothing is shown if the task has no stored row, for example after its reminder was
        // removed.
        if (dbHelper.contains(taskId)) {
            Cursor c = dbHelper.getAlert(taskId);
            if (c.moveToFirst()) {
                String taskLabel = c.getString(c.getColumnIndex(SUBJECT));
                String notificationTitle = context.getString(R.string.IDS_REMINDER) + ": " + taskLabel;
                long requestCode = c.getInt(c.getColumnIndex(_ID));
                long time = c.getLong(c.getColumnIndex(STARTDATE));
                String NotificationMsg = context.getString(R.string.IDS_NO_DATE);
                // Long.MAX_VALUE marks a task with no start date, so the no-date text is kept.
                if (time != Long.MAX_VALUE) {
                    String startsOn = context.getString(R.string.IDS_STARTS_ON);
                    String taskDate = DateUtils.getDateOnly(context, new Date(time));
                    NotificationMsg = startsOn + ' ' + taskDate;
                }

                NotificationManager notificMgr = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notification = new Notification(R.drawable.task_notification, null,
                        System.currentTimeMillis());
                Intent intent = new Intent(context, TaskDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_TASK_ID, taskId);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // The action includes the row id and the current time, so every notification gets
                // a distinct intent and FLAG_UPDATE_CURRENT never reuses an earlier PendingIntent
                // that carries another task id.
                intent.setAction(context.getPackageName() + ".task" + requestCode + System.currentTimeMillis());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, notificationTitle, NotificationMsg, pendingIntent);
                // The same id is used by showTasksNotification and hideTaskNotification, so at
                // most one task notification is visible and each new one replaces the last.
                notificMgr.notify("task".hashCode(), notification);
                c.close();
            } else {
                c.close();
            }
        }
    }

    private void showTasksNotification(Context context, int count) {
        String notificationTitle = context.getString(R.string.IDS_REMINDER) + ":";
        String NotificationMsg = context.getString(R.string.IDS_NEW_PENDING_TASKS).replace("%i", String.valueOf(count));

        NotificationManager notificMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.task_notification, null,
                System.currentTimeMillis());
        Intent intent = new Intent(context, TaskListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(context.getPackageName() + ".task" + System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, notificationTitle, NotificationMsg, pendingIntent);
        notificMgr.notify("task".hashCode(), notification);
    }

    /**
     * Shared by all callers and read and written only inside the synchronized playRingtone.
     */
    static long lastRingingTimestamp = 0;

    private static synchronized void playRingtone(Context context) {
        // Ringing is throttled: a second call within 2000 ms of the last ring, such as two alarms
        // arriving together, plays nothing.
        if (System.currentTimeMillis() - lastRingingTimestamp > 2000) {
            lastRingingTimestamp = System.currentTimeMillis();
            Uri notificationRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notificationRingtoneUri);
            if (r != null) {
                r.play();
            }
        }
    }

    private static void hideTaskNotification(Context context) {
        NotificationManager notificMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificMgr.cancel("task".hashCode());
    }

    /**
     * Every call rebuilds the whole schedule, so the list must hold every task whose reminder
     * should stay active; a null list clears all reminders.
     */
    static void handleTasks(Context context, List<Task> tasks, boolean initialData) {
        PendingIntentDbHelper dbHelper = new PendingIntentDbHelper(context);
        XLog.i(TAG, "Received tasks event. Unregister all task reminders...");
        removeScheduledTaskReminders(context, dbHelper);

        // Check if task has a reminder date set and then set an
        // alarm
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.isReminderActive()) {
                    scheduleTaskReminder(context, task, dbHelper);
                }

            }
        }
        // Once no stored reminder is past due, the visible task notification is removed.
        if (!dbHelper.hasActiveReminder()) {
            hideTaskNotification(context);
        }
        dbHelper.close();
    }

    private static void removeScheduledTaskReminders(Context context, PendingIntentDbHelper dbHelper) {
        // The cancel intent carries no extra; PendingIntent matching ignores extras, so the action
        // and request code alone identify each scheduled alarm.
        Intent intent = new Intent(EstosNotificationManager.ACTION_NOTIFY_TASK);
        AlarmManager alarmManager = getAlarmManager(context);
        Cursor cursor = dbHelper.queryAll();
        if (cursor.getCount() > 0) {
            XLog.i(TAG, String.format("Unregistering %d reminder(s): ", cursor.getCount()));
            while (cursor.moveToNext()) {
                int requestCode = cursor.getInt(cursor.getColumnIndex(_ID));
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, intent, 0));
                XLog.i(TAG, "     > Unregister: " + cursor.getString(cursor.getColumnIndex(DEBUG_INFO)));
            }
        }
        cursor.close();
        // Rows are deleted only after their alarms are cancelled, because the row ids are needed
        // to rebuild the matching PendingIntents.
        dbHelper.deleteAll();
    }

    /**
     * Cancels one task's alarm in the same way and then deletes its row; if no row exists, nothing
     * is cancelled.
     */
    static void removeScheduledTaskReminder(String taskId, Context context, PendingIntentDbHelper dbHelper) {
        Cursor cursor = dbHelper.query(taskId);
        if (cursor.moveToFirst()) {
            Intent intent = new Intent(EstosNotificationManager.ACTION_NOTIFY_TASK);
            int requestCode = cursor.getInt(cursor.getColumnIndex(_ID));
            getAlarmManager(context).cancel(PendingIntent.getBroadcast(context, requestCode, intent, 0));
            XLog.i(TAG, "     > Unregister: " + cursor.getString(cursor.getColumnIndex(DEBUG_INFO)));

        }
        cursor.close();
        dbHelper.delete(taskId);
    }

    private static void scheduleTaskReminder(Context context, Task task, PendingIntentDbHelper dbHelper) {
        // Checks the task again, also requiring that it is not deleted and has a reminder date, so
        // the getTime call below cannot hit null.
        if (task != null && task.reminderActive && !task.isDeleted() && task.reminderdate != null) {
            // After removeScheduledTaskReminders has emptied the table this is an insert, so the
            // value is the new row id, which makes each task's alarm a distinct PendingIntent.
            int requestCode = (int) dbHelper.insertOrUpdate(task, context);
            Intent intent = new Intent(EstosNotificationManager.ACTION_NOTIFY_TASK);
            intent.putExtra(EXTRA_TASK_ID, task.id);
            PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the reminder is due.
            getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, task.reminderdate.getTime(), sender);
            XLog.i(TAG, String.format("Schedule reminder '%s' at %s", task.subject,
                    DateUtils.getDateComplete(context, task.reminderdate)));
        } else {
            XLog.w(TAG, "Illegal state of task. Cancel scheduling.");
        }

    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

}
