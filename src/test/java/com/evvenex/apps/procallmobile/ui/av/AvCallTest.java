/*
 * Drives audio and video calls in the app under Robolectric, with Bob acting through a Partner
 * whose await, answer, call and drop exchange AV_* events with the server that the AppDriver runs.
 * Each test starts in setUp, which poses as an ARM device on Wi-Fi and clears the static state of
 * PeerconnectionManager, and ends in tearDown, which stops the partner, closes any manager, clears
 * the statics again and restores os.arch. The helpers build on each other: bobsDetails logs Alice
 * in and opens Bob's contact, call starts an audio call from there and lets Bob answer, and
 * incoming waits until Alice is reachable before Bob rings her.
 */
package com.evvenex.apps.procallmobile.ui.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.av.PeerconnectionManager;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.contacts.ContactDetailsActivity;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Audio/video calls between Alice (the app) and Bob (played through the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class AvCallTest {
	/**
	 * Driver of the app and its server, created fresh in each setUp and closed in tearDown.
	 */
	private AppDriver d;
	private Partner bob;
	/**
	 * The real os.arch from before the test, written back in tearDown so later tests in the same
	 * JVM see it again.
	 */
	private String arch;

	@Before
	public void setUp() throws Exception {
		// The AV code runs on ARM devices only: the test plays one.
		arch = System.getProperty("os.arch");
		// Set before the app starts, so the AV code sees an ARM device; nonArmDeviceRefusesCalls
		// overrides this within its own test.
		System.setProperty("os.arch", "aarch64");
		// Clears what earlier tests left in PeerconnectionManager's statics before this test's app
		// is started.
		newProcess();
		// On Wi-Fi: no hint about TURN servers on mobile networks before a call.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Created only after the architecture and the network are set, so the app starts under
		// them.
		d = new AppDriver();
		// Bob's login and SIP address; bobsDetails finds his contact among Alice's favourites by
		// this same address.
		bob = new Partner(d, "bob", "builder", "sip:bob@example.org");
	}

	@After
	public void tearDown() throws Exception {
		// Bob is stopped first, then the manager is closed if a test created one, since instance()
		// is null when none was.
		bob.stop();
		if (PeerconnectionManager.instance() != null) {
			PeerconnectionManager.instance().close();
		}
		d.close();
		// Clears the statics again, so a manager built in this test is not seen by the next one.
		newProcess();
		System.setProperty("os.arch", arch);
	}

	@Test
	public void outgoingCallRingsAndOpensCallOnAnswer() throws Exception {
		// call() already checks the ringing texts and the audio-only call type; here only the open
		// call screen is left to check.
		assertFalse(call().isFinishing());
	}

	@Test
	public void outgoingCallCancelledWhileRinging() throws Exception {
		bobsDetails().findViewById(R.id.contact_start_audiochat).performClick();
		ConnectingActivity ringing = d.next(ConnectingActivity.class);
		// Waits until Bob has the new call, so the decline below ends a call he already knows
		// about.
		bob.await(d, "AV_NEWCALL");
		ringing.findViewById(R.id.btnDecline).performClick();
		bob.await(d, "AV_DROPCALL");
		assertTrue(ringing.isFinishing());
	}

	@Test
	public void incomingVideoCallRingsAndOpensCallOnAccept() throws Exception {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registers a front-facing camera at index 0, so the app has a camera to send video from
		// when Bob's video call is accepted.
		ShadowCamera.addCameraInfo(0, front);
		ConnectingActivity ringing = incoming(true);
		assertEquals("Incoming call...", ((TextView) ringing.findViewById(R.id.txtLblStatus)).getText().toString());
		assertTrue(shadowOf((Vibrator) ringing.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(View.VISIBLE, ringing.findViewById(R.id.btnAcceptVideo).getVisibility());
		ringing.findViewById(R.id.btnAcceptVideo).performClick();
		// Accepting with video sends AV_CONNECT with call type JSEP_AV, whereas call() sees JSEP_A
		// for an audio-only call.
		JsonObject connect = bob.await(d, "AV_CONNECT");
		assertEquals("JSEP_AV", connect.get("calltype").getAsString());
		// Bob completes the connection and sends candidates; only then does the call screen open.
		bob.connected(connect);
		bob.sendCandidates();
		d.next(CallActivity.class);
		assertTrue(PeerconnectionManager.instance().isSendingVideoToRemote());
	}

	@Test
	public void incomingCallDeclined() throws Exception {
		ConnectingActivity ringing = incoming(false);
		// On an audio-only call the video accept button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, ringing.findViewById(R.id.btnAcceptVideo).getVisibility());
		ringing.findViewById(R.id.btnDecline).performClick();
		bob.await(d, "AV_DROPCALL");
		assertTrue(ringing.isFinishing());
		// Declining must also stop the ringing vibration.
		assertFalse(shadowOf((Vibrator) ringing.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void muteAndSpeakerThenHangUp() throws Exception {
		CallActivity screen = call();
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		// Moves the main looper on by one second, so delayed work after the connect, such as
		// switching on the speaker, has run.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue("speaker switched on once connected", audio.isSpeakerphoneOn());
		// A touch on the content view opens the call controls as an AlertDialog; the latest
		// dialog's view is searched for the toggles.
		screen.findViewById(android.R.id.content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View controls = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		controls.findViewById(R.id.toggle_mic).performClick();
		controls.findViewById(R.id.toggle_speaker).performClick();
		assertTrue(audio.isMicrophoneMute());
		// After the click the mic toggle reads unchecked while the microphone is muted.
		assertFalse(((ToggleButton) controls.findViewById(R.id.toggle_mic)).isChecked());
		assertFalse(audio.isSpeakerphoneOn());
		// Switching the speaker off by hand also clears the static auto-enable flag; newProcess
		// sets it back to true for the next test.
		assertFalse(PeerconnectionManager.LOUDSPEAKER_AUTO_ENABLE);
		// The hang-up control is found by its text in the dialog's view tree.
		withText(controls, screen.getString(R.string.IDS_HANGUP)).performClick();
		bob.await(d, "AV_DROPCALL");
		assertTrue(screen.isFinishing());
		assertFalse("the next call starts unmuted", audio.isMicrophoneMute());
	}

	@Test
	public void remoteHangUpClosesCallWithToast() throws Exception {
		final CallActivity screen = call();
		// Bob ends the call from his side.
		bob.drop();
		d.until("call screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The remote hang-up is shown to Alice as a toast with this string.
		assertEquals(screen.getString(R.string.IDS_REMOTE_HANGUP), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callDuringCallIsAnsweredBusy() throws Exception {
		CallActivity screen = call();
		// A second partner, Carol, calls Alice while her call with Bob is running.
		Partner carol = new Partner(d, "carol", "carol2024", "sip:carol@example.org");
		carol.call("sip:alice@example.org", false);
		// The app answers Carol's call with AV_DROPCALL, as busy.
		carol.await(d, "AV_DROPCALL");
		// Stopped here, since tearDown only stops bob.
		carol.stop();
		assertFalse(screen.isFinishing());
		// The running call screen stays open, and no new screen was started for Carol's call.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void mediaTimeoutEndsCallThatNeverConnects() throws Exception {
		bobsDetails().findViewById(R.id.contact_start_audiochat).performClick();
		ConnectingActivity ringing = d.next(ConnectingActivity.class);
		// Bob answers but sends no candidates, unlike call(), so the media never connects and the
		// app drops the call itself.
		bob.answer(bob.await(d, "AV_NEWCALL"), false);
		bob.await(d, "AV_DROPCALL");
		assertEquals(ringing.getString(R.string.IDS_AV_MEDIA_TIMEOUT), ShadowToast.getTextOfLatestToast());
		assertTrue(ringing.isFinishing());
	}

	@Test
	public void secondCallOpensOneCallScreen() throws Exception {
		ContactDetailsActivity details = bobsDetails();
		// Two rounds check that a second call after a hang-up behaves like the first.
		for (int i = 0; i < 2; i++) {
			details.findViewById(R.id.contact_start_audiochat).performClick();
			// Built by hand from the next started intent, so that the test owns the lifecycle and
			// can destroy the screen below.
			ActivityController<ConnectingActivity> ringing = Robolectric.buildActivity(ConnectingActivity.class, d.nextIntent()).setup();
			bob.answer(bob.await(d, "AV_NEWCALL"), false);
			bob.sendCandidates();
			ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, d.nextIntent()).setup();
			// Hangs up directly, without opening the controls dialog.
			screen.get().onHangUpClicked(null);
			bob.await(d, "AV_DROPCALL");
			assertTrue(ringing.get().isFinishing());
			ringing.pause().stop().destroy();
			screen.pause().stop().destroy();
			// After destroy the call screen must be gone from the manager's private listeners
			// list, read by reflection.
			Field listeners = PeerconnectionManager.class.getDeclaredField("listeners");
			listeners.setAccessible(true);
			assertFalse(((List<?>) listeners.get(PeerconnectionManager.instance())).contains(screen.get()));
			// No further activity was started, so each call opened one call screen.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void nonArmDeviceRefusesCalls() throws Exception {
		// Poses as an x86_64 device before login, so the AV init fails.
		System.setProperty("os.arch", "x86_64");
		ContactDetailsActivity details = bobsDetails();
		// The manager instance exists once its init has been tried, and only then is the error
		// toast checked.
		d.until("the AV init error", new Callable<Boolean>() {
			public Boolean call() {
				return PeerconnectionManager.instance() != null;
			}
		});
		assertEquals(details.getString(R.string.IDS_NATIVE_CAM_INIT_ERROR), ShadowToast.getTextOfLatestToast());
		// Alice is subscribed to AV events, so Bob's call below does reach the app.
		reachable();
		bob.call("sip:alice@example.org", false);
		details.findViewById(R.id.contact_start_audiochat).performClick();
		Thread.sleep(1000);
		d.idle();
		// Neither Bob's call nor Alice's click started a screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// No AV_NEWCALL reached Bob, so the click sent no call.
		assertEquals(null, bob.take("AV_NEWCALL"));
	}

	/** Alice calls Bob from his details; Bob answers: the call screen. */
	private CallActivity call() throws Exception {
		bobsDetails().findViewById(R.id.contact_start_audiochat).performClick();
		ConnectingActivity ringing = d.next(ConnectingActivity.class);
		// An outgoing call shows Ringing... and the contact's display name.
		assertEquals("Ringing...", ((TextView) ringing.findViewById(R.id.txtLblStatus)).getText().toString());
		assertEquals("Bob Baker", ((TextView) ringing.findViewById(R.id.contact_name)).getText().toString());
		JsonObject call = bob.await(d, "AV_NEWCALL");
		// JSEP_A marks an audio-only call.
		assertEquals("JSEP_A", call.get("calltype").getAsString());
		// Bob answers without video; the candidates he sends next let the connection complete so
		// that CallActivity opens.
		bob.answer(call, false);
		bob.sendCandidates();
		return d.next(CallActivity.class);
	}

	/** Alice logged in; Bob calls her: the ringing screen. */
	private ConnectingActivity incoming(boolean video) throws Exception {
		LoginSteps.login(d, "alice", "secret");
		// Until Alice's session is subscribed to AV events, a call from Bob would not reach her.
		reachable();
		// The device plays the ringtone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
				+ "/" + R.raw.ringinternal), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Bob's call asks for video when video is true, which decides whether the video accept
		// button is visible.
		bob.call("sip:alice@example.org", video);
		return d.next(ConnectingActivity.class);
	}

	/** Alice's app takes AV events (its session subscribed avevents). */
	private void reachable() throws Exception {
		d.until("Alice reachable for calls", new Callable<Boolean>() {
			public Boolean call() {
				// The server reports subscriptions by user and event type.
				return d.server.isSubscribed("alice", "avevents");
			}
		});
	}

	/** Alice logs in and opens Bob's details from her favourites. */
	private ContactDetailsActivity bobsDetails() throws Exception {
		// Logs in and opens the favourites tile from the screen that login returns.
		FavoritesActivity favorites = ScreenSteps.tile(d, LoginSteps.login(d, "alice", "secret"), DashboardItems.ID_FAVORITES, FavoritesActivity.class);
		final ListView list = ((PullToRefreshListView) favorites.findViewById(R.id.ptr_list)).getRefreshableView();
		// A one-element array, so that the anonymous Callable can hand back the position where Bob
		// was found.
		final int[] bob = new int[1];
		d.until("Bob among the favourites", new Callable<Boolean>() {
			public Boolean call() {
				// Leaves bob[0] at the matching position when it returns true; items that are not
				// a Contact are skipped.
				for (bob[0] = 0; bob[0] < list.getCount(); bob[0]++) {
					Object item = list.getItemAtPosition(bob[0]);
					if (item instanceof Contact && "sip:bob@example.org".equals(((Contact) item).sipaddress)) {
						return true;
					}
				}
				return false;
			}
		});
		// Clicks the found position, as a tap on Bob's row would.
		list.performItemClick(null, bob[0], 0);
		final ContactDetailsActivity details = d.next(ContactDetailsActivity.class);
		// The audio call button is used by the callers, so they wait until it is enabled.
		d.until("AV buttons enabled", new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.contact_start_audiochat).isEnabled();
			}
		});
		return details;
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose text equals the given
	 * one; returns null when none matches.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Robolectric keeps static state between tests: the app starts as a new process would, without an AV manager. */
	private static void newProcess() throws Exception {
		set("instance", null);
		set("INITIALIZED", false);
		set("initiaized", false);
		// Cleared in place through reflection; the list is static, so it is read with a null
		// target.
		Field listeners = PeerconnectionManager.class.getDeclaredField("createdListeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		// Public and static, so it is set directly; the speaker check in muteAndSpeakerThenHangUp
		// relies on it being true.
		PeerconnectionManager.LOUDSPEAKER_AUTO_ENABLE = true;
	}

	/**
	 * Writes a static field of PeerconnectionManager by name, with null as the target; a wrong
	 * name throws NoSuchFieldException.
	 */
	private static void set(String name, Object value) throws Exception {
		Field f = PeerconnectionManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
