/*
 * Tests the task details screen, reached from the task list, under Robolectric. open builds a
 * fresh AppDriver, logs in and starts the task list from the intent sent by the dashboard tile. It
 * then waits for the expected titles and clicks a row. The list is paused while the details are
 * shown; tests resume it after the details close, to see the list reflect the change. The list
 * controller and view stay in fields so tests can resume the list and read its rows afterwards.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {
	private AppDriver d;
	/**
	 * Set by open, which every test must call first, since d is only created there and tearDown
	 * closes it.
	 */
	private ActivityController<TaskListActivity> screen;
	private ListView list;

	@After
	public void tearDown() {
		d.close();
	}

	/** Logs in, opens the task list showing the given titles and the task in the given row. */
	private TaskDetailsActivity open(String user, String pass, final String titles, int row) throws Exception {
		d = new AppDriver();
		ScreenSteps.tap(LoginSteps.login(d, user, pass), DashboardItems.ID_TASKS);
		// The tile tap only sends an intent; buildActivity starts the task list from it, and setup
		// drives it through to resumed.
		screen = Robolectric.buildActivity(TaskListActivity.class, d.nextIntent()).setup();
		list = ((PullToRefreshListView) screen.get().findViewById(R.id.ptr_list)).getRefreshableView();
		d.until(titles, new Callable<Boolean>() {
			public Boolean call() {
				// titles renders the list as a bracketed string such as "[A, B]", which must equal
				// the given titles exactly.
				return titles.equals(TaskListTest.titles(list));
			}
		});
		list.performItemClick(null, row, -1);
		// Pausing stands for the details screen covering the list; resume later makes it show
		// changes made in the details.
		screen.pause();
		final TaskDetailsActivity details = d.next(TaskDetailsActivity.class);
		d.until("the task shown", new Callable<Boolean>() {
			public Boolean call() {
				// The details fill in after the screen opens, so an empty subject means the task
				// is not shown yet.
				return !text(details, R.id.task_subject).isEmpty();
			}
		});
		return details;
	}

	private static String text(TaskDetailsActivity details, int row) {
		// row is a view id, not a position; each details row holds its value in its text2 view.
		return ((TextView) details.findViewById(row).findViewById(android.R.id.text2)).getText().toString();
	}

	private View row(int position) {
		// Builds a fresh view for a list position, so the date and icon the list shows for a task
		// can be read.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void showsTaskAndChangesItsStatus() throws Exception {
		final TaskDetailsActivity details = open("alice", "secret", TaskListTest.ALL, 2);
		assertEquals("Send offer to Harbour Logistics", text(details, R.id.task_subject));
		// The date must match the list row's When text for the same task rather than a fixed
		// string.
		assertEquals(((TextView) row(2).findViewById(R.id.When)).getText().toString(), text(details, R.id.task_date));
		assertFalse("No date".equals(text(details, R.id.task_reminder)));
		assertEquals("Prices as discussed.", text(details, R.id.task_note));
		assertEquals("+49 40 3330 777", text(details, R.id.task_callnumber));
		assertEquals("Hanna Meyer", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
		// Status labels end with a space, and the comparison includes it.
		assertEquals("In progress ", text(details, R.id.task_status));

		details.findViewById(R.id.task_status).performClick();
		// Item 1 of the status dialog is Finished.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		d.until("status changed", new Callable<Boolean>() {
			public Boolean call() {
				return "Finished ".equals(text(details, R.id.task_status));
			}
		});
		details.finish();
		screen.resume();
		d.until("the list following", new Callable<Boolean>() {
			public Boolean call() {
				// After the details finish and the list resumes, the same row must show the done
				// icon; the shadow tells which resource the drawable came from.
				return R.drawable.appointment_done == shadowOf(((ImageView) row(2).findViewById(R.id.TaskIcon)).getDrawable()).getCreatedFromResId();
			}
		});
	}

	@Test
	public void deletesTheTaskAfterAsking() throws Exception {
		final TaskDetailsActivity details = open("alice", "secret", TaskListTest.ALL, 3);
		ScreenSteps.action(d, details, R.drawable.ic_action_delete);
		// awaitDialog returns the dialog's message, so the confirmation text is checked before
		// answering.
		assertEquals("Delete this task?", LoginSteps.awaitDialog(d));
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("the details closed", new Callable<Boolean>() {
			public Boolean call() {
				return details.isFinishing();
			}
		});
		screen.resume();
		d.until("the task gone from the list", new Callable<Boolean>() {
			public Boolean call() {
				// After resuming, the list must hold only the two remaining tasks.
				return "[Prepare trade fair, Hanna Meyer]".equals(TaskListTest.titles(list));
			}
		});
	}

	@Test
	public void callsTheNumberAndOpensTheContact() throws Exception {
		TaskDetailsActivity details = open("alice", "secret", TaskListTest.ALL, 3);
		details.findViewById(R.id.task_callnumber).performClick();
		ListView options = (ListView) LoginSteps.dialog().findViewById(android.R.id.list);
		// Item 0 of the number's options places a call, an ACTION_CALL intent with the task's
		// number as a tel: URI.
		options.performItemClick(null, 0, 0);
		Intent call = d.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+49 89 4440 200", call.getDataString());

		details.findViewById(R.id.contactContainer).performClick();
		// The contact area opens the contact linked to the task.
		TaskContactDetailsActivity contact = d.next(TaskContactDetailsActivity.class);
		assertEquals("Dr. Anna Brandt", ((TextView) contact.findViewById(R.id.contact_name)).getText().toString());
	}

	@Test
	public void deleteRefusedByTheServerShowsTheError() throws Exception {
		// This user's only task is refused by the server on delete, so the error dialog appears
		// and the details stay open.
		TaskDetailsActivity details = open("bob", "builder", "[Check invoices]", 1);
		ScreenSteps.action(d, details, R.drawable.ic_action_delete);
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("The task could not be deleted. The server reported an error.", LoginSteps.awaitDialog(d));
		assertFalse(details.isFinishing());
	}
}
