/*
 * Shows one task, found by the id passed in the launching intent, and lets the user change its
 * status, call its callback number, open its contact or delete it. The task is not loaded here. It
 * is taken from the event service's cached task list when the service binds and again on each task
 * event, and updateUI redraws every row from it. Status changes and deletion go to the server
 * through AsyncRequestExecutor and, on success, are applied to the cached list. Until a task is
 * found, updateUI and the status dialog do nothing.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.DeleteTaskRequest;
import com.evvenex.apps.procallmobile.net.requests.PutTaskRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHeader;
import com.evvenex.apps.procallmobile.ui.contacts.CustomContactMerger;
import com.evvenex.apps.procallmobile.ui.journal.JournalActivity;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.List;

public final class TaskDetailsActivity extends BaseActivity {

    private static final String TAG = "TaskDetailsActivity";

    public static final String EXTRA_TASK_ID = "extra.task.id";

    /**
     * Holds the displayed task. It is null until the service binds and a task with taskId is found
     * in its list, and it is replaced by the list's object on each matching event.
     */
    private Task task;

    private TextView taskDateView;
    private TextView taskReminderView;
    private TextView taskStatusView;
    private TextView taskNoteView;
    private TextView taskSubjectView;
    private View taskCallnumber;

    private String taskId;

    /**
     * Set to null when a put or delete request finishes, whether it succeeds or fails. changeTask
     * and doDeleteTask only start a request while it is null.
     */
    private AsyncRequestExecutor<Task> currentTask;

    private ContactHeader contactHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.IDS_DETAILS);

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);

        if (taskId == null) {
            XLog.w(TAG, "TaskId may not be null!");
            finish();
            return;
        }

        // updateUI returns at once here because task is still null, so the rows keep their layout
        // defaults until the service binds.
        initUI();
        updateUI();
        initActionBar();
    }

    private void initUI() {
        setContentView(R.layout.task_details);

        contactHeaderView = new ContactHeader(findViewById(R.id.contactContainer), getApplicationContext());

        ViewGroup dateContainer = (ViewGroup) findViewById(R.id.task_date);
        dateContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskDetailsActivity.this.onTaskStatusDatePressed();
            }

        });
        // Each row container holds a title in text1 and a value in text2, and only the value views
        // are kept for updateUI.
        TextView dateTitle = (TextView) dateContainer.findViewById(android.R.id.text1);
        dateTitle.setText(R.string.IDS_DATE_AND_TIME);
        taskDateView = (TextView) dateContainer.findViewById(android.R.id.text2);

        ViewGroup reminderContainer = (ViewGroup) findViewById(R.id.task_reminder);
        reminderContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskDetailsActivity.this.onTaskReminderPressed();
            }

        });
        TextView reminderTitle = (TextView) reminderContainer.findViewById(android.R.id.text1);
        reminderTitle.setText(R.string.IDS_REMINDER);
        taskReminderView = (TextView) reminderContainer.findViewById(android.R.id.text2);

        ViewGroup statusContainer = (ViewGroup) findViewById(R.id.task_status);
        statusContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskDetailsActivity.this.onTaskStatusPressed();
            }

        });
        TextView statusTitle = (TextView) statusContainer.findViewById(android.R.id.text1);
        statusTitle.setText(R.string.IDS_STATUS);
        taskStatusView = (TextView) statusContainer.findViewById(android.R.id.text2);

        ViewGroup noteContainer = (ViewGroup) findViewById(R.id.task_note);
        noteContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TaskDetailsActivity.this.onNotePressed();
            }

        });
        TextView noteTitle = (TextView) noteContainer.findViewById(android.R.id.text1);
        noteTitle.setText(R.string.IDS_NOTICE);
        taskNoteView = (TextView) noteContainer.findViewById(android.R.id.text2);

        ViewGroup subjectContainer = (ViewGroup) findViewById(R.id.task_subject);
        TextView subjectTitle = (TextView) subjectContainer.findViewById(android.R.id.text1);
        subjectTitle.setText(R.string.IDS_SUBJECT);
        taskSubjectView = (TextView) subjectContainer.findViewById(android.R.id.text2);

        // The whole callback row is kept so updateUI can look up its text2 on each redraw and the
        // click handler can read the current task.
        taskCallnumber = findViewById(R.id.task_callnumber);
        TextView callnumberTitle = (TextView) taskCallnumber.findViewById(android.R.id.text1);
        callnumberTitle.setText(R.string.IDS_CALLBACK_NUMBER);

        taskCallnumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping does nothing when no task is loaded or the task has no callback number.
                if (task != null && !TextUtils.isEmpty(task.callnumber)) {
                    JournalActivity.dialNumber(task.callnumber, TaskDetailsActivity.this);
                }
            }

        });
    }

    private void initActionBar() {
        addActionButton(R.drawable.ic_action_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeleteTaskPressed();
            }
        });
    }

    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        // Subscribes the session to task and favorites events before the cache is searched.
        EventTypes[] eventTypes = new EventTypes[] { EventTypes.tasksevents, EventTypes.favoritsevents };
        changeSession(eventTypes);

        // event Service may have loaded the task already
        for (Task task : binder.data().getTasks()) {
            // Tasks match by id string. The first match wins and the loop stops; if none matches,
            // task stays null and nothing is redrawn.
            if (taskId.equals(task.id)) {
                this.task = task;
                updateUI();
                break;
            }
        }
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        // taskId is null only when onCreate ended early through finish, so events arriving then
        // are ignored.
        if (taskId == null) {
            return;
        }

        // find current displayed task
        if (isTaskEvent(flags)) {
            // Takes the list's current object for the id, so later status edits and deletion work
            // on the newest state.
            for (Task task : binder.data().getTasks()) {
                if (taskId.equals(task.id)) {
                    this.task = task;
                    updateUI();
                    break;
                }
            }
        }

        // refresh the favorites list
        // this will only refresh if contact field is not null
        if (isFavoritesEvent(flags)) {
            // A redraw also needs a SIP address, so favorites events for a task whose contact
            // lacks one leave the screen as it is.
            if (task != null) {
                if (task.contact != null) {
                    if (task.contact.sipaddress != null) {
                        XLog.i(TAG, "Update UI as a FavoriteEvent was fired.");
                        updateUI();
                    }
                }
            }
        }
    }

    private boolean isTaskEvent(int flags) {
        return Utils.hasFlag(flags, 32);
    }

    /**
     * Bit 2 is what TaskContactDetailsActivity treats as a contact event; here it triggers the
     * favorites refresh.
     */
    private boolean isFavoritesEvent(int flags) {
        return Utils.hasFlag(flags, 2);
    }

    private void updateUI() {
        if (task == null) {
            XLog.i(TAG, "skip updateUI() as task is null.");
            return;
        }
        // Example: a task with no startdate shows the no-date text, and a task with both dates
        // shows the start as a date only and the reminder with date and time.
        String label = getString(R.string.IDS_NO_DATE);
        if (task.startdate != null) {
            label = DateUtils.getDateOnly(context(), task.startdate);
        }
        taskDateView.setText(label);

        label = getString(R.string.IDS_NO_DATE);
        if (task.reminderdate != null) {
            label = DateUtils.getDateComplete(context(), task.reminderdate);
        }
        taskReminderView.setText(label);

        // The trailing space separates the label from the status icon drawn at the right end of
        // the same TextView.
        label = getString(TasksHelper.getLabelResIdFor(task.state));
        taskStatusView.setText(label + " ");
        // The icon resource is chosen by TasksHelper from the whole task, while the label uses
        // only its state.
        Drawable drawable = getResources().getDrawable(TasksHelper.getImageResIdFor(task, false));
        taskStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        String taskNote = getString(R.string.IDS_NO_NOTICE_SET);
        if (!TextUtils.isEmpty(task.body)) {
            taskNote = task.body;
        }
        taskNoteView.setText(taskNote);

        String taskSubject = getString(R.string.IDS_NO_SUBJECT);
        if (!TextUtils.isEmpty(task.subject)) {
            taskSubject = task.subject;
        }
        taskSubjectView.setText(taskSubject);

        // The header shows the contact merged for this task id through the inherited binder. Its
        // update is posted to the current thread's looper, so it runs after this pass finishes.
        final Contact contact = CustomContactMerger.getMergedContact(taskId, binder);
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                contactHeaderView.update(contact);
            }
        });

        // A null or empty callnumber shows the no-callback text, matching the condition the row's
        // click handler checks.
        boolean hasCallbackNr = !TextUtils.isEmpty(task.callnumber);
        String callbackNrStr = getString(R.string.IDS_NO_CALLBACK_NUMBER);
        if (hasCallbackNr) {
            callbackNrStr = task.callnumber;
        }
        TextView tv = (TextView) taskCallnumber.findViewById(android.R.id.text2);
        tv.setText(callbackNrStr);
    }

    /**
     * Does nothing until a task is loaded.
     */
    public void onContactPressed(View view) {
        if (task != null) {
            showContactDetails(task.contact);
        }
    }

    /**
     * Only the task id travels in the intent, and TaskContactDetailsActivity merges the contact
     * itself from that id.
     */
    private void showContactDetails(Contact contact) {
        Intent intent = new Intent(this, TaskContactDetailsActivity.class);
        intent.putExtra(TaskContactDetailsActivity.EXTRA_TASK_ID, taskId);
        startActivity(intent);
    }

    public void onTaskStatusDatePressed() {
    }

    public void onTaskReminderPressed() {
    }

    public void onNotePressed() {
    }

    public void onTaskStatusPressed() {
        if (task == null) {
            XLog.i(TAG, "skip onTaskStatusPressed() as task is null.");
            return;
        }
        // The adapter marks the task's current state. Picking a row sends a partial Task that
        // carries only the id and the chosen state.
        final TaskStatusAdapter listAdapter = new TaskStatusAdapter(this);
        listAdapter.setCurrentlyActiveState(task.state);
        new AlertDialog.Builder(this).setAdapter(listAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                Task changes = new Task(task.id);
                changes.state = listAdapter.getItem(position);
                changeTask(changes);
            }
        }).setTitle(R.string.IDS_STATUS).create().show();
    }

    /**
     * A request starts only while currentTask is null. On success the change is merged into the
     * cached task and redrawn; on failure an error about the state change is shown and the screen
     * keeps the old state.
     */
    private void changeTask(final Task changes) {
        if (currentTask == null) {
            new AsyncRequestExecutor<Task>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Task>() {

                @Override
                public void onSucceeded(BaseResponse<Task> response) {
                    currentTask = null;
                    applyChangesLocal(changes);
                }

                @Override
                public void onFailed(Exception exception) {
                    XLog.w(TAG, "Could not change task.");
                    currentTask = null;
                    handleError(R.string.IDS_ERROR_PUT_TASK_STATE, exception);
                }

                private void applyChangesLocal(final Task changes) {
                    if (isServiceBinded() && changes != null) {
                        List<Task> tasks = binder.data().getTasks();
                        // indexOf uses Task.equals to find the cached entry for the partial
                        // changes object. When nothing matches, the server change does not show
                        // here until a later task event.
                        int idx = tasks.indexOf(changes);
                        if (idx != -1) {
                            Task originTask = tasks.get(idx);
                            // The result of merge becomes the displayed task before the redraw.
                            originTask = originTask.merge(changes);
                            task = originTask;
                            updateUI();
                        }
                    }
                }
            }).execute(new PutTaskRequest(changes));
        }
    }

    private void onDeleteTaskPressed() {
        askIfTaskShouldBeDeleted();
    }

    /**
     * Deletion proceeds only after the user confirms, and the No button just closes the dialog.
     */
    private void askIfTaskShouldBeDeleted() {
        new AlertDialog.Builder(this).setTitle(R.string.IDS_DELETE_TASK).setMessage(R.string.IDS_DELETEPLANNEDCALL).setNegativeButton(R.string.IDS_NO, null)
                .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteTask();
                    }
                }).create().show();

    }

    private void doDeleteTask() {
        // Needs a loaded task, because the delete request is built from it.
        if (currentTask == null && task != null) {
            new AsyncRequestExecutor<Task>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Task>() {

                @Override
                public void onSucceeded(BaseResponse<Task> response) {
                    currentTask = null;
                    applyChangesLocal();
                }

                @Override
                public void onFailed(Exception exception) {
                    XLog.w(TAG, "Could not delete task.");
                    currentTask = null;
                    handleError(R.string.IDS_ERROR_DELETE_TASK, exception);
                }

                private void applyChangesLocal() {
                    // When the service is bound and the activity is not already finishing, the
                    // task is removed from the cached list if present and the screen closes even
                    // if it was not found; when unbound, nothing happens locally.
                    if (isServiceBinded()) {
                        if (!isFinishing()) {
                            List<Task> tasks = binder.data().getTasks();
                            int idx = tasks.indexOf(task);
                            if (idx != -1) {
                                tasks.remove(idx);
                            }
                            finish();
                        }
                    }
                }
            }).execute(new DeleteTaskRequest(task));
        }
    }
}
