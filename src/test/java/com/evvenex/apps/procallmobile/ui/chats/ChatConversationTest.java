/*
 * Tests a chat conversation end to end: Alice's ChatActivity against bob, who is played by the
 * nested Partner, which opens an event session for chatevents and keeps every body it has polled.
 * Each test opens the chat through ChatListTest's helpers, builds the ChatActivity from the
 * started intent and steps it through its lifecycle with an ActivityController. Checks wait either
 * on what bob has received, through Partner.await, or on what the screen's list shows, through
 * AppDriver.until.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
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

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.google.gson.JsonParser;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class ChatConversationTest {
	/**
	 * A fresh driver for each test, closed in tearDown.
	 */
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	/** The partner's event session: collects what the server pushes to bob. */
	static final class Partner {
		final StandInClient client;
		/**
		 * Id of bob's event session, taken from the answer to the POST that subscribes chatevents.
		 */
		final String session;
		/**
		 * Etag from the last poll, passed along with the next one.
		 */
		String etag;
		/**
		 * Every polled body is appended, so await searches all that bob has seen, and a text once
		 * found stays found.
		 */
		final StringBuilder seen = new StringBuilder();

		Partner(AppDriver d, String user, String pass) throws Exception {
			client = new StandInClient(d.http(), user, pass);
			session = JsonParser.parseString(client.post("events/", "[\"chatevents\"]").body).getAsJsonObject().get("id").getAsString();
			// The first poll runs at once, so etag is already set before any test step.
			poll();
		}

		void poll() throws Exception {
			// With timeout=0 in the query, each round of until makes one poll.
			StandInClient.Result r = client.get("events/" + session + "/?timeout=0", etag);
			etag = r.etag;
			seen.append(r.body);
		}

		void await(AppDriver d, final String text) throws Exception {
			d.until(text, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					poll();
					// A plain substring search over the whole history, not a match on single
					// events.
					return seen.indexOf(text) >= 0;
				}
			});
		}
	}

	/**
	 * Texts of all rows, built fresh through the adapter with no view to reuse, not read from the
	 * rows on screen.
	 */
	static List<String> texts(ListView list) {
		List<String> l = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row must have a TextView with id message, or the cast fails.
			l.add(((TextView) a.getView(i, null, list).findViewById(R.id.message)).getText().toString());
		}
		return l;
	}

	/** Alice logs in, opens the chat list and taps the chat with bob. */
	private Intent openChat() throws Exception {
		// Clicks position 1 of the list that ChatListTest opens, bob's chat, and returns the
		// intent it starts.
		ChatListTest.rows(ChatListTest.openList(d)).performItemClick(null, 1, -1);
		return d.nextIntent();
	}

	private static void send(ChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.input)).setText(text);
		chat.findViewById(R.id.sendButton).performClick();
	}

	@Test
	public void conversationEntersSendsReceivesAndLeaves() throws Exception {
		Partner bob = new Partner(d, "bob", "builder");
		// setup runs the screen through create, start and resume, so it enters the chat at once.
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, openChat()).setup();
		final ChatActivity chat = screen.get();
		// Entering the chat sends bob this notice.
		bob.await(d, "Alice Adams entered the chat.");
		final ListView list = (ListView) chat.findViewById(android.R.id.list);
		assertTrue(texts(list).contains("Do you have the figures for March?"));

		send(chat, "Here are the figures.");
		bob.await(d, "Here are the figures.");
		d.until("own message shown", new Callable<Boolean>() {
			public Boolean call() {
				return texts(list).contains("Here are the figures.");
			}
		});

		// Bob writes back through the server's REST API, addressed with the screen's
		// conversationId.
		bob.client.post("chats/" + chat.conversationId + "/message/", "{\"messagebody\":\"Thanks!\"}");
		d.until("partner's message shown", new Callable<Boolean>() {
			public Boolean call() {
				return texts(list).contains("Thanks!");
			}
		});
		// Alice's own client checks that the chat list no longer reports UNREAD once the message
		// has been shown.
		final StandInClient alice = new StandInClient(d.http(), "alice", "secret");
		d.until("message read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !alice.get("chats/").body.contains("UNREAD");
			}
		});

		// The Back key leaves the chat, which bob sees as a notice.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		bob.await(d, "Alice Adams left the chat.");
		// the closed screen no longer listens to the chats that the service keeps
		screen.pause().stop().destroy();
		// After destroy, no Chat held by DataManager may still have the screen in its private
		// listeners list.
		Field listeners = Chat.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		for (Chat c : DataManager.getInstance(chat.getResources()).getChats()) {
			assertFalse(((List<?>) listeners.get(c)).contains(chat));
		}
	}

	@Test
	public void enterKeySendsAndAMessageTypedBeforeEnteringWaitsForIt() throws Exception {
		Partner bob = new Partner(d, "bob", "builder");
		// typed while the screen is still connecting: the message waits until the chat is entered
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, openChat()).create().start();
		TextView input = (TextView) screen.get().findViewById(R.id.input);
		input.setText("Typed at once.");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter sends at once and clears the field, even before the chat is entered.
		assertEquals("", input.getText().toString());
		// Once resumed, the screen enters the chat and bob gets the waiting message after the
		// notice.
		screen.resume();
		bob.await(d, "Alice Adams entered the chat.");
		bob.await(d, "Typed at once.");
	}
}
