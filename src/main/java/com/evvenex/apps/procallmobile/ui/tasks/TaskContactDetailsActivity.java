/*
 * Shows contact details for the contact tied to a task, reusing the parent contact screen but
 * building its contact with CustomContactMerger from the task id and the event service binder. The
 * task id comes from the launching intent, and without it the screen closes. It listens for task
 * and favorites events on top of the parent's event types, and rebuilds the contact whenever a
 * contact or task flag arrives.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.os.Bundle;

import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactDetailsActivity;
import com.evvenex.apps.procallmobile.ui.contacts.CustomContactMerger;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.Set;

public class TaskContactDetailsActivity extends ContactDetailsActivity {

    private static final String TAG = "TaskContactDetailsActivity";

    public static final String EXTRA_TASK_ID = "extra.task.id";

    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later merge is keyed by this id, so a missing extra ends the activity right after
        // the parent's setup has run.
        String taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        if (taskId == null) {
            XLog.w(TAG, "Missing EXTRA_TASK_ID. Finish Activity!");
            finish();
            return;
        }
        this.taskId = taskId;
    }

    @Override
    protected Set<EventTypes> getEventTypes() {
        Set<EventTypes> eventTypes = super.getEventTypes();
        eventTypes.add(EventTypes.tasksevents);
        eventTypes.add(EventTypes.favoritsevents);
        return eventTypes;
    }

    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        // The merged contact is set before the parent's bind handling runs.
        updateData(binder);
        super.onEventServiceBinded(binder);
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        // 2: contact event, 32: task event
        boolean contactEvent = Utils.hasFlag(flags, 2);
        boolean taskEvent = Utils.hasFlag(flags, 32);
        if (contactEvent || taskEvent) {
            updateData(binder);
            updateContactDetails();
        }
    }

    private void updateData(EventService.EventServiceBinder binder) {
        contact = CustomContactMerger.getMergedContact(taskId, binder);
    }
}
