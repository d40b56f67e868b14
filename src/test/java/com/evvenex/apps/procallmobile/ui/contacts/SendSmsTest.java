/*
 * Tests start SendSmsActivity directly with a line taken from the user's loaded data and a target
 * number. They then check the screen's title, character count and send button, and what the server
 * records. A successful send finishes the screen. A refused one shows an error toast and leaves
 * the screen open. Each test gets its own AppDriver, closed in tearDown.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;

/** SendSmsActivity has no entry point in the app: it is started here with its two extras. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private SendSmsActivity open(String number) throws Exception {
		final EstosDashboardActivity dash = LoginSteps.login(d, "alice", "secret");
		// Lines arrive after login, and getLine("L101") would be null if read earlier.
		d.until("Alice's lines", new Callable<Boolean>() {
			public Boolean call() {
				return !dash.binder.data().getLines().isEmpty();
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSmsActivity.class)
				.putExtra(SendSmsActivity.EXTRA_LINE, dash.binder.data().getLine("L101"))
				.putExtra(SendSmsActivity.EXTRA_SMS_NUMBER, number);
		return d.open(SendSmsActivity.class, intent);
	}

	private static String text(SendSmsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void sendsTheTextThroughTheLine() throws Exception {
		final SendSmsActivity s = open("+49 170 5550 102");
		assertEquals("Message to +49 170 5550 102", text(s, R.id.smsTitleView));
		// An empty message allows 160 characters, and sending stays disabled until there is text.
		assertEquals("1 SMS, 160 characters left", text(s, R.id.smsCharacterCount));
		assertFalse(s.findViewById(R.id.sendSmsButton).isEnabled());
		((EditText) s.findViewById(R.id.smsMessage)).setText("Call me back");
		// "Call me back" has 12 characters, so 160 - 12 = 148 are left.
		assertEquals("1 SMS, 148 characters left", text(s, R.id.smsCharacterCount));
		s.findViewById(R.id.sendSmsButton).performClick();
		// Sending is asynchronous, and the screen finishes only after a successful send.
		d.until("the SMS to be sent", new Callable<Boolean>() {
			public Boolean call() {
				return s.isFinishing();
			}
		});
		assertEquals(1, d.server.getSentSms().size());
		String sent = d.server.getSentSms().get(0);
		// The recorded request is checked as JSON text for the message, the number and the line
		// id.
		assertTrue(sent, sent.contains("\"message\":\"Call me back\"") && sent.contains("\"callnumber\":\"+49 170 5550 102\"")
				&& sent.contains("\"line\":\"L101\""));
	}

	@Test
	public void staysOpenWhenTheServerRefuses() throws Exception {
		// The server refuses this number, so the test waits for the error toast instead of the
		// screen finishing.
		final SendSmsActivity s = open("nobody");
		((EditText) s.findViewById(R.id.smsMessage)).setText("Hello");
		s.findViewById(R.id.sendSmsButton).performClick();
		d.until("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "An error occurred.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(s.isFinishing());
		assertTrue(d.server.getSentSms().isEmpty());
	}
}
