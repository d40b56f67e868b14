/*
 * Exercises login and logout end to end under Robolectric: input checks, the offer to switch to
 * HTTPS, certificate warnings, the server's interface version, QR-code login, logout from two
 * screens and the suggestions of recent hosts and users. Most tests build on LoginSteps and then
 * check the stored preferences, the server's session count or a dialog text, which is compared
 * against the app's own string resources through text. later advances the main looper 200 ms so
 * delayed work posted by the screens runs. scan encodes a string as a QR image and passes it to
 * the capture screen through the scan.picture system property.
 */
package com.evvenex.apps.procallmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.MyPresenceActivity;
import com.evvenex.apps.procallmobile.ui.settings.CertificateDetailsActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import standin.server.StandInClient;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private static EstosApplicationPreferences prefs() {
		// Casts the Robolectric application, so it requires the app's own application class.
		return ((EstosApplication) RuntimeEnvironment.getApplication()).getPreferences();
	}

	private static String text(int id, Object... args) {
		// Formats a string resource with arguments, such as the version-too-old message with its
		// two version strings.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void awaitSessions(final String user, final int count) throws Exception {
		d.until(user + "'s event sessions: " + count, new Callable<Boolean>() {
			public Boolean call() {
				// The count is compared exactly, so a test can wait for 0 after a logout as well
				// as for 1 after a login.
				return d.server.getSessionCount(user) == count;
			}
		});
	}

	/** Runs what the screens post for later (the logout's 100 ms delays). */
	private void later() {
		// 200 ms covers the screens' 100 ms delays with room to spare; idle afterwards runs the
		// work those delays posted.
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		d.idle();
	}

	@Test
	public void splashShowsLoginWithoutStoredLoginAndDashboardWithIt() throws Exception {
		// The login stores the credentials, so the second splash launch goes straight to the
		// dashboard.
		LoginSteps.login(d, "alice", "secret");
		// turned while it shows: the dashboard still opens once
		Robolectric.buildActivity(SplashScreen.class).setup().recreate();
		d.next(EstosDashboardActivity.class);
		Thread.sleep(500);
		d.idle();
		// getNextStartedActivity returns null only when no further start is queued, so a second
		// dashboard started by the recreated splash would fail here.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loginStoresItAndStartsPolling() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		assertEquals("alice", prefs().getUserName());
		// The stored host is the plain HTTP address, kept because login declined the HTTPS offer.
		assertEquals(d.http(), prefs().getServerHost());
		assertTrue(prefs().canCurrentlyAutoLogin());
		d.until("the event session", new Callable<Boolean>() {
			public Boolean call() {
				// A lineevents subscription on the server shows that the event session was opened.
				return d.server.isSubscribed("alice", "lineevents");
			}
		});
	}

	@Test
	public void loginChecksInputAndReportsErrors() throws Exception {
		LoginActivity login = LoginSteps.launch(d);
		LoginSteps.enter(d, login, d.http(), "", "secret");
		assertEquals(text(R.string.IDS_ERROR_LOGIN_MISSING_USER), LoginSteps.awaitDialog(d));
		// With both the user and the host empty in turn, each produces its own error dialog before
		// any request is made.
		LoginSteps.enter(d, login, "", "alice", "secret");
		assertEquals(text(R.string.IDS_ERROR_LOGIN_MISSING_HOST), LoginSteps.awaitDialog(d));

		LoginSteps.enter(d, login, d.http(), "alice", "wrong");
		// A wrong password first brings up the HTTPS offer; only after declining it does the
		// credential error appear.
		assertEquals(text(R.string.IDS_USE_HTTPS_INSTEAD), LoginSteps.awaitDialog(d));
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(text(R.string.IDS_ERROR_LOGIN_INVALID_CREDENTIALS), LoginSteps.awaitDialog(d));

		LoginSteps.enter(d, login, "http://127.0.0.1:1", "alice", "secret");
		LoginSteps.awaitDialog(d);
		// Accepting the offer rewrites the field from http to https, as the next assertion shows;
		// the address then fails as an invalid host, and the app stays logged out.
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://127.0.0.1:1", field(login, R.id.LoginServer));
		assertEquals(text(R.string.IDS_ERROR_LOGIN_INVALID_HOST), LoginSteps.awaitDialog(d));
		assertFalse(prefs().isInLoggedInState());
	}

	@Test
	public void untrustedCertificateIsDeniedOrAcceptedThroughDetails() throws Exception {
		LoginActivity login = LoginSteps.launch(d);
		// The address is typed without a scheme, and the field is rewritten to the full https
		// address.
		LoginSteps.enter(d, login, "127.0.0.1:" + d.server.getHttpsPort(), "alice", "secret");
		assertEquals(d.https(), field(login, R.id.LoginServer));
		assertEquals(text(R.string.IDS_WARNING_INVALID_SERVER_CERTIFICATE_PROCEED), LoginSteps.awaitDialog(d));
		// The positive button denies the certificate here, so nothing is stored and the list stays
		// empty.
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, SSLConnector.instance().listCertificates().length);

		LoginSteps.enter(d, login, d.https(), "alice", "secret");
		LoginSteps.awaitDialog(d);
		// The neutral button opens the certificate details. The intent is caught, the details
		// screen is opened by hand, and its result is handed back to the login screen with
		// receiveResult.
		LoginSteps.press(d, DialogInterface.BUTTON_NEUTRAL);
		Intent shown = d.nextIntent();
		CertificateDetailsActivity details = d.open(CertificateDetailsActivity.class, shown);
		ViewGroup buttons = (ViewGroup) details.findViewById(R.id.buttonPanel);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// The second child of the button panel accepts the certificate; the login then carries on
		// to the dashboard.
		buttons.getChildAt(1).performClick();
		shadowOf(login).receiveResult(shown, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		d.next(EstosDashboardActivity.class);
		// The first stored certificate must equal the server's own.
		assertEquals(d.server.getCertificate(), SSLConnector.instance().listCertificates()[0]);
	}

	@Test
	public void expiredCertificateCanBeIgnoredAcrossRestarts() throws Exception {
		// A separate server is started for this test and stopped in finally, so it does not
		// outlive a failure.
		StandInServer expired = StandInServer.start(0, 0, null, true);
		try {
			LoginActivity login = LoginSteps.launch(d);
			LoginSteps.enter(d, login, "https://127.0.0.1:" + expired.getHttpsPort(), "alice", "secret");
			LoginSteps.awaitDialog(d);
			// The first dialog is answered negatively; the expired-certificate warning follows,
			// and answering that one negatively too lets the login reach the dashboard.
			LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
			assertEquals(text(R.string.IDS_WARNING_EXPIRED_SERVER_CERTIFICATE_PROCEED), LoginSteps.awaitDialog(d));
			LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
			d.next(EstosDashboardActivity.class);

			// Creating the connector again stands for an app restart; after the socket factory is
			// built, listCertificates2 must still hold the expired certificate that was ignored.
			SSLConnector.createInstance(RuntimeEnvironment.getApplication());
			SSLConnector.instance().createLayeredSocketFactory(false);
			assertEquals(expired.getCertificate(), SSLConnector.instance().listCertificates2()[0]);
		} finally {
			expired.stop();
		}
	}

	@Test
	public void incompatibleServerShowsDialogAndClearsCredentials() throws Exception {
		// The server reports a different interface version before login, so the version check
		// fails right after the HTTPS offer is declined.
		d.server.setInterfaceVersion("2.0.0");
		LoginActivity login = LoginSteps.launch(d);
		LoginSteps.enter(d, login, d.http(), "alice", "secret");
		LoginSteps.awaitDialog(d);
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(text(R.string.IDS_ERROR_APP_VERSION_TOO_OLD, "1.0", "6.4.1"), LoginSteps.awaitDialog(d));
		// A failed version check clears the stored user name and password to empty strings.
		assertEquals("", prefs().getUserName());
		assertEquals("", prefs().getPassword());
		assertFalse(prefs().isInLoggedInState());
	}

	@Test
	public void incompatibleServerFoundWhilePollingLogsOut() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		d.until("the event session", new Callable<Boolean>() {
			public Boolean call() {
				return prefs().getLastEventSessionId() != null;
			}
		});
		d.server.setInterfaceVersion("2.0.0");
		// Deleting the session after the version change forces the app to reconnect, and on
		// reconnecting it meets the new version.
		new StandInClient(d.server.getHttpUrl(), "alice", "secret").delete("events/" + prefs().getLastEventSessionId() + "/");
		assertEquals(text(R.string.IDS_ERROR_APP_VERSION_TOO_OLD, "1.0", "6.4.1"), LoginSteps.awaitDialog(d));
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		later();
		d.next(EstosDashboardActivity.class);
		// After the dialog is confirmed and the delays have run, a dashboard start and then a
		// login screen start must be queued, in that order.
		d.next(LoginActivity.class);
		assertEquals("", prefs().getUserName());
		assertFalse(prefs().isInLoggedInState());
	}

	@Test
	public void qrCodeFillsHostAndUserOrReportsNoData() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Both features are registered so that the QR-code button is enabled; the assertion after
		// launch checks this.
		for (String name : new String[] {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_SCREEN_LANDSCAPE}) {
			FeatureInfo feature = new FeatureInfo();
			feature.name = name;
			shadowOf(pm).addSystemAvailableFeature(feature);
		}
		LoginActivity login = LoginSteps.launch(d);
		assertTrue(login.findViewById(R.id.loginUsingQrCode).isEnabled());

		// A code in the app's format fills the host and the user, leaves the password empty and
		// asks for the password of that user.
		scan(login, "PROCALL:USER:{bob}MOBILESERVICE:{" + d.http() + "}");
		assertEquals(text(R.string.IDS_POPUP_ENTER_PWD_FOR_USER, "bob"), LoginSteps.awaitDialog(d));
		assertEquals(d.http(), field(login, R.id.LoginServer));
		assertEquals("bob", field(login, R.id.LoginUsername));
		assertEquals("", field(login, R.id.LoginPassword));

		// A code without the app's data produces the no-data error instead of filling any field.
		scan(login, "https://example.org/");
		assertEquals(text(R.string.IDS_QR_CODE_ERROR_NO_PROCALL_DATA), LoginSteps.awaitDialog(d));
	}

	/** Presses the QR-code button with the given code before the camera. */
	private void scan(LoginActivity login, String code) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// Set bits of the matrix become black pixels and unset bits white, at 300×300
				// pixels to match the encoded size.
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File picture = File.createTempFile("code", ".png");
		ImageIO.write(image, "png", picture);
		// The finally block clears the property and deletes the file, so neither leaks into a
		// later test.
		System.setProperty("scan.picture", picture.getPath());
		try {
			login.findViewById(R.id.loginUsingQrCode).performClick();
			Intent intent = d.nextIntent();
			// The intent must resolve to the ZXing capture activity.
			assertEquals(CaptureActivity.class.getName(), login.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			// The capture screen gets a copy of the intent, while receiveResult below gets the
			// original so the result matches the request.
			CaptureActivity capture = d.open(CaptureActivity.class, new Intent(intent));
			shadowOf(login).receiveResult(intent, shadowOf(capture).getResultCode(),
					shadowOf(capture).getResultIntent());
		} finally {
			System.clearProperty("scan.picture");
			picture.delete();
		}
	}

	@Test
	public void logoutOnLoginScreenEndsSession() throws Exception {
		EstosDashboardActivity dash = LoginSteps.login(d, "alice", "secret");
		// Waiting for one session first makes sure the later drop to 0 really comes from the
		// logout.
		awaitSessions("alice", 1);
		LoginActivity login = LoginSteps.logout(d, dash);
		awaitSessions("alice", 0);
		assertFalse(prefs().isInLoggedInState());
		assertEquals(text(R.string.IDS_LOGIN), field(login, R.id.loginToggleButtonBig));
	}

	@Test
	public void loginFieldsSuggestRecentHostsAndUsers() throws Exception {
		LoginActivity login = LoginSteps.logout(d, LoginSteps.login(d, "alice", "secret"));
		// Lets the logout's delayed work finish before the suggestion lists are queried.
		later();
		assertEquals(d.http(), suggestion(login, R.id.LoginServer, "127.0"));
		// "lic" sits in the middle of the user name, so the suggestion must match more than a
		// prefix.
		assertEquals("alice", suggestion(login, R.id.LoginUsername, "lic"));
	}

	/** The one suggestion that a login field offers for what was typed. */
	private static String suggestion(LoginActivity login, int id, String typed) {
		AutoCompleteTextView field = (AutoCompleteTextView) login.findViewById(id);
		// The query runs on the test thread. Exactly one row is expected, and its first column is
		// returned.
		Cursor suggestions = ((CursorAdapter) field.getAdapter()).runQueryOnBackgroundThread(typed);
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		return suggestions.getString(0);
	}

	@Test
	public void logoutOnOwnPresenceScreenEndsSession() throws Exception {
		EstosDashboardActivity dash = LoginSteps.login(d, "alice", "secret");
		awaitSessions("alice", 1);
		dash.findViewById(R.id.DashboardHeader).performClick();
		MyPresenceActivity presence = d.next(MyPresenceActivity.class);
		// The dashboard is paused by hand as if the presence screen covered it, and it is resumed
		// later; on resume it must move on to the login screen.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(dash);
		// The icon in the presence screen's window triggers the logout.
		presence.getWindow().getDecorView().findViewById(R.id.icon).performClick();
		later();
		assertTrue(presence.isFinishing());
		awaitSessions("alice", 0);
		assertFalse(prefs().isInLoggedInState());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(dash);
		d.idle();
		d.next(LoginActivity.class);
	}
}
