/*
 * Tests calls on phone lines in LineCallActivity: the server, through d.server, starts incoming
 * calls and remote hang-ups and reports each call's state and the digits sent. The tests press the
 * screen's buttons, then poll through waitFor until the server state and the set of visible
 * buttons both match, and use waitForEnd for the screen to close. setUp logs Alice in before each
 * test; dialpad keys are pressed through LineSteps.
 */
package com.evvenex.apps.procallmobile.ui.lines;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.keys;
import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class LineCallTest {
	/**
	 * Every call button that waitFor checks: the listed ones must be visible and the rest hidden.
	 */
	private static final int[] BUTTONS = { R.id.BtnAccept, R.id.BtnHold, R.id.BtnReleaseHold, R.id.BtnDTMF, R.id.BtnHangup };

	private AppDriver d;
	/**
	 * Call screen of the running test, read by shown and waitFor.
	 */
	private LineCallActivity call;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		LoginSteps.login(d, "alice", "secret");
	}

	@After
	public void tearDown() {
		d.close();
	}

	private String shown(int id) {
		// Searches from the decor view, so views outside the content area are found as well.
		return text(call.getWindow().getDecorView(), id);
	}

	/** Waits until the server has the call in this state and the screen shows just these buttons. */
	private void waitFor(final String cid, final String state, int... buttons) throws Exception {
		final List<Integer> wanted = new ArrayList<Integer>();
		for (int b : buttons) {
			wanted.add(b);
		}
		d.until(state, new Callable<Boolean>() {
			public Boolean call() {
				for (int b : BUTTONS) {
					// Both INVISIBLE and GONE count as hidden; for OFFERING, Accept and Hangup
					// must be visible while Hold, ReleaseHold and DTMF are not.
					if ((call.findViewById(b).getVisibility() == View.VISIBLE) != wanted.contains(b)) {
						return false;
					}
				}
				// Buttons alone are not enough: the server must also report the state, looked up
				// by call id.
				return state.equals(d.server.getCallState(cid));
			}
		});
	}

	private void waitForEnd(final Activity a) throws Exception {
		d.until("the screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void answersHoldsAndHangsUpIncomingCall() throws Exception {
		// Returns the call id; the caller's number is given with spaces.
		String cid = d.server.incomingCall("alice", "L101", "+49 89 4440 200");
		call = d.next(LineCallActivity.class);
		assertEquals("Dr. Anna Brandt", shown(R.id.ContactName));
		assertEquals("Line +49305550101", shown(R.id.CallStateLine));
		// The number is shown without spaces, so +49 89 4440 200 appears as +49894440200.
		assertEquals("Number: +49894440200", shown(R.id.CallStateNumber));
		// The incoming-call icon is checked by the resource the drawable was created from.
		assertEquals(R.drawable.icon_call_in, shadowOf(((ImageView) call.findViewById(R.id.imageCallState)).getDrawable()).getCreatedFromResId());
		waitFor(cid, "OFFERING", R.id.BtnAccept, R.id.BtnHangup);

		// the server ends the event session while the call is on screen: the app opens a new one and
		// reloads the lines, and opens no second screen for the call
		final List<Line> lines = DataManager.getInstance(call.getResources()).getLines();
		// A reference to the current first line, so that a reload, which puts a new object at
		// index 0, can be told apart by identity.
		final Line line = lines.get(0);
		// Deletes the app's own event session, whose id the app keeps in its preferences.
		new StandInClient(d.http(), "alice", "secret").delete("events/" + call.getPreferences().getLastEventSessionId());
		call.findViewById(R.id.BtnAccept).performClick();
		waitFor(cid, "CONNECTED", R.id.BtnHold, R.id.BtnDTMF, R.id.BtnHangup);
		d.until("the lines reloaded", new Callable<Boolean>() {
			public Boolean call() {
				return lines.get(0) != line;
			}
		});
		// The new event session must not open a second screen for the call.
		assertEquals(null, shadowOf(call.getApplication()).getNextStartedActivity());
		// The call has just been connected, so the duration still starts 0:0.
		assertTrue(shown(R.id.CallStateDuration).startsWith("Duration: 0:0"));
		call.findViewById(R.id.BtnHold).performClick();
		// On hold only Release and Hang up remain.
		waitFor(cid, "HOLD", R.id.BtnReleaseHold, R.id.BtnHangup);
		call.findViewById(R.id.BtnReleaseHold).performClick();
		waitFor(cid, "CONNECTED", R.id.BtnHold, R.id.BtnDTMF, R.id.BtnHangup);
		call.findViewById(R.id.BtnHangup).performClick();
		waitForEnd(call);
		// After the hang-up the server has no state for the call.
		assertEquals(null, d.server.getCallState(cid));
	}

	@Test
	public void sendsDigitsDuringCall() throws Exception {
		String cid = d.server.incomingCall("alice", "L101", "+49 89 4440 200");
		call = d.next(LineCallActivity.class);
		call.findViewById(R.id.BtnAccept).performClick();
		waitFor(cid, "CONNECTED", R.id.BtnHold, R.id.BtnDTMF, R.id.BtnHangup);
		call.findViewById(R.id.BtnDTMF).performClick();
		// The dialpad is built by hand from the intent that the DTMF button started.
		ActivityController<LineDialpadActivity> screen = Robolectric.buildActivity(LineDialpadActivity.class, d.nextIntent()).setup();
		LineDialpadActivity pad = screen.get();
		// During a call the dialpad hides its call button.
		assertEquals(View.INVISIBLE, pad.findViewById(R.id.btn_call).getVisibility());
		// keys lets the app run after each key, so the server receives 12# in order.
		keys(d, pad, "12#");
		// A final copy of the call id for the anonymous Callable.
		final String id = cid;
		d.until("the digits", new Callable<Boolean>() {
			public Boolean call() {
				return "12#".equals(d.server.getCallDigits(id));
			}
		});
		// keys pressed quickly, then the app is left while the first one is still being sent
		for (char key : "456".toCharArray()) {
			// press does not let the app run, so these three keys are queued.
			LineSteps.press(pad, key);
		}
		// The pad is paused, saved and stopped, as when the app is left, and the queued digits
		// must still reach the server.
		screen.pause().saveInstanceState(new Bundle()).stop();
		d.until("the queued digits", new Callable<Boolean>() {
			public Boolean call() {
				return "12#456".equals(d.server.getCallDigits(id));
			}
		});
		// Resumed before the remote hang-up, which must close both the dialpad and the call
		// screen.
		screen.start().resume();
		d.server.remoteHangup(cid);
		waitForEnd(pad);
		waitForEnd(call);
	}

	@Test
	public void arrowsStepBetweenCallsAndAnEndedCallSwitches() throws Exception {
		// Two incoming calls on different lines; call stays the screen of the first, and the
		// second screen is only taken from the intents.
		String first = d.server.incomingCall("alice", "L101", "+49 89 4440 200");
		call = d.next(LineCallActivity.class);
		String second = d.server.incomingCall("alice", "L191", "+49 40 3330 777");
		d.next(LineCallActivity.class);
		ViewGroup arrows = (ViewGroup) call.findOuterViewById(R.id.ActionBarContainer);
		// The last two children of the action bar container are the previous and next arrows.
		View previous = arrows.getChildAt(arrows.getChildCount() - 2).findViewById(R.id.icon);
		final View next = arrows.getChildAt(arrows.getChildCount() - 1).findViewById(R.id.icon);
		// Next is enabled once the first screen knows of the second call; on the first call,
		// previous stays disabled.
		d.until("the second call", new Callable<Boolean>() {
			public Boolean call() {
				return next.isEnabled();
			}
		});
		assertFalse(previous.isEnabled());
		// Stepping to the second call flips both arrows and shows its caller and line.
		ScreenSteps.action(d, call, R.drawable.ic_action_navigate_next);
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		assertEquals("Hanna Meyer", shown(R.id.ContactName));
		assertEquals("Line +49305550191", shown(R.id.CallStateLine));

		// Ending the shown call switches the screen back to the remaining call instead of closing
		// it.
		d.server.remoteHangup(second);
		d.until("the first call again", new Callable<Boolean>() {
			public Boolean call() {
				return shown(R.id.ContactName).equals("Dr. Anna Brandt");
			}
		});
		assertFalse(call.isFinishing());
		// Ending the last call closes the screen.
		d.server.remoteHangup(first);
		waitForEnd(call);
	}
}
