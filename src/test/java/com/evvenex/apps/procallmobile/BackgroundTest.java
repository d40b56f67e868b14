/*
 * Robolectric tests of how the app reacts to system events. Each test starts from a logged-in,
 * connected EventService set up through AppDriver and LoginSteps, and tearDown closes it. The
 * tests check the outcome from outside where they can: the server's session count, another user's
 * view of alice's presence, the alarms the app sets and the crash log file.
 */
package com.evvenex.apps.procallmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.LoginSteps;

import standin.server.StandInClient;

/** What the app does in the background: boot, network changes, screen on/off, crashes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private AppDriver d;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		LoginSteps.login(d, "alice", "secret");
		// Every test starts connected, so any state change it waits for comes from its own
		// broadcast.
		awaitState(EventService.ConnectionState.CONNECTED);
	}

	@After
	public void tearDown() {
		d.close();
	}

	/**
	 * state is final so that the anonymous Callable can read it.
	 */
	private void awaitState(final EventService.ConnectionState state) throws Exception {
		d.until("event service " + state, new Callable<Boolean>() {
			public Boolean call() {
				return d.service.getState() == state;
			}
		});
	}

	@Test
	public void bootStartsServiceThatLogsInWithStoredLogin() throws Exception {
		// The test waits for the server's session count to reach 0 rather than for a local state,
		// so the logout has really arrived at the server.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		d.until("the session to end", new Callable<Boolean>() {
			public Boolean call() {
				return d.server.getSessionCount("alice") == 0;
			}
		});
		// Ends the service as the system would at shutdown. Setting d.service to null makes idle()
		// build a new instance for the next start.
		d.service.onDestroy();
		d.service = null;

		// The boot receiver starts the service, and idle() inside deliver creates it, so it logs
		// in with the stored login.
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		awaitState(EventService.ConnectionState.CONNECTED);
		// Exactly one session is expected, because the old one was ended and only the boot login
		// remains.
		assertEquals(1, d.server.getSessionCount("alice"));
		// The service was started in the background, so no UI was shown.
		assertFalse(EstosApplication.isUiShown);
		EstosApplication.isUiShown = true; // static: keep it from the tests that follow
	}

	@Test
	public void offlineStopsPollingAndOnlineResumesIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same connected network can be restored afterwards.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// Makes a disconnected Wi-Fi network the active one, so any connectivity check sees no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// The receiver does not stop the service directly. It sets an alarm whose intent carries
		// ACTION_STOP, and this call fires that alarm.
		fireAlarmAfter(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), EventService.ACTION_STOP);
		awaitState(EventService.ConnectionState.DISCONNECTED);

		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Once the network is back, the alarm carries ACTION_LOGIN, and the service connects
		// again.
		fireAlarmAfter(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), EventService.ACTION_LOGIN);
		awaitState(EventService.ConnectionState.CONNECTED);
	}

	/** Delivers a system broadcast to the receivers that the manifest declares for it, as the system does. */
	private void deliver(Intent broadcast) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
		// Asserts that exactly one receiver in the manifest takes the broadcast.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);
		// The receiver may have started the service or set an alarm, and idle() delivers both.
		d.idle();
	}

	/** Delivers the system broadcast, then fires the alarm it set (for the service action) when it is due. */
	private void fireAlarmAfter(Intent broadcast, String action) throws Exception {
		deliver(broadcast);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Takes the next alarm without removing it, and the assert checks that it was set for the
		// expected service action.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
		// Fires the alarm at once, whatever its trigger time.
		alarms.fireAlarm(alarm);
		// The fired intent starts the service with the action, and idle() runs it.
		d.idle();
	}

	@Test
	public void screenOffSetsIdleAndScreenOnResetsIt() throws Exception {
		// bob queries the server as a separate client, so the checks read alice's presence from
		// outside the app.
		final StandInClient bob = new StandInClient(d.server.getHttpUrl(), "bob", "builder");
		// The test waits until the server lists alice as IDLE after the screen goes off.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		d.until("alice to be idle", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Searches the answer body as plain text, so any occurrence of IDLE in it counts.
				return bob.get("contacts/?search=alice").body.contains("IDLE");
			}
		});
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		d.until("alice to be back", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !bob.get("contacts/?search=alice").body.contains("IDLE");
			}
		});
	}

	@Test
	public void uncaughtExceptionsAreAppendedToTracesFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (final String message : new String[] {"first failure", "second failure"}) {
			// Each failure runs on its own thread, so the uncaught-exception handler sees it
			// instead of the test.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException(message);
				}
			});
			thread.start();
			// The handler runs on the failing thread before it ends, so join returns only after
			// that failure has been written.
			thread.join();
		}
		// The log file is held in a static field of the application.
		File traces = EstosApplication.stackTraceLogfile;
		String log = new String(Files.readAllBytes(traces.toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.startsWith("Crashlog from: "));
		// Checks the order: the first crash is logged before the second.
		assertTrue(log, log.indexOf("first failure") < log.indexOf("second failure"));
	}
}
