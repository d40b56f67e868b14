/*
 * Drives the whole app under Robolectric for end-to-end tests against a local test server. The
 * constructor resets DataManager's singleton and starts the server. idle() is the pump every step
 * relies on: it turns started services into calls on one EventService instance and then runs the
 * main looper. until() and nextIntent() repeat idle() with real sleeps while the server answers on
 * its own threads, and next() and open() bring up activities. close() must run at the end of every
 * test so that no thread or session carries over into the next one.
 */
package com.evvenex.apps.procallmobile;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.service.EventService;

import standin.server.StandInServer;

/**
 * Test glue: starts the stand-in server and plays the part of the system that Robolectric leaves
 * to the test: it creates the real EventService when the app starts it, hands its binder to the
 * bindings, delivers further service starts, and opens the activities the app starts.
 */
public final class AppDriver {
	public final StandInServer server;
	public EventService service;
	/**
	 * Holds Robolectric's record of started services and activities. The app's calls fill it, and
	 * this driver drains it.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	/**
	 * Counts onStartCommand calls so that each delivery gets a new start id, as the system would
	 * give.
	 */
	private int startId;

	public AppDriver() throws Exception {
		// Each test is a new process: the app's data must not outlive the previous test.
		Field data = DataManager.class.getDeclaredField("instance");
		data.setAccessible(true);
		// The field is static, so the target object passed to set is null.
		data.set(null, null);
		server = StandInServer.start(0, 0);
		// Runs whatever the reset and the server start left due on the main looper.
		idle();
	}

	public String http() {
		return "http://127.0.0.1:" + server.getHttpPort();
	}

	public String https() {
		return "https://127.0.0.1:" + server.getHttpsPort();
	}

	/** Delivers the services started so far and runs what is due on the main looper. */
	public void idle() {
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			// Only the first start builds the service. Later intents go to the same instance, as a
			// running service on a device gets further onStartCommand calls.
			if (service == null) {
				service = Robolectric.buildService(EventService.class, intent).create().get();
				// Registers the binder so that bindService calls for EventService receive it.
				// Without this step the app's bindings would never connect.
				app.setComponentNameAndServiceForBindService(
						new ComponentName(RuntimeEnvironment.getApplication(), EventService.class), service.onBind(intent));
			}
			// Robolectric's create() runs only onCreate, so every intent, the first one included,
			// needs this call to be handled.
			service.onStartCommand(intent, 0, ++startId);
		}
		// Runs the main looper's due tasks, including callbacks posted from other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds, as a device would while the server answers. */
	public void until(String what, Callable<Boolean> condition) throws Exception {
		// Uses wall-clock time, because the server's answers arrive on real threads and not with
		// the looper.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle();
			// Gives the server and network threads time to work without a busy loop.
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity intent the app fires and takes it. */
	public Intent nextIntent() throws Exception {
		until("an activity to be started", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place for getNextStartedActivity to take below.
				return app.peekNextStartedActivity() != null;
			}
		});
		return app.getNextStartedActivity();
	}

	/** Opens the activity that the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = nextIntent();
		String name;
		// An explicit intent names its class. An implicit one is resolved against the manifest, as
		// the system would do.
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			// info is null when no activity matches, which ends the test with a
			// NullPointerException here.
			name = info.activityInfo.name;
		}
		if (!name.equals(expected.getName())) {
			throw new AssertionError("started " + name + ", expected " + expected.getName());
		}
		// The unchecked cast holds because the name was just checked to equal expected's name.
		return open((Class<T>) Class.forName(name), intent);
	}

	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity is fully on
		// screen.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Starting the activity may have started the service or posted work, so idle() runs it.
		idle();
		return activity;
	}

	/**
	 * Ends the app as the end of its process would, so that nothing of this test runs into the
	 * next: lets the service's queued eventing changes finish (none may restart polling after the
	 * stop), stops polling, waits for the polling and session cleanup threads to end and runs what
	 * they posted to the main looper, then stops the server.
	 */
	public void close() {
		try {
			if (service != null) {
				// Reads the eventingTypeChanger field by reflection, so renaming that field in
				// EventService breaks this call.
				finish(service, "eventingTypeChanger");
				// The stop goes through onStartCommand like any other start and uses the next
				// start id.
				service.onStartCommand(new Intent(EventService.ACTION_STOP), 0, ++startId);
			}
			awaitThreads("EventPollingThread", "SessionCleanupThread");
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exception e) {
			throw new AssertionError("the app did not end", e);
		} finally {
			// The server is stopped even when the app did not end, so the next test starts a
			// server of its own.
			server.stop();
		}
	}

	/** Shuts down an executor field of the object and waits for the jobs it has taken. */
	private static void finish(Object owner, String field) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		// A null field is skipped.
		ExecutorService executor = (ExecutorService) f.get(owner);
		if (executor != null) {
			// shutdown lets jobs already queued run but refuses new ones, and awaitTermination
			// waits for them to finish.
			executor.shutdown();
			if (!executor.awaitTermination(20, TimeUnit.SECONDS)) {
				throw new AssertionError(field + " still runs");
			}
		}
	}

	/**
	 * Waits until no thread of the names runs. A cancelled polling thread may sit in its retry wait:
	 * it is woken, and then sees that it is cancelled.
	 */
	private static void awaitThreads(String... names) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			Thread alive = null;
			// Scans all live threads by name on each round, so a thread started during the wait is
			// also caught.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && Arrays.asList(names).contains(t.getName())) {
					alive = t;
				}
			}
			if (alive == null) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(alive.getName() + " still runs");
			}
			// Only a polling thread in a timed wait is interrupted. Any other thread is simply
			// waited for.
			if (alive.getState() == Thread.State.TIMED_WAITING && alive.getName().equals("EventPollingThread")) {
				alive.interrupt();
			}
			// Waits at most 100 ms, then scans again until the 20 s deadline.
			alive.join(100);
		}
	}
}
