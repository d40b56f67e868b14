/*
 * Answers search-suggestion queries with the tasks held by the event service and refuses every
 * other content operation. onCreate binds the service; its binder arrives later through
 * onServiceConnected and is cleared on disconnect. query keeps each task whose contact name,
 * subject or body contains the lowercase query, then drops completed or undated tasks as two
 * display preferences say. It emits one row per remaining task with the contact name and a task
 * icon. An empty result is replaced by a single no-match row.
 */
package com.evvenex.apps.procallmobile.provider;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.tasks.TasksHelper;

import java.util.List;

@SuppressWarnings("serial")
public class TasksSuggestionProvider extends ContentProvider implements ServiceConnection {

    /**
     * Rows follow this order: _ID, title, icon, intent data; there is no second text line.
     */
    final static String[] COLUMNS = {
            android.provider.BaseColumns._ID, 
            SearchManager.SUGGEST_COLUMN_TEXT_1, 
            SearchManager.SUGGEST_COLUMN_ICON_1, 
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };   

    /**
     * Thrown by getType and the three write operations; built once, so its stack trace points to
     * provider construction.
     */
    private final IllegalAccessError illegalAccessError = 
            new IllegalAccessError("Illegal use of " + getClass().getName());
    /**
     * Null before the service connects and after it disconnects, when query yields only the
     * no-match row.
     */
    protected EventService.EventServiceBinder binder = null;

    /**
     * One-time initialization of the provider.
     * 
     * @return <code>true</code>
     */
    @Override
    public boolean onCreate() {
        // The bind completes asynchronously, so early queries can see a null binder.
        bindService();
        return true;
    }    

    private void bindService() {
        Intent contactsIntent = new Intent(getContext(), EventService.class);
        contactsIntent.setPackage(getContext().getPackageName());
        getContext().bindService(contactsIntent, this, Context.BIND_AUTO_CREATE);
    }    

    /**
     * Query the provider for tasks which match the query string
     * 
     * @param uri           Query Uri.
     * @param projection    List of columns to put into the cursor.
     * @param selection     A formatted string of selection arguments.
     * @param selectionArgs Arguments to be inserted into the selection.
     * @param sortOrder     An SQL "ORDER BY" clause. 
     * 
     * @see android.content.ContentProvider#query
     * @see android.content.ContentProvider
     */
    @Override
    public Cursor query(final Uri                         uri, 
                        final String[]        projection,
                        final String          selection, 
                        final String[]        selectionArgs,
                        final String          sortOrder) {
        Cursor result = new MatrixCursor(COLUMNS);
        // A second path segment carries the typed text; with none every task passes the text
        // filter.
        List<String> uriSegments = uri.getPathSegments();
        //if there is a segment at index 1, we got a query string
        boolean searchQuerProvided = (uriSegments.size() > 1) ? true : false;
        //convert query string to lower case
        String searchQuery = (searchQuerProvided) ? 
                uriSegments.get(1).toLowerCase() : null;
        // Preferences are read once per query, so a change applies from the next query on.
        EstosApplicationPreferences preferences = ((EstosApplication)getContext().getApplicationContext()).getPreferences();
        boolean showCompletedTasks = preferences.showCompletedTaskCalls();
        boolean showTasksWithoutDate = preferences.showTasksWithoutDate(); 
        // _ID counts rows from 0; task.id goes to the intent data column.
        int id = 0;
        if (binder != null) {            
            List<Task> tasks = binder.data().getTasks();
            for (Task task : tasks) {
                Contact contact = task.contact;
                boolean isCompleted = task.isCompleted();
                boolean hasDate = task.hasDate();
                // The text match is tested first; a matching task can still be dropped by the two
                // preference checks below.
                if (!searchQuerProvided || 
                        substringOfContactName(searchQuery, contact) ||
                        substringOfTaskSubject(searchQuery, task)||
                        substringOfTaskBody(searchQuery, task)) {
                    // Equivalent to showCompletedTasks || !isCompleted: with the preference off, a
                    // completed task is skipped even if it matches the query.
                    if (showCompletedTasks || (!showCompletedTasks && !isCompleted)) {
                        // Likewise showTasksWithoutDate || hasDate: with the preference off, only
                        // tasks that have a date are kept.
                        if (showTasksWithoutDate || (!showTasksWithoutDate && hasDate)) {
                            // The localized unknown-caller text stays when the task has no contact
                            // or its name is null or empty.
                            String contactDisplayname = getContext().getString(R.string.IDS_CALL_UNKNOWN);
                            if (contact != null && !TextUtils.isEmpty(contact.displayName)) {
                                contactDisplayname = contact.displayName;
                            }
                            ((MatrixCursor)result).addRow(new Object[] {
                                    id++, 
                                    contactDisplayname,
                                    TasksHelper.getImageResIdFor(task, true), 
                                    task.id
                            });
                        }
                    }    
                }
            }
        }
        // No rows arise from a null binder, no tasks, or filters that removed every task.
        if (result.getCount() <= 0) {
            result = emptyResult(searchQuery);
        } 
        return result;
    }

    /**
     * Two-column cursor holding one row, the localized no-match text formatted with the query,
     * without icon or intent data.
     */
    private Cursor emptyResult(final String searchQuery) {
        final String[] columns = {
                android.provider.BaseColumns._ID, 
                SearchManager.SUGGEST_COLUMN_TEXT_1
        };
        Cursor result = null;
        result = new MatrixCursor(columns);
        ((MatrixCursor)result).addRow(new Object[] {
                0, 
                String.format(getContext().getString(R.string.IDS_NO_MATCH_FOR_SEARCH), searchQuery)
        });
        return result;
    }

    private boolean substringOfContactName(final String searchQuery, 
            final Contact contact) {
        return (contact != null &&
                contact.displayName != null && 
                contact.displayName.toLowerCase().contains(searchQuery));
    }

    /**
     * Subject here and body below are matched like the contact name, lowercased and tested as a
     * substring, with a null task or field counting as no match.
     */
    private boolean substringOfTaskSubject(final String searchQuery, 
            final Task task) {
        return (task != null && 
                task.subject != null && 
                task.subject.toLowerCase().contains(searchQuery));
    }

    private boolean substringOfTaskBody(final String searchQuery, 
            final Task task) {
        return (task != null && 
                task.body != null && 
                task.body.toLowerCase().contains(searchQuery));
    }

    /**
     * Not supported.
     * 
     * @param uri   Unused
     * @throws IllegalAccessError always
     */
    @Override
    public String getType(Uri uri) {
        throw this.illegalAccessError;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw this.illegalAccessError;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    // --------------- Service connections -----------------------------------

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Later queries return the no-match row until the service connects again.
        this.binder = null;
    }    

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the bound service to hand out an EventServiceBinder.
        this.binder = (EventService.EventServiceBinder) service;
    }

}
