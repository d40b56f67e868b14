/*
 * Exercises the call journal screen: listing, filtering, refreshing and the quick actions offered
 * on each entry. openJournal fills the fields every helper relies on: the dashboard, the journal
 * activity, its ListView and the adapter wrapped inside the list's header adapter. The adapter
 * mixes String day headers with JournalEntry rows, so indexOf, lastHeaderBefore and shown tell
 * them apart by type. Positions from indexOf are adapter positions, which tap shifts by the list's
 * header count. tap and action work through the latest popup window, so action must follow a tap,
 * and the server's journal is read or changed over HTTP to check results and to act as another
 * device.
 */
package com.evvenex.apps.procallmobile.ui.journal;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {
	private AppDriver d;
	private EstosDashboardActivity dash;
	private JournalActivity journal;
	private ListView list;
	/**
	 * The journal's own adapter, reached by unwrapping; its positions exclude the list's
	 * pull-to-refresh header.
	 */
	private JournalListAdapter adapter;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	/** Logs in, taps the dashboard's journal tile and waits for the given number of entries. */
	private void openJournal(String user, String pass, int entries) throws Exception {
		dash = LoginSteps.login(d, user, pass);
		journal = ScreenSteps.tile(d, dash, DashboardItems.ID_JOURNAL, JournalActivity.class);
		list = ((PullToRefreshListView) journal.findViewById(R.id.ptr_list)).getRefreshableView();
		// Because the list has a header view, its adapter is a HeaderViewListAdapter wrapping the
		// journal adapter.
		adapter = (JournalListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		awaitEntries(entries);
	}

	/** Waits for the number of entries, with the refresh indicator closed. */
	private void awaitEntries(final int entries) throws Exception {
		d.until(entries + " journal entries", new Callable<Boolean>() {
			public Boolean call() {
				// Both halves matter: entries can be counted while a refresh is still running, and
				// later steps expect the indicator closed.
				return adapter.getJournalEntryCount() == entries
						&& journal.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE;
			}
		});
	}

	/** The adapter position of the entry with the given number. */
	private int indexOf(String number) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Day headers are Strings, so the type test skips them; a missing number gives -1.
			if (adapter.getItem(i) instanceof JournalEntry && number.equals(((JournalEntry) adapter.getItem(i)).phonenumber)) {
				return i;
			}
		}
		return -1;
	}

	private TextView row(String number, int id) {
		// Builds a fresh row view at the adapter position, so the list's own header offset does
		// not apply here.
		return (TextView) adapter.getView(indexOf(number), null, list).findViewById(id);
	}

	private String lastHeaderBefore(int index) {
		// Walks back from an entry to the nearest String item, its day header; index must point at
		// or after some header.
		while (!(adapter.getItem(index) instanceof String)) {
			index--;
		}
		return (String) adapter.getItem(index);
	}

	/** Taps the entry's row and returns the titles of the quick actions it offers. */
	private List<String> tap(String number) {
		// The ListView counts its header views, so adapter position 1 with one header becomes list
		// position 2.
		int position = indexOf(number) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		// Rows of the quick action popup sit in its tracks group; the titles read from them are
		// what the tests compare.
		return titles((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks));
	}

	/** Taps the quick action with the given title in the popup shown last. */
	private void action(String title) {
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		// The child is found by the index of its title, so the title must be one offered by the
		// popup shown last.
		tracks.getChildAt(titles(tracks).indexOf(title)).performClick();
		d.idle();
	}

	private static List<String> titles(ViewGroup tracks) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			titles.add(((TextView) tracks.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	/** The balloon on the dashboard's journal tile. */
	private String badge() {
		// The dashboard tile is found by the tag it carries, the DashboardItems entry for the
		// journal.
		return text(dash.getWindow().getDecorView().findViewWithTag(DashboardItems.get(DashboardItems.ID_JOURNAL)), R.id.DashboardBalloon);
	}


	private int shown() {
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Counts only JournalEntry items, so day headers do not inflate the number a filter
			// leaves.
			n += adapter.getItem(i) instanceof JournalEntry ? 1 : 0;
		}
		return n;
	}

	@Test
	public void listsEntriesByDayWithFilterAndRefresh() throws Exception {
		openJournal("alice", "secret", 4);
		// newest first under day headers; calls 25 hours apart fall on different days
		assertTrue(adapter.getItem(0) instanceof String);
		assertEquals("+49 89 4440 200", ((JournalEntry) adapter.getItem(1)).phonenumber);
		assertNotEquals(lastHeaderBefore(indexOf("+49 89 4440 200")), lastHeaderBefore(indexOf("+49 40 3330 777")));
		// a known contact: name, number beneath, bold while unread, inbound icon
		assertEquals("Dr. Anna Brandt", row("+49 89 4440 200", R.id.Contact).getText().toString());
		assertEquals("+49 89 4440 200", row("+49 89 4440 200", R.id.Number).getText().toString());
		assertEquals(Typeface.DEFAULT_BOLD, row("+49 89 4440 200", R.id.Contact).getTypeface());
		assertEquals(R.drawable.icon_call_in, shadowOf(row("+49 89 4440 200", R.id.Contact).getCompoundDrawables()[0]).getCreatedFromResId());
		// an outbound call, read
		assertEquals(Typeface.DEFAULT, row("+49305550102", R.id.Contact).getTypeface());
		assertEquals(R.drawable.icon_call_out, shadowOf(row("+49305550102", R.id.Contact).getCompoundDrawables()[0]).getCreatedFromResId());

		// a missed call from an unknown number arrives: the number stands in for the name
		d.server.remoteHangup(d.server.incomingCall("alice", null, "+49309999000"));
		// A call offered and hung up remotely without being answered becomes a fifth entry; with
		// an unknown number the contact field shows the number and the number field is hidden.
		awaitEntries(5);
		assertEquals("+49309999000", row("+49309999000", R.id.Contact).getText().toString());
		assertEquals(View.GONE, row("+49309999000", R.id.Number).getVisibility());

		// the Missed filter shows the unread entries only, All shows every entry again
		journal.findViewById(R.id.Button2).performClick();
		// Button2 is the Missed filter and Button1 All; the five entries include three unread
		// ones, so the counts go 3 then 5.
		assertEquals(3, shown());
		journal.findViewById(R.id.Button1).performClick();
		assertEquals(5, shown());

		// pulling re-subscribes the journal and closes the refresh indicator
		list.getAdapter().getView(0, null, list).performClick();
		// Clicking the refresh header reloads; awaitEntries then also requires the indicator
		// closed.
		awaitEntries(5);
		assertEquals(5, shown());
	}

	private void pickFromDialNumberDialog(int position) {
		// The dial-number dialog lists where to call from: position 0 dials from this phone and
		// position 1 uses the primary line, as the test below checks.
		ListView options = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.list);
		options.performItemClick(options.getAdapter().getView(position, null, options), position, 0);
		d.idle();
	}

	@Test
	public void quickActionsCallBackMarkReadAndDelete() throws Exception {
		openJournal("alice", "secret", 4);
		final JournalEntry anna = (JournalEntry) adapter.getItem(indexOf("+49 89 4440 200"));
		// The balloon starts at two unread entries and must drop to one after marking one read.
		assertEquals("2", badge());

		// call back from this phone: the dialler places the call
		tap("+49 40 3330 777");
		action("Call number");
		// Position 0 hands the number to the phone dialler through an ACTION_CALL intent with a
		// tel: URI.
		pickFromDialNumberDialog(0);
		Intent call = d.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+49 40 3330 777", call.getDataString());
		// call back on the first (primary) line: the server rings the number from that line
		tap("+49 40 3330 777");
		action("Call number");
		// Position 1 instead makes the server place the call, seen as one call for the user on the
		// server.
		pickFromDialNumberDialog(1);
		d.until("the call on the primary line", new Callable<Boolean>() {
			public Boolean call() {
				return d.server.getCalls("alice").size() == 1;
			}
		});

		// mark as read: the row turns plain and the balloons count one unread entry less
		assertEquals(Arrays.asList("Call number", "Delete", "Mark as read"), tap("+49 89 4440 200"));
		action("Mark as read");
		d.until("the entry read and the badge lowered", new Callable<Boolean>() {
			public Boolean call() {
				// The entry object held from the adapter is the one updated, so its read flag and
				// the badge are watched together.
				return anna.read && "1".equals(badge());
			}
		});
		assertEquals(Typeface.DEFAULT, row("+49 89 4440 200", R.id.Contact).getTypeface());
		// The list footer repeats the dashboard balloon with the same count.
		assertEquals("1", text(journal.findViewById(R.id.ListFooter), R.id.DashboardBalloon));

		// delete: gone from the list and from the server
		assertEquals(Arrays.asList("Call number", "Delete"), tap("+49 89 4440 200"));
		action("Delete");
		awaitEntries(3);
		assertEquals(-1, indexOf("+49 89 4440 200"));
		// Fetching the server's journal afterwards shows the deleted entry's id no longer in the
		// body.
		assertFalse(new StandInClient(d.http() + "/", "alice", "secret").get("journal/").body.contains(anna.id));
	}

	@Test
	public void withoutTheDeleteCapabilityAReadEntryOffersOnlyTheCall() throws Exception {
		openJournal("bob", "builder", 1);
		// This user's single entry is read and the user lacks the delete capability, so only the
		// call action is offered.
		assertEquals(Arrays.asList("Call number"), tap("+49305550101"));
	}

	@Test
	public void entriesGoneOnTheServer() throws Exception {
		openJournal("alice", "secret", 4);
		JournalEntry anna = (JournalEntry) adapter.getItem(indexOf("+49 89 4440 200"));
		JournalEntry hanna = (JournalEntry) adapter.getItem(indexOf("+49 40 3330 777"));
		// another device of the same user deletes both entries before this one hears of it
		StandInClient other = new StandInClient(d.http() + "/", "alice", "secret");
		// Deleting through a second client with the same login removes the entries on the server
		// while the screen still shows them.
		assertEquals(200, other.delete("journal/" + anna.id + "/").status);
		assertEquals(200, other.delete("journal/" + hanna.id + "/").status);
		// marking one read fails with a message
		tap("+49 89 4440 200");
		action("Mark as read");
		// The expected message is the read-state error, a space, and the general server error
		// suffix.
		assertEquals(journal.getString(R.string.IDS_ERROR_SET_JOURNAL_READ_STATE) + " "
				+ journal.getString(R.string.IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR), LoginSteps.awaitDialog(d));
	}
}
