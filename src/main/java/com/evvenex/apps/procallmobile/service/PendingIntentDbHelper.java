/*
 * Keeps one SQLite row per task reminder so that scheduled alarms can be found and cancelled
 * later. The autoincrement _id of each row is the request code of that task's alarm PendingIntent
 * in TaskNotificationDelegate. A missing reminder or start date is stored as Long.MAX_VALUE.
 * Callers create the helper, use these methods and close it; every method works on the writable
 * database.
 */
package com.evvenex.apps.procallmobile.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.XLog;

/**
 * Database helper class for storing registered reminders to be shown to the user.
 * 
 * 
 */
final class PendingIntentDbHelper extends SQLiteOpenHelper implements PendingIntentColumns {

    static final String TAG = "EstosNotificationManager";
    static final String TABLE_NAME = "intents";
    static final String WHERE_TASK = TASK_ID + "=?";

    public PendingIntentDbHelper(Context context) {
        super(context, "pendingIntents.db", null, 15);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskId is UNIQUE, so a task has at most one row; AUTOINCREMENT keeps _id values from
        // being reused after deletes, so request codes stay distinct from those of earlier alarms.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TASK_ID
                + " TEXT UNIQUE, " + REMINDER + " INTEGER NOT NULL, " + STARTDATE + " INTEGER NOT NULL, " + SUBJECT
                + " TEXT, " + DEBUG_INFO + " TEXT );");
        db.execSQL("CREATE UNIQUE INDEX taskId_idx ON " + TABLE_NAME + " (" + TASK_ID + ")");
    }

    Cursor queryAll() {
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    Cursor query(String taskId) {
        SQLiteDatabase db = getWritableDatabase();
        return db.query(TABLE_NAME, null, WHERE_TASK, new String[] { taskId }, null, null, null);
    }

    int deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * Returns true only if a row for the task existed and was removed; the row's debug text is
     * logged before deleting.
     */
    boolean delete(String taskId) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE_NAME, new String[] { DEBUG_INFO }, WHERE_TASK, new String[] { taskId }, null, null,
                null);
        int deleted = 0;
        if (c.moveToFirst()) {
            XLog.i(TAG, "Unregister: " + c.getString(0));
            deleted = db.delete(TABLE_NAME, WHERE_TASK, new String[] { taskId });
        }
        c.close();
        return deleted > 0;
    }

    /**
     * Returns the new row id on insert, and -1 when the task or its id is null or the insert
     * fails; on update the value is the affected-row count from SQLiteDatabase.update.
     */
    long insertOrUpdate(Task task, Context context) {
        long entryId = -1;
        if (task != null && task.id != null) {
            ContentValues values = new ContentValues();
            values.put(TASK_ID, task.id);
            // A null reminder becomes Long.MAX_VALUE, and no current time is larger, so the row
            // never counts in getActiveReminderCount.
            values.put(REMINDER, task.reminderdate == null ? Long.MAX_VALUE : task.reminderdate.getTime());
            values.put(STARTDATE, task.startdate == null ? Long.MAX_VALUE : task.startdate.getTime());
            values.put(SUBJECT, task.subject);
            values.put(DEBUG_INFO, String.format("'%s' at %s", task.subject, DateUtils.getDateComplete(context,
                    task.reminderdate)));
            if (contains(task.id)) {
                entryId = getWritableDatabase().update(TABLE_NAME, values, WHERE_TASK, new String[] { task.id });
            } else {
                entryId = getWritableDatabase().insert(TABLE_NAME, null, values);
            }
        }
        return entryId;

    }

    Cursor getAlert(String taskId) {
        return getWritableDatabase()
                .query(TABLE_NAME, null, WHERE_TASK, new String[] { taskId }, null, null, null);
    }

    void tracePendingIntents() {
        String[] columns = new String[] { DEBUG_INFO };
        Cursor c = getWritableDatabase().query(TABLE_NAME, columns, null, null, null, null, null);
        if (c.getCount() == 0) {
            XLog.i(TAG, "No registered alerts.");
        } else {
            XLog.i(TAG, String.format("Found %d registered reminders:", c.getCount()));
            while (c.moveToNext()) {
                XLog.i(TAG, "     > " + c.getString(0));
            }
        }
        c.close();

    }

    boolean contains(String taskId) {
        SQLiteStatement st = getWritableDatabase().compileStatement(
                "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + TASK_ID + " = ?");
        // A null id is bound as NULL; in SQL "= NULL" matches no row, so the count is 0 and the
        // result is false.
        if (taskId == null) {
            st.bindNull(1);
        } else {
            st.bindString(1, taskId);
        }
        return st.simpleQueryForLong() > 0;
    }

    boolean hasActiveReminder() {
        return getActiveReminderCount() > 0;
    }

    /**
     * Counts reminders whose time has already passed: with now at 10,000, a row at 9,000 counts,
     * while rows at 11,000 or Long.MAX_VALUE do not.
     */
    int getActiveReminderCount() {
        long now = System.currentTimeMillis();
        SQLiteStatement st = getWritableDatabase().compileStatement(
                "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + REMINDER + " < " + now);
        return (int) st.simpleQueryForLong();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored reminder is lost until the next
        // handleTasks schedules them again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);

    }

}
