/*
 * Robolectric tests of the task list screen, driven through the AppDriver d. Each test logs in,
 * opens TaskListActivity from the intent the dashboard tap leaves, and waits until the rows show
 * the three default titles before it acts. titles reads row text through the adapter and skips
 * position 0, the header row, and awaitTitles polls it through d.until. The tests cover a
 * tap-started refresh, the search suggestion provider with opening the picked task, and the
 * settings screen changing what is listed. setUp builds a fresh driver and tearDown closes it, so
 * no state carries from one test to the next.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.ActivityThread;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.provider.TasksSuggestionProvider;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
	private AppDriver d;
	/**
	 * Kept so that the settings test can pause and resume the list around the settings screen.
	 */
	private ActivityController<TaskListActivity> screen;
	private TaskListActivity tasks;
	/**
	 * The ListView inside the pull-to-refresh widget; its position 0 is the header row, so task
	 * rows start at 1.
	 */
	private ListView list;
	/**
	 * The default rows in the form List.toString gives, which is also what titles returns, so the
	 * two compare as plain strings.
	 */
	static final String ALL = "[Prepare trade fair, Hanna Meyer, Dr. Anna Brandt]";

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	/** Alice logs in and taps the tasks tile, enabled by her TASK_PROCESS_ALLOW capability. */
	private void openList() throws Exception {
		ScreenSteps.tap(LoginSteps.login(d, "alice", "secret"), DashboardItems.ID_TASKS);
		// setup() runs create, start, postCreate, resume and visible, so the list starts loading;
		// d.nextIntent() is the intent that the tile tap started.
		screen = Robolectric.buildActivity(TaskListActivity.class, d.nextIntent()).setup();
		tasks = screen.get();
		list = ((PullToRefreshListView) tasks.findViewById(R.id.ptr_list)).getRefreshableView();
		// Loading is asynchronous, so openList returns only once all three rows are shown, and
		// every test relies on that before it touches the list.
		awaitTitles(ALL);
	}

	@After
	public void tearDown() {
		d.close();
	}

	/** The row titles of a task list (its header row left out). */
	static String titles(ListView list) {
		List<String> l = new ArrayList<String>();
		// Starting at 1 skips the header row; a list that holds only the header gives "[]".
		for (int i = 1; i < list.getCount(); i++) {
			// Each row view is built anew from the adapter, with no view to reuse, and its
			// ContactName text is read as the row's title.
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ContactName)).getText().toString());
		}
		return l.toString();
	}

	private void awaitTitles(final String titles) throws Exception {
		// The expected string also serves as the wait's description; the callable is polled until
		// it returns true.
		d.until(titles, new Callable<Boolean>() {
			public Boolean call() {
				return titles.equals(titles(list));
			}
		});
	}

	@Test
	public void listsTasksFromTaskEventsAndRefreshes() throws Exception {
		openList();
		View header = list.getAdapter().getView(0, null, list);
		// A tap on the header row starts a refresh through the widget's click listener, the same
		// path a completed pull takes.
		header.performClick();
		d.until("refresh done", new Callable<Boolean>() {
			public Boolean call() {
				// The refresh counts as over once the header's progress spinner is GONE again.
				return ((View) list.getAdapter().getView(0, null, list).findViewById(R.id.pull_to_refresh_progress)).getVisibility() == View.GONE;
			}
		});
		// A refresh must leave the same rows, and no dialog may be showing afterwards.
		assertEquals(ALL, titles(list));
		assertNull(LoginSteps.dialog());
	}

	@Test
	public void searchSuggestsTasksAndOpensThePick() throws Exception {
		openList();
		// The authority is the provider's class name, and the path is SearchManager's
		// suggestion-query segment.
		Uri uri = Uri.parse("content://" + TasksSuggestionProvider.class.getName() + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// This first query has no term and its result is not read; the query made after d.idle()
		// is the one checked.
		tasks.getContentResolver().query(uri, null, null, null, null).close();
		d.idle();
		// The term is appended as the last path segment, the form the search framework uses for
		// suggestion queries.
		Cursor c = tasks.getContentResolver().query(Uri.withAppendedPath(uri, "harbour"), null, null, null, null);
		c.moveToFirst();
		assertEquals("Hanna Meyer", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// INTENT_DATA carries the task id, which becomes the data of the ACTION_SEARCH intent
		// below, just as a picked suggestion delivers it.
		String taskId = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		c.close();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(tasks,
				new Intent(Intent.ACTION_SEARCH, Uri.parse(taskId)).putExtra(SearchManager.USER_QUERY, "harbour"));
		// The pick must start TaskDetailsActivity with that same id in EXTRA_TASK_ID.
		assertEquals(taskId, d.nextIntent().getStringExtra(TaskDetailsActivity.EXTRA_TASK_ID));
	}

	@Test
	public void settingsChangeWhatTheListShows() throws Exception {
		openList();
		// The settings action is found by its icon.
		ScreenSteps.action(d, tasks, R.drawable.ic_action_settings);
		// The list is paused while settings are open; the resume below is what must make it show
		// the changed settings.
		screen.pause();
		TasksSettingsActivity settings = d.next(TasksSettingsActivity.class);
		// Toggles the completed-tasks option away from its current value.
		settings.findViewById(R.id.ShowCompletedCalls).performClick();
		settings.findViewById(R.id.SortBy).performClick();
		// Chooses the second entry (position 1) of the sort dialog, which the next line expects to
		// be shown as "Contact".
		LoginSteps.dialog().getListView().performItemClick(null, 1, 1);
		assertEquals("Contact", ((TextView) settings.findViewById(R.id.SortBy).findViewById(android.R.id.text2)).getText().toString());
		settings.finish();
		screen.resume();
		// With the changed settings only two rows remain, and they are in a different order.
		awaitTitles("[Dr. Anna Brandt, Hanna Meyer]");
	}
}
