/*
 * Shared login and logout sequences used by the screen tests. launch goes from the splash screen
 * to the login screen, enter fills the form and presses the toggle button, and awaitDialog and
 * press handle the alert dialogs the login raises. login chains these and always answers the first
 * dialog with the negative button. logout reaches the login screen through the settings menu.
 * Every step that presses something resets ShadowAlertDialog just before the press, so awaitDialog
 * only ever sees dialogs raised after that press.
 */
package com.evvenex.apps.procallmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.settings.SettingsActivity;

/** Steps the user takes to get in: launcher, login screen, dashboard. */
public final class LoginSteps {

	private LoginSteps() {
	}

	/** Launches the app from its launcher activity and takes it to the login screen. */
	public static LoginActivity launch(AppDriver d) throws Exception {
		Robolectric.buildActivity(SplashScreen.class).setup();
		return d.next(LoginActivity.class);
	}

	/** Types host, user and password into the login screen and presses Login. */
	public static void enter(AppDriver d, LoginActivity login, String host, String user, String pass) {
		((TextView) login.findViewById(R.id.LoginServer)).setText(host);
		((TextView) login.findViewById(R.id.LoginUsername)).setText(user);
		((TextView) login.findViewById(R.id.LoginPassword)).setText(pass);
		// Without this reset, a dialog left over from an earlier attempt would satisfy awaitDialog
		// at once and return a stale message.
		ShadowAlertDialog.reset();
		login.findViewById(R.id.loginToggleButtonBig).performClick();
		d.idle();
	}

	/** Waits for the next dialog the app shows (since the last press) and returns its message. */
	public static String awaitDialog(AppDriver d) throws Exception {
		d.until("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// String.valueOf turns a null message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The dialog shown last, or null. */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
	public static void press(AppDriver d, int which) {
		AlertDialog dialog = dialog();
		// The dialog reference is taken before the reset, and the reset comes before the click,
		// because the button's action may raise the next dialog. If no dialog was shown, dialog is
		// null and getButton throws a NullPointerException.
		ShadowAlertDialog.reset();
		dialog.getButton(which).performClick();
		d.idle();
	}

	/**
	 * Logs in as the user does: launcher, login screen with the server's plain HTTP address (keeping
	 * it when asked about HTTPS), then the dashboard opens.
	 */
	public static EstosDashboardActivity login(AppDriver d, String user, String pass) throws Exception {
		enter(d, launch(d), d.http(), user, pass);
		// The message itself is not checked here; only the negative answer matters.
		awaitDialog(d);
		press(d, DialogInterface.BUTTON_NEGATIVE);
		return d.next(EstosDashboardActivity.class);
	}

	/** Presses the menu key, which opens the settings list. */
	public static SettingsActivity menuKey(AppDriver d, Activity screen) throws Exception {
		// onKeyDown is called on the activity directly rather than dispatched through its window.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return d.next(SettingsActivity.class);
	}

	/** Logs out on the login screen, reached through the settings, and returns the login screen shown then. */
	public static LoginActivity logout(AppDriver d, EstosDashboardActivity dash) throws Exception {
		ListView list = (ListView) menuKey(d, dash).findViewById(android.R.id.list);
		// The first entry of the settings list is the one that leads to the login screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		LoginActivity login = d.next(LoginActivity.class);
		// The toggle button must read as logout, which proves the login screen opened in the
		// logged-in state; the click below therefore logs out rather than logs in.
		assertEquals(login.getString(R.string.IDS_LOGOUT), ((TextView) login.findViewById(R.id.loginToggleButtonBig)).getText().toString());
		login.findViewById(R.id.loginToggleButtonBig).performClick();
		// the logout's 100 ms delays
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		// Runs whatever the delayed tasks posted in turn.
		d.idle();
		// A fresh login screen is expected after the logout, and it is returned instead of the one
		// opened before.
		return d.next(LoginActivity.class);
	}
}
