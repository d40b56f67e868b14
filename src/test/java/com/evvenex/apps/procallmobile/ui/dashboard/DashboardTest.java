/*
 * Tests check the dashboard after login. The header shows the user's name, presence text, state
 * icon, photo, and one icon per line plus the appointment. The tiles show badge counts and open
 * their screens. Picking a line or an appointment from the header starts the matching screen with
 * it as an extra. Each test gets a new AppDriver. login waits until name, line and icons are all
 * shown, because they arrive separately. opens clicks a view and reads the class of the next
 * intent the driver reports.
 */
package com.evvenex.apps.procallmobile.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.chats.ChatHistoryActivity;
import com.evvenex.apps.procallmobile.ui.contacts.SearchActivity;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.evvenex.apps.procallmobile.ui.journal.JournalActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineDialpadActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineSteps;
import com.evvenex.apps.procallmobile.ui.mypresence.AppointmentDetailsActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.MyPresenceActivity;
import com.evvenex.apps.procallmobile.ui.settings.SettingsActivity;
import com.evvenex.apps.procallmobile.ui.tasks.TaskListActivity;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private AppDriver d;
	private EstosDashboardActivity dash;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private View tile(int id) {
		// findViewWithTag compares tags with equals, so each tile must carry
		// DashboardItems.get(id) as its tag.
		return dash.getWindow().getDecorView().findViewWithTag(DashboardItems.get(id));
	}

	private String balloon(int id) {
		TextView balloon = (TextView) tile(id).findViewById(R.id.DashboardBalloon);
		// Returns null when the badge is hidden, meaning there is no count.
		return balloon.getVisibility() == View.VISIBLE ? balloon.getText().toString() : null;
	}

	private String text(int id) {
		return ((TextView) dash.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the name of the screen class the app starts. */
	private String opens(View view) throws Exception {
		view.performClick();
		return d.nextIntent().getComponent().getClassName();
	}

	/**
	 * Logs in and waits until the header shows the user's name and the icons of lines and appointment
	 * (the presence and its appointment may come before the lines).
	 */
	private void login(String user, String pass, final String name, final String lineId, final int icons) throws Exception {
		dash = LoginSteps.login(d, user, pass);
		d.until("own presence and lines", new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold together: the name is shown, the line is in the binder's
				// data, and the header has the expected number of icons. For example, the first
				// user's 3 icons are two lines and an appointment, while the second user's 1 icon
				// is a single line.
				return name.equals(text(R.id.UserName)) && dash.binder != null && dash.binder.data().getLine(lineId) != null
						&& ((ViewGroup) dash.findViewById(R.id.lines)).getChildCount() == icons;
			}
		});
	}

	@Test
	public void headerShowsOwnPresenceBadgesShowCountsAndTilesOpenScreens() throws Exception {
		login("alice", "secret", "Alice Adams", "L191", 3);
		final ImageView photo = (ImageView) dash.findViewById(R.id.contact_image);
		// The photo and the journal badge arrive after the header, so they are polled separately.
		d.until("photo and badges", new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null && "2".equals(balloon(DashboardItems.ID_JOURNAL));
			}
		});
		assertEquals("In the office today", text(R.id.ContactStateLabel));
		// getCreatedFromResId tells which drawable resource the state icon was built from.
		assertEquals(R.drawable.state_notabsent_without_image, shadowOf(((ImageView) dash.findViewById(R.id.ContactState)).getDrawable()).getCreatedFromResId());
		// one contact request, one unread chat, two open tasks, two unread journal entries
		assertEquals("1", balloon(DashboardItems.ID_FAVORITES));
		assertEquals("1", balloon(DashboardItems.ID_CHATS));
		assertEquals("2", balloon(DashboardItems.ID_TASKS));

		// Each opens call takes the next intent, so each tap is checked on its own.
		assertEquals(MyPresenceActivity.class.getName(), opens(dash.findViewById(R.id.DashboardHeader)));
		assertEquals(FavoritesActivity.class.getName(), opens(tile(DashboardItems.ID_FAVORITES)));
		assertEquals(SearchActivity.class.getName(), opens(tile(DashboardItems.ID_SEARCH)));
		assertEquals(ChatHistoryActivity.class.getName(), opens(tile(DashboardItems.ID_CHATS)));
		assertEquals(TaskListActivity.class.getName(), opens(tile(DashboardItems.ID_TASKS)));
		assertEquals(JournalActivity.class.getName(), opens(tile(DashboardItems.ID_JOURNAL)));
		assertEquals(SettingsActivity.class.getName(), opens(tile(DashboardItems.ID_SETTINGS)));
	}

	@Test
	public void linesAndAppointmentOpenFromTheHeader() throws Exception {
		login("alice", "secret", "Alice Adams", "L191", 3);
		// The line is picked by its number from the header, and its intent carries the Line under
		// "extra.line".
		LineSteps.pick(d, dash, "+49305550191");
		Intent line = d.nextIntent();
		assertEquals(LineDialpadActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("L191", ((Line) line.getParcelableExtra("extra.line")).id);

		// The appointment entry is found by the text of the string resource.
		LineSteps.pick(d, dash, dash.getString(R.string.IDS_ONE_APPOINTMENT));
		Intent appointment = d.nextIntent();
		assertEquals(AppointmentDetailsActivity.class.getName(), appointment.getComponent().getClassName());
		assertEquals("Team meeting", ((Appointment) appointment.getParcelableExtra(AppointmentDetailsActivity.EXTRA_APPOINTMENT)).subject);

		// the lines tile offers the lines only
		tile(DashboardItems.ID_LINES).performClick();
		// The popup lists 2 entries, the two lines, against the 3 icons in the header.
		assertEquals(2, ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks)).getChildCount());
	}

	@Test
	public void oneLineOpensDirectlyAndTasksNeedTheCapability() throws Exception {
		// dave has one line, no task capability and nothing pending
		login("dave", "dave-pass", "Dave Dunn", "L104", 1);
		tile(DashboardItems.ID_TASKS).performClick();
		d.idle();
		// Without the task capability, the tap starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(balloon(DashboardItems.ID_FAVORITES));

		// With a single line, the tile opens the dialpad directly instead of a popup.
		tile(DashboardItems.ID_LINES).performClick();
		Intent line = d.nextIntent();
		assertEquals(LineDialpadActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("L104", ((Line) line.getParcelableExtra("extra.line")).id);
	}
}
