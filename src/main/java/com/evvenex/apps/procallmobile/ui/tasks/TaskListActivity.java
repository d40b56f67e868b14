/*
 * Shows the event service's cached tasks, filtered and sorted by user preferences, and opens
 * TaskDetailsActivity for a tapped or searched task. Data arrives three ways: from the cache when
 * the service binds, from a fresh GetTasksRequest on pull-to-refresh, and from the cache again on
 * each task event. All three pass through setListData. currentSelectionIndex remembers the tapped
 * row so the list can scroll back to it on return, and a search that picks a task stores its query
 * so the search reopens afterwards.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.GetTasksRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "TaskListActivity";

    private PullToRefreshListView ptrListView;
    private TasksListAdapter listAdapter;
    /**
     * -1 means there is no row to restore. It is set by onItemClick and cleared after it is used.
     */
    private int currentSelectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        initUI();

        setTitle(getString(R.string.IDS_TASKS));
    }

    @Override
    protected void onResume() {
        super.onResume();

        verifyListPosition();
    }

    private void verifyListPosition() {
        // Posted to the list so it runs after pending layout work, when getCount reflects the
        // adapter's current rows.
        ptrListView.post(new Runnable() {

            @Override
            public void run() {
                // if this task has been deleted, list index may be out of bounds
                // so just reset it.
                if (currentSelectionIndex > ptrListView.getRefreshableView().getCount()) {
                    resetListPosition();
                }
                // Example: after tapping the third task, index 2 is selected on return, and the
                // index is then cleared so later resumes do not jump.
                ptrListView.getRefreshableView().setSelection(currentSelectionIndex);
                resetListPosition();
            }
        });
    }

    private void resetListPosition() {
        currentSelectionIndex = -1;
    }

    private void initActionBar() {
        addActionButton(R.drawable.ic_action_search, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens search with no initial query, and results come back through onNewIntent.
                TaskListActivity.this.startSearch(null, true, null, false);
            }
        });
        addActionButton(R.drawable.ic_action_settings, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSettingsPressed();
            }
        });
    }

    private void initUI() {
        setContentView(R.layout.tasks_overview);

        ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_list);

        ListView listView = ptrListView.getRefreshableView();
        listAdapter = new TasksListAdapter(this);
        listView.setAdapter(listAdapter);

        ptrListView.setEmptyView(findViewById(android.R.id.empty));

        listView.setOnItemClickListener(this);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadTaskData();
            }
        });
    }

    private void onSettingsPressed() {
        Intent settingsIntent = new Intent(this, TasksSettingsActivity.class);
        startActivity(settingsIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                // The data string carries a task id when the search produced one. When it is
                // empty, no task was picked, so the search opens again prefilled with the query.
                String taskId = intent.getDataString();
                String query = intent.getStringExtra(SearchManager.USER_QUERY);
                boolean searchSucceeded = !TextUtils.isEmpty(taskId);
                if (searchSucceeded) {
                    // Saved on this activity's own intent so onActivityResult can reopen the
                    // search when the details screen returns.
                    getIntent().putExtra(SearchManager.USER_QUERY, query);
                    showTaskDetails(taskId);
                } else {
                    startSearch(query, false, null, false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // we resumed from TaskDetailsActivity with active search Query, no
        // possible search was executed
        // so do that now manually
        if (getIntent().hasExtra(SearchManager.USER_QUERY)) {
            String query = getIntent().getStringExtra(SearchManager.USER_QUERY);
            getIntent().removeExtra(SearchManager.USER_QUERY);
            if (!TextUtils.isEmpty(query)) {
                startSearch(query, true, null, false);
            }
        }
    }

    private void showTaskDetails(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            // If the adapter has no task for the id, the null is ignored by showTaskDetails(Task).
            Task task = listAdapter.getTaskById(taskId);
            showTaskDetails(task);
        }
    }

    private void showTaskDetails(Task task) {
        if (task != null) {
            Intent intent = new Intent(this, TaskDetailsActivity.class);
            intent.putExtra(TaskDetailsActivity.EXTRA_TASK_ID, task.id);
            // Started for a result so that onActivityResult runs on return; request code 0 is
            // never checked.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void showProgress(boolean showProgress) {
        super.showProgress(showProgress);
        // The empty view shows a loading text while progress is on and the no-tasks text
        // otherwise.
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText(showProgress ? R.string.IDS_TASKS_LOADING : R.string.IDS_TASKS_EMPTY);
    }

    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        // Shows whatever the service has cached before subscribing to task and status events.
        setListData(binder.data().getTasks());
        changeSession(EventTypes.tasksevents, EventTypes.eventstatus);
    }

    private void reloadTaskData() {
        GetTasksRequest request = new GetTasksRequest();
        new AsyncRequestExecutor<List<Task>>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<Task>>() {

            @Override
            public void onSucceeded(BaseResponse<List<Task>> response) {
                List<Task> tasks = response.parsedData;
                // The fresh list replaces the service's cached tasks before it is shown.
                binder.data().setTasks(tasks);
                setListData(tasks);
                // Both outcomes end the pull-to-refresh animation.
                ptrListView.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception exception) {
                XLog.w(TAG, "Could not load tasks.");
                handleError(R.string.IDS_ERROR_GET_TASKS, exception);
                ptrListView.onRefreshComplete();
            }
        }).execute(request);
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        if (isTaskEvent(flags)) {
            setListData(binder.data().getTasks());
            // A task event means data has arrived, so the empty view switches from the loading
            // text to the no-tasks text.
            showProgress(false);
        }
    }

    private boolean isTaskEvent(int flags) {
        return Utils.hasFlag(flags, 32);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // an offset of 1 is because of headerview of listview
        currentSelectionIndex = position - 1;
        // Example: tapping the first task row, at position 1, gives adapter index 0.
        Task task = listAdapter.getItem(currentSelectionIndex);
        showTaskDetails(task);
    }

    private void setListData(List<Task> tasks) {
        EstosApplicationPreferences prefs = getPreferences();
        boolean showCompletedTasks = prefs.showCompletedTaskCalls();
        boolean showTasksWithoutDate = prefs.showTasksWithoutDate();

        List<Task> filteredList = new ArrayList<Task>();
        // Completed tasks and tasks without a date are dropped when their preferences are off.
        // With both off, only open tasks that have a date remain.
        for (Task task : tasks) {
            if (!showCompletedTasks && task.isCompleted()) {
                continue;
            }
            if (!showTasksWithoutDate && !task.hasDate()) {
                continue;
            }
            filteredList.add(task);
        }

        sortList(filteredList);
        listAdapter.set(filteredList);

        // An index greater than the list's row count is cleared before the selection is restored.
        if (currentSelectionIndex > ptrListView.getRefreshableView().getCount()) {
            currentSelectionIndex = -1;
        }
        ptrListView.getRefreshableView().setSelection(currentSelectionIndex);
    }

    private void sortList(List<Task> tasks) {
        int order = getPreferences().getTasksSortOrder();
        // 0: order by date, 1: order by name
        switch (order) {
        case 0:
            Collections.sort(tasks, Task.DATE_COMPARATOR);
            break;
        case 1:
            Collections.sort(tasks, Task.NAME_COMPARATOR);
            break;
        // Any other value leaves the filtered list in the order it came in.
        default:
            break;
        }
    }
}
