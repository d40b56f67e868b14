/*
 * Drives the own-presence screen end to end under Robolectric. Each test logs in, opens the
 * presence screen from the dashboard header, then acts on its views, its dialogs and the validity
 * screen. The helpers all read the fields that open sets, so open must run before any of them. The
 * dashboard is kept so its header can be checked against the same presence changes. Results are
 * checked on screen by polling until a view shows the expected text, and once on the server by
 * reading another user's favorites through a separate client.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineSteps;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.EncodeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class MyPresenceTest {
	private AppDriver d;
	/**
	 * Both are set only by open and stay null until it runs, so every helper below needs open to
	 * have been called first.
	 */
	private EstosDashboardActivity dash;
	private MyPresenceActivity p;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs even after a failed assertion, so each test ends with its own driver closed before
		// the next one builds a new one.
		d.close();
	}

	/** Logs in and opens the own presence from the dashboard header. */
	private void open(String user, String pass) throws Exception {
		// The returned dashboard is kept because waitForHeader later reads its header label.
		dash = LoginSteps.login(d, user, pass);
		dash.findViewById(R.id.DashboardHeader).performClick();
		// The header click must come first: next returns the presence screen that this click
		// started.
		p = d.next(MyPresenceActivity.class);
	}

	private String shown(int id) {
		// The cast is unchecked, so id must name a TextView on the presence screen.
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private void waitFor(final int id, final String text) throws Exception {
		// Polls instead of asserting once, because presence changes reach the screen
		// asynchronously; the expected text also serves as the description given to until.
		d.until(text, new Callable<Boolean>() {
			public Boolean call() {
				return shown(id).equals(text);
			}
		});
	}

	/** Waits until the dashboard header, which follows the same events, shows the text. */
	private void waitForHeader(final String text) throws Exception {
		d.until("the dashboard header: " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Reads the label from the dashboard's whole window, because the header lives in
				// the dashboard and not in the presence screen.
				return text(dash.getWindow().getDecorView(), R.id.ContactStateLabel).equals(text);
			}
		});
	}

	/** Taps the pull-to-refresh header row and waits until the refresh has ended. */
	private void refresh() throws Exception {
		// The pull-to-refresh list is the first child of the outer content area, found with
		// findOuterViewById; if the layout order changed, this cast would fail.
		final PullToRefreshListView ptr = (PullToRefreshListView) ((ViewGroup) p.findOuterViewById(R.id.ActivityContent)).getChildAt(0);
		ListView lv = ptr.getRefreshableView();
		// Position 0 of the adapter is the header row, so getView(0, null, lv) builds it fresh and
		// clicking it starts a refresh.
		lv.getAdapter().getView(0, null, lv).performClick();
		d.until("the refresh to end", new Callable<Boolean>() {
			public Boolean call() {
				// The progress view turning GONE marks the end of a refresh whether it succeeded
				// or failed, which failedRefreshShowsError relies on.
				return ptr.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.GONE;
			}
		});
	}

	/** Picks a state in the state dialog (NOTABSENT, OUTOFOFFICE, BUSY, DONOTDISTURB). */
	private void chooseState(int item) {
		((View) p.findViewById(R.id.AbsentStateIcon).getParent().getParent()).performClick();
		// The click on the icon row opens the dialog; item is a list position, so 0 picks
		// NOTABSENT and 2 picks BUSY.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Opens the validity screen from the presence screen. */
	private DuranceActivity durance() throws Exception {
		p.findViewById(R.id.validity).performClick();
		// The caller later ends this screen with a save or delete action and passes it to back.
		return d.next(DuranceActivity.class);
	}

	/** Hands the validity screen's result back to the presence screen, as the system would. */
	private void back(Activity from) {
		// Feeds the result code and intent that the validity screen set into the presence screen's
		// result handling, then idles so the presence screen has handled them before the next
		// check.
		shadowOf(p).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		d.idle();
	}

	private String until(Date to) {
		// Builds the expected validity text from the localized until label and
		// DateUtils.formatDate, so the check follows the app's own formatting instead of a fixed
		// string.
		return p.getString(R.string.IDS_UNTIL) + " " + DateUtils.formatDate(p, to);
	}

	@Test
	public void showsPresenceAndAppointmentsAndRefreshes() throws Exception {
		open("alice", "secret");
		assertEquals("Available", shown(R.id.AbsentStateText));
		assertEquals("In the office today", shown(R.id.NoticeText));
		// While the state is Available, the validity row stays hidden.
		assertEquals(View.GONE, p.findViewById(R.id.validity).getVisibility());
		ViewGroup appointments = (ViewGroup) p.findViewById(R.id.appointment);
		assertEquals(2, appointments.getChildCount());
		assertEquals("Team meeting", text(appointments.getChildAt(0), R.id.appointment_subject));
		assertEquals("Customer visit", text(appointments.getChildAt(1), R.id.appointment_subject));

		// Taken before the refresh so assertNotSame can prove the refresh replaced the cached
		// presence object, while the shown state stays the same.
		MyPresence before = DataManager.getInstance(p.getResources()).getMyPresence();
		refresh();
		assertNotSame(before, DataManager.getInstance(p.getResources()).getMyPresence());
		assertEquals("Available", shown(R.id.AbsentStateText));
	}

	@Test
	public void failedRefreshShowsError() throws Exception {
		open("alice", "secret");
		// With the server stopped the fetch fails; the message only has to start with the
		// localized error text, so further detail may follow it.
		d.server.stop();
		refresh();
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.startsWith(p.getString(R.string.IDS_ERROR_GET_MY_PRESENCE)));
	}

	@Test
	public void setsStateNoteAndValidity() throws Exception {
		open("alice", "secret");
		chooseState(2);
		waitFor(R.id.AbsentStateText, "Busy");
		// Busy makes the validity row visible, with no end chosen yet.
		assertEquals(View.VISIBLE, p.findViewById(R.id.validity).getVisibility());
		assertEquals("Nothing selected", shown(R.id.ValidityText));

		((View) p.findViewById(R.id.NoticeText).getParent()).performClick();
		// The note dialog is the latest one shown, and its custom view is the text field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("At lunch");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(R.id.NoticeText, "At lunch");
		// The header shows the note once one is set; availableClearsTheNote shows it falling back
		// to the state when the note is cleared.
		waitForHeader("At lunch");

		// Position 3 in the validity screen's preset list sets an end one hour ahead, as the check
		// below shows.
		DuranceActivity du = durance();
		((ListView) ((ViewGroup) du.findViewById(R.id.content)).getChildAt(1)).performItemClick(null, 3, 3);
		ScreenSteps.action(d, du, R.drawable.ic_action_save);
		Date hour = (Date) shadowOf(du).getResultIntent().getSerializableExtra(DuranceActivity.EXTRA_TO_DATE);
		// Accepts an end within a minute of now plus 3600000 ms; for example, run at 10:00:00, any
		// end between 10:59:00 and 11:01:00 passes.
		assertTrue(Math.abs(hour.getTime() - System.currentTimeMillis() - 3600000) < 60000);
		back(du);
		waitFor(R.id.ValidityText, until(hour));

		du = durance();
		// Button2 switches the validity screen to a custom date and time.
		du.findViewById(R.id.Button2).performClick();
		Calendar next = Calendar.getInstance();
		// One year ahead keeps the picked end in the future on any run day; the month index 4 is
		// May, because Calendar months count from zero.
		next.add(Calendar.YEAR, 1);
		((DatePicker) du.findViewById(R.id.datePicker1)).updateDate(next.get(Calendar.YEAR), 4, 20);
		((TimePicker) du.findViewById(R.id.timePicker1)).setHour(9);
		((TimePicker) du.findViewById(R.id.timePicker1)).setMinute(30);
		ScreenSteps.action(d, du, R.drawable.ic_action_save);
		Date to = (Date) shadowOf(du).getResultIntent().getSerializableExtra(DuranceActivity.EXTRA_TO_DATE);
		// Reading the saved end back through Calendar checks that the picked 20th and 9 o'clock
		// survived the save.
		next.setTime(to);
		assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(20, next.get(Calendar.DAY_OF_MONTH));
		back(du);
		waitFor(R.id.ValidityText, until(to));

		JsonObject alice = null;
		// Another user's favorites are read straight from the server, to prove the state and note
		// were sent and not only shown.
		for (JsonElement e : new StandInClient(d.http(), "bob", "builder").get("favorites/").json().getAsJsonObject()
				.getAsJsonArray("contacts")) {
			// Keeps the last contact whose sip address matches; if none matches the variable stays
			// null and the next line throws.
			alice = "sip:alice@example.org".equals(e.getAsJsonObject().get("sipaddress").getAsString()) ? e.getAsJsonObject() : alice;
		}
		assertEquals("BUSY", alice.getAsJsonObject("contactstate").get("state").getAsString());
		assertEquals("At lunch", alice.get("note").getAsString());
	}

	@Test
	public void availableClearsTheNote() throws Exception {
		open("alice", "secret");
		// Position 0, NOTABSENT, clears the note too, so the note row shows its empty text and the
		// header shows the state.
		chooseState(0);
		waitFor(R.id.NoticeText, "No note");
		waitForHeader("Available");
	}

	@Test
	public void pastValidityIsDroppedAndTrashClearsIt() throws Exception {
		open("carol", "carol2024");
		DuranceActivity du = durance();
		du.findViewById(R.id.Button2).performClick();
		((TimePicker) du.findViewById(R.id.timePicker1)).setHour(0);
		((TimePicker) du.findViewById(R.id.timePicker1)).setMinute(0);
		((DatePicker) du.findViewById(R.id.datePicker1)).updateDate(2000, 0, 1);
		ScreenSteps.action(d, du, R.drawable.ic_action_save);
		// An end in the past is refused: saving leaves RESULT_CANCELED, so nothing is handed back
		// to the presence screen.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(du).getResultCode());

		// Preset 0 is taken next; whatever end it gives is read from the result intent and
		// expected back as the validity text.
		du = durance();
		((ListView) ((ViewGroup) du.findViewById(R.id.content)).getChildAt(1)).performItemClick(null, 0, 0);
		ScreenSteps.action(d, du, R.drawable.ic_action_save);
		back(du);
		waitFor(R.id.ValidityText, until((Date) shadowOf(du).getResultIntent().getSerializableExtra(DuranceActivity.EXTRA_TO_DATE)));

		du = durance();
		// The delete action clears the end, so after handing back the result the row shows its
		// empty text again.
		ScreenSteps.action(d, du, R.drawable.ic_action_delete);
		back(du);
		waitFor(R.id.ValidityText, "Nothing selected");
	}

	@Test
	public void opensAppointmentFromPresenceAndDashboard() throws Exception {
		open("alice", "secret");
		// The appointment rows can fill in after the screen opens, so the test waits for two
		// before clicking the second.
		d.until("both appointments", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) p.findViewById(R.id.appointment)).getChildCount() > 1;
			}
		});
		((ViewGroup) p.findViewById(R.id.appointment)).getChildAt(1).performClick();
		AppointmentDetailsActivity a = d.next(AppointmentDetailsActivity.class);
		assertEquals("Customer visit", text(a.findViewById(R.id.appointmentTitle), android.R.id.text2));
		assertEquals("Harbour Logistics", text(a.findViewById(R.id.appointmentNote), android.R.id.text2));
		assertTrue(text(a.findViewById(R.id.appointmentDate), android.R.id.text2).length() > 0);

		// The dashboard's appointment line opens the first appointment of the presence list, not
		// the one clicked above.
		LineSteps.pick(d, dash, "Appointment");
		a = d.next(AppointmentDetailsActivity.class);
		assertEquals("Team meeting", text(a.findViewById(R.id.appointmentTitle), android.R.id.text2));
		assertEquals("Room 2.14", text(a.findViewById(R.id.appointmentNote), android.R.id.text2));
	}

	@Test
	public void exportsBusinessCardAsQrCode() throws Exception {
		open("alice", "secret");
		p.findViewById(R.id.exportVCardLayout).performClick();
		// Item 0 of the export dialog encodes the business card as a QR code in EncodeActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		EncodeActivity e = d.next(EncodeActivity.class);
		// The card travels as a bundle under ENCODE_DATA; postal uses the semicolon-separated
		// vCard address order with its empty fields kept.
		Bundle card = e.getIntent().getBundleExtra("ENCODE_DATA");
		assertEquals("Alice Adams", card.getString("name"));
		assertEquals("+49 30 5550 101", card.getString("phone"));
		assertEquals("+49 170 5550 101", card.getString("secondary_phone"));
		assertEquals(";;Main Street 1;Berlin;;10115;Germany", card.getString("postal"));
		assertNotNull(((ImageView) e.findViewById(R.id.image_view)).getDrawable());
		// A drawable on the image view shows the code was rendered, and the shown contents include
		// the IMPP line built from the chat address.
		assertTrue(text(e.getWindow().getDecorView(), R.id.contents_text_view).contains("IMPP:xmpp:alice@example.org"));
	}
}
