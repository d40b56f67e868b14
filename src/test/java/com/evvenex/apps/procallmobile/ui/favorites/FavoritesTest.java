/*
 * Drives the favourites screen end to end through the app: each test logs in, opens the favourites
 * tile and reads rows back through the list adapter. open stores the activity and the inner
 * ListView of the pull-to-refresh widget in fields that every helper reads, so it must run first
 * in each test. Rows are found by the contact name they show rather than by a fixed order. The
 * checks cover the presence icon, refresh through the header row, opening contact details, search
 * suggestions and answering requests. The outcome of the requests is read back from the server
 * over HTTP.
 */
package com.evvenex.apps.procallmobile.ui.favorites;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.ActivityThread;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.provider.FavoritesSuggestionProvider;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.contacts.ContactDetailsActivity;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	/**
	 * Created fresh before each test and closed after it, so no state crosses tests.
	 */
	private AppDriver d;
	private FavoritesActivity fav;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private void open(String user, String pass) throws Exception {
		fav = ScreenSteps.tile(d, LoginSteps.login(d, user, pass), DashboardItems.ID_FAVORITES, FavoritesActivity.class);
		// The pull-to-refresh wrapper is not itself the list; its refreshable view is the ListView
		// whose adapter has the refresh header at position 0.
		list = ((PullToRefreshListView) fav.findViewById(R.id.ptr_list)).getRefreshableView();
	}

	/** The list position of the contact's row, or -1. */
	private int position(String name) {
		// Starts at 1 because position 0 is the refresh header, which has no contact name; a
		// missing name gives -1, so callers test for > 0 or < 0.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// Each check builds a new row view from the adapter rather than reading laid-out
			// children, so it works without a layout pass.
			if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.ContactName))) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for alice's five favourites and returns bob's row. */
	private View awaitAlicesFavorites() throws Exception {
		d.until("alice's favourites", new Callable<Boolean>() {
			public Boolean call() {
				// Six counts the header plus five favourite rows; the status text check makes sure
				// presence data, not just the first load, has reached the row.
				return list.getCount() == 6 && position("Bob Baker") > 0
						&& "Working on the quarterly report".equals(text(list.getAdapter().getView(position("Bob Baker"), null, list), R.id.SecondLine));
			}
		});
		return list.getAdapter().getView(position("Bob Baker"), null, list);
	}


	private Cursor suggest(String typed) {
		// The authority is the provider's fully qualified class name; with typed "/BAK" the path
		// becomes the suggest query path followed by "/BAK", and with "" it ends at the suggest
		// query path itself.
		return fav.getContentResolver().query(Uri.parse("content://" + FavoritesSuggestionProvider.class.getName() + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY + typed), null, null, null, null);
	}

	/** Taps the request of the contact and picks the permission level in the dialog that opens. */
	private void answer(final String name, Contact.Right right) throws Exception {
		d.until(name + " in the requests", new Callable<Boolean>() {
			public Boolean call() {
				return position(name) > 0;
			}
		});
		// The request row must exist before the click, otherwise position gives -1 and the click
		// lands on no request.
		list.performItemClick(null, position(name), 0);
		ListView levels = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < levels.getAdapter().getCount(); i++) {
			// Items are compared by identity, which holds for enum constants; if no item matches,
			// nothing is clicked and the wait below does not succeed.
			if (levels.getAdapter().getItem(i) == right) {
				levels.performItemClick(null, i, 0);
			}
		}
		// The row disappearing is what shows the answer was taken.
		d.until(name + " gone from the requests", new Callable<Boolean>() {
			public Boolean call() {
				return position(name) < 0;
			}
		});
	}

	@Test
	public void listFillsFromEventsRefreshesAndOpensAContact() throws Exception {
		open("alice", "secret");
		View bob = awaitAlicesFavorites();
		// The busy icon for a favourite without a picture is checked through the resource id the
		// drawable was created from.
		assertEquals(R.drawable.state_busy_without_image, shadowOf(((ImageView) bob.findViewById(R.id.AbsentState)).getDrawable()).getCreatedFromResId());

		View header = list.getAdapter().getView(0, null, list);
		// Clicking the header starts a refresh; the wait reads the progress view from a freshly
		// built header, and the count must still be six afterwards.
		header.performClick();
		d.until("the refresh done", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getView(0, null, list).findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE;
			}
		});
		assertEquals(6, list.getCount());

		list.performItemClick(null, position("Carol Chen"), 0);
		// The tap must start the details screen with the chosen contact carried as a parcelable
		// extra.
		Intent details = d.nextIntent();
		assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Carol Chen", ((Contact) details.getParcelableExtra("extra.contact")).displayName);
	}

	@Test
	public void refreshAsksTheServerAndTellsWhenItFails() throws Exception {
		open("alice", "secret");
		awaitAlicesFavorites();
		// Stopping the server before the header click makes the refresh request fail, which must
		// surface as a dialog starting with the favourites error text.
		d.server.stop();
		list.getAdapter().getView(0, null, list).performClick();
		assertTrue(LoginSteps.awaitDialog(d).startsWith(fav.getString(R.string.IDS_ERROR_GET_FAVORITES)));
	}

	@Test
	public void quickSearchSuggestsFavoritesAndOpensThePick() throws Exception {
		open("alice", "secret");
		awaitAlicesFavorites();
		ScreenSteps.action(d, fav, R.drawable.ic_action_search);
		// The empty query is run and its cursor closed, and idle is called, before the real query
		// is made.
		suggest("").close();
		d.idle();
		Cursor c = suggest("/BAK");
		// Upper-case "BAK" still matches one favourite, so matching ignores case.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Bob Baker", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("Example Ltd", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		// The intent data column carries what the search intent below is built from.
		String storeId = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		c.close();

		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(fav,
				new Intent(Intent.ACTION_SEARCH, Uri.parse(storeId)).putExtra(SearchManager.USER_QUERY, "bak"));
		// Delivering an ACTION_SEARCH intent with that data to the running screen must start the
		// details of the picked contact.
		Intent details = d.nextIntent();
		assertEquals("Bob Baker", ((Contact) details.getParcelableExtra("extra.contact")).displayName);

		c = suggest("/zorro");
		c.moveToFirst();
		// With no match, a single row announces it instead of the cursor being empty.
		assertEquals("No match for zorro", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		c.close();
	}

	@Test
	public void requestsAreAcceptedOrDeclinedWithTheChosenLevel() throws Exception {
		// carol has requests from bob (not yet a favourite) and alice (a favourite already)
		open("carol", "carol2024");
		// Button2 switches to the requests list; the two answers then use the levels given to
		// each.
		fav.findViewById(R.id.Button2).performClick();
		answer("Bob Baker", Contact.Right.TEAM_MEMBER);
		answer("Alice Adams", Contact.Right.LOCKED);
		// The balloon on the tab hides once no request is left.
		d.until("the tab balloon gone", new Callable<Boolean>() {
			public Boolean call() {
				return fav.findViewById(R.id.DashboardBalloon).getVisibility() == View.GONE;
			}
		});

		// Collects name to rights from the server's favourites list; JsonObject keeps insertion
		// order, so the expected string also fixes the order the server lists them in.
		JsonObject rights = new JsonObject();
		for (JsonElement c : new StandInClient(d.http(), "carol", "carol2024").get("favorites/").json().getAsJsonObject().getAsJsonArray("contacts")) {
			rights.add(c.getAsJsonObject().get("displayname").getAsString(), c.getAsJsonObject().get("rights"));
		}
		assertEquals("{\"Alice Adams\":\"LOCKED\",\"Bob Baker\":\"TEAM_MEMBER\"}", rights.toString());
	}
}
