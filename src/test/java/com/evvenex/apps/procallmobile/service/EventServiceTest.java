/*
 * Checks that changes made on the server reach the app's open favourites screen through its event
 * session. Each test first calls openFavorites, which logs in, waits until the preferences hold an
 * event session id and opens the favourites; row and awaitBobsNote depend on the list and prefs
 * fields it sets. Changes are then made over HTTP with a StandInClient under another user's name,
 * and the test waits until the list shows them. The second test deletes the session on the server
 * and checks that the app's new session still delivers the request events it had subscribed.
 */
package com.evvenex.apps.procallmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {
	private AppDriver d;
	/**
	 * Both fields are null until openFavorites has run, so row and awaitBobsNote must only be
	 * called after it.
	 */
	private ListView list;
	private EstosApplicationPreferences prefs;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	/**
	 * Logs in, waits for the event session (a screen that subscribes while it is being opened loses
	 * its types; only the audio/video setup of capable users widens the session again) and opens the
	 * favourites.
	 */
	private FavoritesActivity openFavorites(String user, String pass) throws Exception {
		EstosDashboardActivity dash = LoginSteps.login(d, user, pass);
		prefs = ((EstosApplication) dash.getApplication()).getPreferences();
		// The condition becomes true once the preferences record an event session id.
		d.until("the event session", new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getLastEventSessionId() != null;
			}
		});
		FavoritesActivity fav = ScreenSteps.tile(d, dash, DashboardItems.ID_FAVORITES, FavoritesActivity.class);
		// The refreshable view is the plain ListView inside the pull-to-refresh wrapper; row reads
		// its adapter.
		list = ((PullToRefreshListView) fav.findViewById(R.id.ptr_list)).getRefreshableView();
		return fav;
	}

	/** The favourites row of the contact, or null. */
	private View row(String name) {
		// The search starts at position 1, so position 0 is never compared. With a count of 0 or 1
		// the loop does not run and null comes back.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convert view builds a fresh row for every call, so the returned
			// view is not attached to the list.
			View row = list.getAdapter().getView(i, null, list);
			// The first row whose ContactName text matches exactly wins; later duplicates are
			// never reached.
			if (name.equals(((TextView) row.findViewById(R.id.ContactName)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private void awaitBobsNote(final String note) throws Exception {
		d.until("bob's note in the favourites", new Callable<Boolean>() {
			public Boolean call() {
				View row = row("Bob Baker");
				// While the list is still filling, row returns null, and the condition stays false
				// instead of throwing.
				return row != null && note.equals(((TextView) row.findViewById(R.id.SecondLine)).getText().toString());
			}
		});
	}

	@Test
	public void anotherUsersPresenceReachesTheOpenScreen() throws Exception {
		openFavorites("alice", "secret");
		awaitBobsNote("Working on the quarterly report");
		// The presence change is made as another user, directly on the server; the app can only
		// learn of it through its own event session.
		new StandInClient(d.http(), "bob", "builder").put("me/presence/", "{\"state\":\"DONOTDISTURB\",\"message\":\"In a meeting\"}");
		awaitBobsNote("In a meeting");
		ImageView state = (ImageView) row("Bob Baker").findViewById(R.id.AbsentState);
		assertEquals(R.drawable.state_do_not_disturb_without_image, shadowOf(state.getDrawable()).getCreatedFromResId());
		// The app must still hold exactly one session, and it must be subscribed to
		// favoritsevents.
		assertEquals(1, d.server.getSessionCount("alice"));
		assertTrue(d.server.isSubscribed("alice", "favoritsevents"));
	}

	@Test
	public void lostSessionIsReopenedWithTheSubscribedTypes() throws Exception {
		// dave has no audio/video capability, so nothing else widens a new session again
		FavoritesActivity fav = openFavorites("dave", "dave-pass");
		// The click subscribes rightevents; waiting for that before reading the session id makes
		// sure the session about to be deleted already carries that type.
		fav.findViewById(R.id.Button2).performClick();
		d.until("requests subscribed", new Callable<Boolean>() {
			public Boolean call() {
				return d.server.isSubscribed("dave", "rightevents");
			}
		});
		final String lost = prefs.getLastEventSessionId();
		// The server must answer 200 to the delete; otherwise the wait below would test nothing.
		assertEquals(200, new StandInClient(d.http(), "dave", "dave-pass").delete("events/" + lost + "/").status);
		d.until("a new session", new Callable<Boolean>() {
			public Boolean call() {
				// The count alone could match the old session before the delete takes effect, so
				// the id must also differ from the deleted one.
				return d.server.getSessionCount("dave") == 1 && !lost.equals(prefs.getLastEventSessionId());
			}
		});
		// Another user adds this user's address as a favourite; that entry can only reach the list
		// if the new session was opened with the subscribed types.
		new StandInClient(d.http(), "carol", "carol2024").post("favorites/", "{\"sipaddress\":\"sip:dave@example.org\"}");
		d.until("carol's request in the list", new Callable<Boolean>() {
			public Boolean call() {
				return row("Carol Chen") != null;
			}
		});
	}
}
