/*
 * Tests the settings screens under Robolectric: the settings list, the support page and its
 * problem report, hints, stored server certificates, the license and version pages, and the device
 * phone number. Each test gets its own AppDriver and either logs in or launches the login screen.
 * It then opens a settings row through page, which clicks the row and returns the
 * PreferenceDetailsActivity it starts; the same activity class shows a different page for each
 * row. Rows are read back as "title: value" strings so whole pages can be compared as lists.
 * awaitRows polls until a list matches, because some values arrive from the server later.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;
import com.evvenex.apps.procallmobile.ui.LoginActivity;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineSteps;
import com.evvenex.apps.procallmobile.ui.mypresence.ChooseNumberActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.LineConfigurationActivity;
import com.evvenex.apps.procallmobile.utils.XLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	/** Taps a row of the settings list and opens the page it starts. */
	private PreferenceDetailsActivity page(SettingsActivity settings, int row) throws Exception {
		ListView rows = (ListView) settings.findViewById(android.R.id.list);
		// performItemClick needs a view, so a fresh row view is built for the position, and row is
		// passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return d.next(PreferenceDetailsActivity.class);
	}


	/** A two-line row as "title: value". */
	private static String row(View row) {
		// Joins text1 and text2 of a row; for example, a row titled Issuer with the value x gives
		// "Issuer: x".
		return text(row, android.R.id.text1) + ": " + text(row, android.R.id.text2);
	}

	/** The rows of a page's list. */
	private static List<String> rows(Activity page) {
		ListView list = (ListView) page.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		// Builds every row through the adapter rather than reading visible children, so rows off
		// screen count too; an empty adapter gives an empty list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(row(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private void awaitRows(final Activity page, String... expected) throws Exception {
		final List<String> rows = Arrays.asList(expected);
		d.until("the rows " + rows, new Callable<Boolean>() {
			public Boolean call() {
				// List equality is ordered, so extra, missing or reordered rows keep the wait
				// going until it gives up.
				return rows.equals(rows(page));
			}
		});
	}

	private static String hex(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			// Writes each byte as two upper-case hex digits, reading a negative byte as unsigned,
			// and joins them with colons; the bytes 0x0A and -1 give "0A:FF".
			b.append(b.length() > 0 ? ":" : "").append(String.format("%02X", x));
		}
		return b.toString();
	}

	private static String read(ZipFile zip, String name) throws Exception {
		// The \\A delimiter makes next return the whole entry as one token.
		return new Scanner(zip.getInputStream(zip.getEntry(name)), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void settingsListAndLoginData() throws Exception {
		// Reached here from the dashboard tile; the other tests open settings through the menu
		// key.
		SettingsActivity settings = ScreenSteps.tile(d, LoginSteps.login(d, "alice", "secret"), DashboardItems.ID_SETTINGS,
				SettingsActivity.class);
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are the row labels themselves, so each one is cast to String.
			labels.add((String) list.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList("Login data", "Feedback", "Hints", "Certificates", "Licenses", "Version info"), labels);
		// login data opens the login screen in its settings mode, with the data of the logged-in user
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The login screen must carry the settings action and be filled with the current user and
		// the address from d.http().
		LoginActivity login = d.next(LoginActivity.class);
		assertEquals(LoginActivity.ACTION_FROM_SETTINGS, login.getIntent().getAction());
		assertEquals("alice", ((TextView) login.findViewById(R.id.LoginUsername)).getText().toString());
		assertEquals(d.http(), ((TextView) login.findViewById(R.id.LoginServer)).getText().toString());
	}

	@Test
	public void supportOpensTheWebSiteAndMailsAProblemReport() throws Exception {
		// the device's storage is mounted; this process has not picked its log folder yet (XLog keeps
		// the one of an earlier test's storage otherwise)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The field is static, so set takes null as its target object; setAccessible lets the test
		// write it from outside XLog.
		Field logDirectory = XLog.class.getDeclaredField("_logDirectory");
		logDirectory.setAccessible(true);
		logDirectory.set(null, null);
		// Row 1 of the settings list is the support page.
		final PreferenceDetailsActivity support = page(LoginSteps.menuKey(d, LoginSteps.login(d, "alice", "secret")), 1);
		support.findViewById(R.id.websiteButton).performClick();
		Intent web = d.nextIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.org", web.getDataString());

		// a background thread of the app crashed earlier
		Thread crash = new Thread(new Runnable() {
			// The exception escapes run uncaught; the crash.log in the zip must later contain its
			// message.
			public void run() {
				throw new IllegalStateException("crash for the report");
			}
		});
		// join waits for the thread to end, so its crash has been handled before the report is
		// built.
		crash.start();
		crash.join();
		// the event service has asked the server for its versions
		d.until("the server's versions", new Callable<Boolean>() {
			// The system info in the report includes the server's versions, so the test waits
			// until they are known.
			public Boolean call() {
				return support.binder.data().getVersion() != null;
			}
		});
		// report a problem: pick the kind of problem from the menu
		support.findViewById(R.id.reportProblemButton).performClick();
		// Item 0 of the problem-kind menu is the kind that gives the subject checked below; idle
		// lets the report be built before the chooser intent is read.
		ListView kinds = ShadowAlertDialog.getLatestAlertDialog().getListView();
		kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
		d.idle();
		Intent chooser = d.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent is wrapped in a chooser, so it is taken from EXTRA_INTENT.
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Problem Report: Server - Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// the attached zip holds today's log file, the crash log and the system info
		ZipFile zip = new ZipFile(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(zip.entries())) {
			names.add(e.getName());
		}
		assertEquals(3, names.size());
		// The first entry is the daily log, named by its date digits, an underscore and a number.
		assertTrue(names.get(0), names.get(0).matches("\\d{4}-\\d{2}-\\d{2}_\\d+\\.txt"));
		assertTrue(read(zip, "crash.log").contains("crash for the report"));
		// The system info uses CRLF line ends and lists the mobile service version before the
		// server version.
		assertTrue(read(zip, "system_info.txt").contains("MobileService Version: 6.4.1.120\r\nUC-Server Version: 6.4.1\r\n"));
		zip.close();
	}

	@Test
	public void hintsForgetTheRememberedAnswer() throws Exception {
		EstosDashboardActivity dash = LoginSteps.login(d, "alice", "secret");
		// the user answered the lock-contact question and asked not to be asked again
		dash.getPreferences().setBlockContactOnDelete("blockContactOnDeleteYES");
		// Row 2 is the hints page; before the click, its check is off while an answer is
		// remembered.
		PreferenceDetailsActivity hints = page(LoginSteps.menuKey(d, dash), 2);
		CheckedTextView check = (CheckedTextView) hints.findViewById(R.id.checkmarkShowNotifications);
		assertFalse(check.isChecked());
		assertTrue(text(hints.findViewById(R.id.Container), R.id.showNotificationsLabel).contains("\"Do not show this hint again\""));
		hints.findViewById(R.id.Container).performClick();
		// The click clears the remembered answer to null, checks the mark and disables the row so
		// it cannot be used again.
		assertNull(dash.getPreferences().doBlockContactOnDelete());
		assertTrue(check.isChecked());
		assertFalse(hints.findViewById(R.id.Container).isEnabled());
	}

	@Test
	public void certificatesStoredEarlierAreListedAndDeletedBeforeLogin() throws Exception {
		// an earlier run accepted the server's certificate (also as expired) and logged out; the app starts again
		LoginActivity login = LoginSteps.launch(d);
		// Logs in over HTTPS, which brings up the certificate dialog before the dashboard opens.
		LoginSteps.enter(d, login, d.https(), "alice", "secret");
		LoginSteps.awaitDialog(d);
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		// Puts the server certificate into the second store too, so both stores hold it before
		// logout.
		SSLConnector.instance().addCertificates2(d.server.getCertificate());
		LoginSteps.logout(d, d.next(EstosDashboardActivity.class));
		// A new connector instance plays the next app start, picking up what was stored.
		SSLConnector.createInstance(RuntimeEnvironment.getApplication());
		login = LoginSteps.launch(d);
		// Before any login, settings are reached through the login screen's action bar.
		ScreenSteps.action(d, login, R.drawable.ic_action_settings);
		SettingsActivity settings = d.next(SettingsActivity.class);
		PreferenceDetailsActivity certificates = page(settings, 3);
		// The only stored entry is the local test server, listed by its host as both title and
		// value.
		assertEquals(Arrays.asList("127.0.0.1: 127.0.0.1"), rows(certificates));

		// deleted from the details: the screen closes, the list is empty, and so are both stores after the next start
		ListView list = (ListView) certificates.findViewById(android.R.id.list);
		// Row 0 opens the details of the one stored certificate.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final CertificateDetailsActivity details = d.next(CertificateDetailsActivity.class);
		ScreenSteps.action(d, details, R.drawable.ic_action_delete);
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("the delete done", new Callable<Boolean>() {
			public Boolean call() {
				// The poll runs the main looper in 100 ms steps so the delete can progress, and
				// stops when the screen finishes or its progress ends; the assertion below then
				// requires finishing.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return details.isFinishing() || !details.isOnProgress();
			}
		});
		assertTrue(details.isFinishing());
		// Opening row 3 again builds a new page, whose list must now be empty.
		assertEquals(Arrays.asList(), rows(page(settings, 3)));
		SSLConnector.createInstance(RuntimeEnvironment.getApplication());
		// A fresh connector must load nothing from either store, which shows the delete reached
		// storage.
		assertEquals(0, SSLConnector.instance().listCertificates().length);
		assertEquals(0, SSLConnector.instance().listCertificates2().length);
	}

	@Test
	public void certificateDetailsAndDelete() throws Exception {
		LoginActivity login = LoginSteps.launch(d);
		LoginSteps.enter(d, login, d.https(), "alice", "secret");
		LoginSteps.awaitDialog(d);
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		PreferenceDetailsActivity certificates = page(LoginSteps.menuKey(d, d.next(EstosDashboardActivity.class)), 3);
		ListView list = (ListView) certificates.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final CertificateDetailsActivity details = d.next(CertificateDetailsActivity.class);
		X509Certificate cert = d.server.getCertificate();
		// The button panel is hidden when the details are opened from the certificate list.
		assertEquals(View.GONE, details.findViewById(R.id.buttonPanel).getVisibility());
		assertEquals("Subject: 127.0.0.1", row(details.findViewById(R.id.certSubjectCN)));
		assertEquals("Issuer: 127.0.0.1", row(details.findViewById(R.id.certIssuerCN)));
		// Only the year of notAfter is matched, so the check does not depend on the screen's date
		// format.
		assertTrue(row(details.findViewById(R.id.certValidUntil)).matches("Valid until: .*"
				+ new SimpleDateFormat("yyyy").format(cert.getNotAfter()) + ".*"));
		assertEquals("Certificate type: X.509 v3", row(details.findViewById(R.id.certType)));
		// Fingerprints are the colon-joined hex of the SHA-1 and MD5 digests of the certificate's
		// DER encoding, computed from the server's own certificate.
		assertEquals("SHA-1 Fingerprint: " + hex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())),
				row(details.findViewById(R.id.certSHA1Fingerprint)));
		assertEquals("MD5 Fingerprint: " + hex(MessageDigest.getInstance("MD5").digest(cert.getEncoded())),
				row(details.findViewById(R.id.certMD5Fingerprint)));
		// The serial is upper-case hex with a colon after each pair except the last; for example,
		// 1A2B3C becomes 1A:2B:3C.
		assertEquals("Serial number: " + cert.getSerialNumber().toString(16).toUpperCase().replaceAll("(..)(?!$)", "$1:"),
				row(details.findViewById(R.id.certSerialNumber)));

		// delete, once confirmed: the certificate is gone, the check finds the server untrusted and logs out
		ScreenSteps.action(d, details, R.drawable.ic_action_delete);
		// Confirms the delete; removing the certificate in use makes the server untrusted, so the
		// poll below waits for the logged-in flag to clear.
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("the logout", new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return !details.getPreferences().isInLoggedInState();
			}
		});
		// The details screen must be finishing and the first store empty once the logout is seen.
		assertTrue(details.isFinishing());
		assertEquals(0, SSLConnector.instance().listCertificates().length);
	}

	@Test
	public void licensePageShowsTheLicenseInfo() throws Exception {
		PreferenceDetailsActivity license = page(LoginSteps.menuKey(d, LoginSteps.login(d, "alice", "secret")), 4);
		// The shadow records the loaded URL instead of rendering it; the page loads a raw resource
		// through the android_res URL.
		assertEquals("file:///android_res/raw/license_info.htm",
				shadowOf((WebView) license.findViewById(R.id.web_view)).getLastLoadedUrl());
		// Reads the raw resource itself to check that it is an HTML document.
		assertTrue(new Scanner(license.getResources().openRawResource(R.raw.license_info), "UTF-8").useDelimiter("\\A").next()
				.contains("<html>"));
	}

	@Test
	public void versionInfoFromTheServerOrNotAvailable() throws Exception {
		SettingsActivity settings = LoginSteps.menuKey(d, LoginSteps.login(d, "alice", "secret"));
		// The app version comes from the package manager, so the expected row follows the build.
		String app = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		PreferenceDetailsActivity version = page(settings, 5);
		// The server versions arrive after the page opens, hence awaitRows instead of a single
		// assert.
		awaitRows(version, "App version: " + app, "Mobile service: 6.4.1.120", "Server: 6.4.1");
		// Finishing the page lets the next click start a new one.
		version.finish();
		// the server is gone: its versions are not available
		d.server.stop();
		// With the server stopped, both server rows fall back to the not-available text while the
		// app version stays.
		awaitRows(page(settings, 5), "App version: " + app, "Mobile service: Not available", "Server: Not available");
	}

	@Test
	public void deviceNumberIsSavedAndOfferedForForwarding() throws Exception {
		final EstosDashboardActivity dash = LoginSteps.login(d, "alice", "secret");
		// no row opens the device page: it is the page without a setting
		PreferenceDetailsActivity device = d.open(PreferenceDetailsActivity.class, new Intent(dash, PreferenceDetailsActivity.class));
		((EditText) device.findViewById(R.id.PhoneNumber)).setText("+49 170 5550 999");
		// The login-icon action saves the number and closes the page.
		ScreenSteps.action(d, device, R.drawable.ic_action_login);
		assertTrue(device.isFinishing());
		assertEquals("+49 170 5550 999", dash.getPreferences().getPhoneNumber());
		// a change left with back is saved only when confirmed
		device = d.open(PreferenceDetailsActivity.class, new Intent(dash, PreferenceDetailsActivity.class));
		((EditText) device.findViewById(R.id.PhoneNumber)).setText("+49 170 0000 000");
		// A changed number left with back asks first; the negative answer discards the change and
		// closes the page, so the saved number stays.
		device.onBackPressed();
		assertEquals("Save the changes?", LoginSteps.awaitDialog(d));
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(device.isFinishing());
		assertEquals("+49 170 5550 999", dash.getPreferences().getPhoneNumber());

		// the line's forwarding offers it first, as this phone's number
		d.until("the lines on the dashboard", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) dash.findViewById(R.id.lines)).getChildCount() >= 2;
			}
		});
		// The dialpad of the first line leads to its configuration, whose forward selector lists
		// numbers with the saved device number first.
		LineSteps.dialpad(d, dash, "+49305550101").findViewById(R.id.btn_settings).performClick();
		d.next(LineConfigurationActivity.class).findViewById(R.id.ForwardSelector).performClick();
		ListView numbers = (ListView) d.next(ChooseNumberActivity.class).findViewById(android.R.id.list);
		assertEquals("My phone: +49 170 5550 999", row(numbers.getAdapter().getView(0, null, numbers)));
	}
}
