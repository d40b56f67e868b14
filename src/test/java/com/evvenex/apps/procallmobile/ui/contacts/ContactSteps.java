/*
 * Static steps drive the contact screens through an AppDriver. They log in with LoginSteps, open a
 * dashboard tile with ScreenSteps, submit searches, wait for and tap list rows, and read a details
 * screen back as plain strings. Each step that changes the UI ends with d.idle, so queued work has
 * run before the caller reads state. Conditions that depend on data arriving are polled with
 * d.until. The favourites steps build on each other: favorites waits for loaded data, details taps
 * a row and takes the started screen, and favorite runs both.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Steps the user takes on the contact screens: the search and favourites screens, a search, a row. */
final class ContactSteps {

	/**
	 * Holds only static steps and is never instantiated.
	 */
	private ContactSteps() {
	}

	/** Logs in and opens the search screen from its dashboard tile. */
	static SearchActivity searchScreen(AppDriver d, String user, String pass) throws Exception {
		return ScreenSteps.tile(d, LoginSteps.login(d, user, pass), DashboardItems.ID_SEARCH, SearchActivity.class);
	}

	/** The text view with this id and text under v, or null. */
	static View find(View v, int id, String text) {
		// Searches depth-first in child order, and the first match wins. The id is checked before
		// the cast, so any view carrying this id must be a TextView. Text is compared by its
		// string form, so spans in it don't matter.
		if (v.getId() == id && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The detail row of the details screen with this title, or null. */
	static View row(Activity details, int title) {
		// The title resource is resolved to the activity's string. The row is the matched label's
		// direct parent, so the label must sit directly inside its row layout.
		View name = find(details.findViewById(R.id.FakeList), R.id.name, details.getString(title));
		return name == null ? null : (View) name.getParent();
	}

	/** The rows of the details screen as "title: value" (an address's lines joined by spaces). */
	static List<String> rows(Activity details) {
		ViewGroup list = (ViewGroup) details.findViewById(R.id.FakeList);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Plain TextView children, such as the "Unknown contact" text, are taken whole.
			if (list.getChildAt(i) instanceof TextView) {
				l.add(((TextView) list.getChildAt(i)).getText().toString());
				continue;
			}
			// Any other child must be a row of TextViews. Hidden ones are skipped, but the
			// separator is picked by index j, not by position among the visible views. For
			// example, the address children "Business address", "Mill Lane 3", "10117" give
			// "Business address: Mill Lane 3 10117".
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			StringBuilder b = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				TextView t = (TextView) row.getChildAt(j);
				if (t.getVisibility() == View.VISIBLE) {
					b.append(j == 0 ? "" : j == 1 ? ": " : " ").append(t.getText());
				}
			}
			l.add(b.toString());
		}
		return l;
	}

	/** Types into the search field and presses the keyboard's search key. */
	static void search(AppDriver d, SearchActivity s, String text) {
		EditText in = (EditText) s.findViewById(R.id.SearchInput);
		in.setText(text);
		// setText only changes the text; the editor action submits it. idle then lets the search's
		// queued work run before the caller checks the list.
		in.onEditorAction(0);
		d.idle();
	}

	/** Waits for a row with this name in the list and taps it (header rows counted). */
	static void tap(AppDriver d, final ListView list, final String name) throws Exception {
		// Rows arrive asynchronously, so the position is polled until it exists. It is then looked
		// up again, because the adapter may change between the poll and the click.
		d.until(name + " to be listed", new Callable<Boolean>() {
			public Boolean call() {
				return position(list, name) >= 0;
			}
		});
		int p = position(list, name);
		// The click goes to the list's item click listener with no view and id 0. The position
		// comes from list.getAdapter, so it uses the same numbering the listener receives.
		list.performItemClick(null, p, 0);
		d.idle();
	}

	/**
	 * Returns the first contact row whose displayName equals name, or -1. Only rows of type
	 * TYPE_CONTACT are cast to Contact, so load-more and other rows are skipped.
	 */
	private static int position(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItemViewType(i) == FavoritesListAdapter.TYPE_CONTACT && name.equals(((Contact) a.getItem(i)).displayName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Waits for the user's favourites to arrive: until then the cache may hold the invalidated ones
	 * of an earlier session (presence unknown), as after a restart.
	 */
	static void favoritesLoaded(AppDriver d, final BaseActivity a) throws Exception {
		d.until("the favourites", new Callable<Boolean>() {
			public Boolean call() {
				// A null binder means the screen is not yet bound, and that counts as not loaded.
				List<Contact> l = a.binder == null ? null : a.binder.data().getFavorites();
				// A missing or empty list counts as not arrived. After that, one favourite whose
				// state is UNKNOWN keeps the wait going, while a favourite with no state passes.
				// Looping over a new empty list avoids iterating over null.
				boolean known = l != null && !l.isEmpty();
				for (Contact c : known ? l : new ArrayList<Contact>()) {
					known &= c.contactState == null || c.contactState.state != ContactState.State.UNKNOWN;
				}
				return known;
			}
		});
	}

	/** Logs in and opens the favourites once they have arrived. */
	static FavoritesActivity favorites(AppDriver d, String user, String pass) throws Exception {
		FavoritesActivity f = ScreenSteps.tile(d, LoginSteps.login(d, user, pass), DashboardItems.ID_FAVORITES, FavoritesActivity.class);
		favoritesLoaded(d, f);
		return f;
	}

	/** Taps a favourite and opens its details. */
	static ContactDetailsActivity details(AppDriver d, FavoritesActivity f, String name) throws Exception {
		// The pull-to-refresh widget wraps the real ListView, which tap needs for its positions
		// and clicks.
		tap(d, ((PullToRefreshListView) f.findViewById(R.id.ptr_list)).getRefreshableView(), name);
		// Takes the screen the tap started, typed as the details screen.
		return d.next(ContactDetailsActivity.class);
	}

	/** Logs in, opens the favourites and the details of one of them. */
	static ContactDetailsActivity favorite(AppDriver d, String user, String pass, String name) throws Exception {
		return details(d, favorites(d, user, pass), name);
	}
}
