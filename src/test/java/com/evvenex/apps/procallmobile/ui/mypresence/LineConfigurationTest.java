/*
 * Tests the line settings screen reached from a line's dialpad: do not disturb, forwarding, remote
 * office, the primary line, and the number chooser's recent numbers. open logs in and goes from
 * the dashboard to the dialpad's settings button, storing the screen for every helper. Checkbox
 * taps that need a number open ChooseNumberActivity, whose result is handed back by hand through
 * back. waitFor then checks the box state and the number row together. Recent numbers are read
 * from the content providers to see what the chooser stored or deleted.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.provider.RecentForwardNumbersProvider;
import com.evvenex.apps.procallmobile.provider.RecentHostsProvider;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.lines.LineSteps;

@RunWith(RobolectricTestRunner.class)
public class LineConfigurationTest {
	private AppDriver d;
	private LineConfigurationActivity c;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		c = open();
	}

	@After
	public void tearDown() {
		d.close();
	}

	/** Alice's office line, from the dashboard through the dialpad's settings button. */
	private LineConfigurationActivity open() throws Exception {
		LineSteps.dialpad(d, LoginSteps.login(d, "alice", "secret"), "+49305550101").findViewById(R.id.btn_settings).performClick();
		return d.next(LineConfigurationActivity.class);
	}

	private CheckedTextView box(int id) {
		return (CheckedTextView) c.findViewById(id);
	}

	private void waitFor(final String what, final int box, final boolean checked, final int row, final String number) throws Exception {
		d.until(what, new Callable<Boolean>() {
			public Boolean call() {
				// Both the box state and the number in the row's second text line must match at
				// once.
				return box(box).isChecked() == checked && text(c.findViewById(row), android.R.id.text2).equals(number);
			}
		});
	}

	/** Taps a checkbox that opens the number chooser. */
	private ChooseNumberActivity chooser(int box) throws Exception {
		box(box).performClick();
		return d.next(ChooseNumberActivity.class);
	}

	/** Hands the chooser's result back to the line screen, as the system would. */
	private void back(Activity from) {
		// The result is passed with the chooser's own starting intent, result code and result
		// intent, as onActivityResult would get it.
		shadowOf(c).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		d.idle();
	}

	private void type(ChooseNumberActivity ch, String number) {
		((EditText) ch.findViewById(R.id.numberInput)).setText(number);
		ch.findViewById(R.id.buttonOk).performClick();
	}

	/** Waits until the chooser's background save has stored this many recent numbers. */
	private void saved(final int rows) throws Exception {
		d.until(rows + " recent numbers", new Callable<Boolean>() {
			public Boolean call() {
				// Queries the whole recent forward numbers table each round and closes the cursor,
				// so none is left open between checks.
				Cursor recent = c.getContentResolver().query(RecentForwardNumbersProvider.AUTHORITY_URI, null, null, null, null);
				int n = recent.getCount();
				recent.close();
				return n == rows;
			}
		});
	}

	@Test
	public void changesDndForwardingRemoteOfficeAndPrimaryLine() throws Exception {
		assertEquals("Office", text(c.findViewById(R.id.LineName), android.R.id.text2));
		box(R.id.DoNotDisturbSelector).performClick();
		waitFor("do not disturb", R.id.DoNotDisturbSelector, true, R.id.TargetNumber, "Not set");
		box(R.id.DoNotDisturbSelector).performClick();
		waitFor("do not disturb off", R.id.DoNotDisturbSelector, false, R.id.TargetNumber, "Not set");

		ChooseNumberActivity ch = chooser(R.id.ForwardSelector);
		// A typed number confirmed with OK becomes the forwarding target once the result is handed
		// back.
		type(ch, "+49 40 3330 777");
		back(ch);
		waitFor("forwarding", R.id.ForwardSelector, true, R.id.TargetNumber, "+49 40 3330 777");
		box(R.id.ForwardSelector).performClick();
		waitFor("forwarding off", R.id.ForwardSelector, false, R.id.TargetNumber, "Not set");

		assertEquals(View.VISIBLE, c.findViewById(R.id.pc5_remote_office).getVisibility());
		ch = chooser(R.id.remoteOfficeSelector);
		ListView list = (ListView) ch.findViewById(android.R.id.list);
		// The remote office chooser lists this number first, and picking it sets remote office to
		// that number.
		assertEquals("+49 170 5550 101", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		back(ch);
		waitFor("remote office", R.id.remoteOfficeSelector, true, R.id.RemoteOfficeNumber, "+49 170 5550 101");
		box(R.id.remoteOfficeSelector).performClick();
		waitFor("remote office off", R.id.remoteOfficeSelector, false, R.id.RemoteOfficeNumber, "Not set");

		((ViewGroup) c.findViewById(R.id.LineName).getParent()).getChildAt(1).performClick();
		// The second child beside the line name is clicked; the preferences must then hold this
		// line's id as the primary line.
		assertEquals("L101", c.getPreferences().getPrimaryLineId());
	}

	@Test
	public void refusedRemoteOfficeShowsError() throws Exception {
		ChooseNumberActivity ch = chooser(R.id.remoteOfficeSelector);
		// Text with no digits is refused, which the screen reports with the remote office error.
		type(ch, "abc");
		back(ch);
		d.until("the error", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith(c.getString(R.string.IDS_ERROR_CANT_CHANGE_REMOTEOFFICE)));
	}

	@Test
	public void chooserKeepsRecentNumbersAndDeletesOnlyThem() throws Exception {
		type(chooser(R.id.ForwardSelector), "+49 40 1111");
		// Each save runs in the background, so the count is awaited before the chooser opens
		// again.
		saved(1);
		type(chooser(R.id.ForwardSelector), "+49 40 2222");
		saved(2);
		ChooseNumberActivity ch = chooser(R.id.ForwardSelector);
		ListView list = (ListView) ch.findViewById(android.R.id.list);
		// Four rows: another number at 0, the line's number at 1, the newest recent number at 2
		// and the older one at 3.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("+49 30 5550 101", list.getAdapter().getItem(1));
		assertEquals("+49 40 2222", list.getAdapter().getItem(2));

		layout(list);
		// The context menu's first item deletes the row; removing index 2 moves the older number
		// up to index 2 and leaves three rows.
		list.showContextMenuForChild(list.getChildAt(2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		d.idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("+49 40 1111", list.getAdapter().getItem(2));

		layout(list);
		// Deleting row 0 leaves two rows, while the recent hosts table still holds one row.
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		d.idle();
		assertEquals(2, list.getAdapter().getCount());
		Cursor hosts = ch.getContentResolver().query(RecentHostsProvider.AUTHORITY_URI, null, null, null, null);
		assertEquals(1, hosts.getCount());
		hosts.close();
	}

	/** Lays the list out as the next frame would, so that its rows are its children. */
	private static void layout(ListView list) {
		// An exact 480 by 800 size makes the ListView create and place row views, so getChildAt
		// finds them; child indexes match adapter positions only while the list is scrolled to the
		// top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
