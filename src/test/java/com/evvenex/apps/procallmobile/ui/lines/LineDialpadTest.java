/*
 * Tests the dialpad of a line with no active call: typed keys, pasting a number, backspace, and
 * placing a call that the server either accepts or refuses. setUp logs in and opens the dialpad
 * through LineSteps, so each test starts on that screen.
 */
package com.evvenex.apps.procallmobile.ui.lines;

import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.keys;
import static com.evvenex.apps.procallmobile.ui.lines.LineSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;

@RunWith(RobolectricTestRunner.class)
public class LineDialpadTest {
	private AppDriver d;
	private LineDialpadActivity pad;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		pad = LineSteps.dialpad(d, LoginSteps.login(d, "alice", "secret"), "+49305550101");
	}

	@After
	public void tearDown() {
		d.close();
	}

	@Test
	public void dialsWithKeysPasteAndBackspace() throws Exception {
		keys(d, pad, "10*#");
		assertEquals("10*#", text(pad.getWindow().getDecorView(), R.id.number));
		// Four presses remove the four typed characters "10*#".
		for (int i = 0; i < 4; i++) {
			pad.findViewById(R.id.btn_backspace).performClick();
		}
		((ClipboardManager) pad.getSystemService(Context.CLIPBOARD_SERVICE)).setText("Bob: +49 (30) 5550-102 ^2");
		// The pasted text carries a name and a trailing part; clicking the number field offers a
		// paste dialog whose first item leaves only "+49(30)5550-102".
		pad.findViewById(R.id.number).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("+49(30)5550-102", text(pad.getWindow().getDecorView(), R.id.number));

		pad.findViewById(R.id.btn_call).performClick();
		// The toast shows the number with the dash dropped as well.
		assertEquals("Preparing call to +49(30)5550102", ShadowToast.getTextOfLatestToast());
		LineCallActivity call = d.next(LineCallActivity.class);
		assertEquals("Bob Baker", text(call.getWindow().getDecorView(), R.id.ContactName));
		assertEquals("Number: +49305550102", text(call.getWindow().getDecorView(), R.id.CallStateNumber));
		// One call exists for the caller in RINGBACK, while the called user's call is OFFERING.
		assertEquals(1, d.server.getCalls("alice").size());
		assertEquals("RINGBACK", d.server.getCallState(d.server.getCalls("alice").get(0)));
		assertEquals("OFFERING", d.server.getCallState(d.server.getCalls("bob").get(0)));
	}

	@Test
	public void refusedNumberShowsCouldNotPlaceCall() throws Exception {
		keys(d, pad, "1");
		// The single digit "1" is refused, so a dialog with the could-not-place-call text appears
		// and no call is recorded.
		pad.findViewById(R.id.btn_call).performClick();
		d.until("the error", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(pad.getString(R.string.IDS_COULDNTPLACECALL), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(0, d.server.getCalls("alice").size());
	}
}
