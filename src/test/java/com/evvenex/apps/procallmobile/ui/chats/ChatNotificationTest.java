/*
 * Robolectric tests of chat notifications. Another user posts to the server, and the tests wait
 * until the shadowed NotificationManager holds the app's notification under the id both tests use.
 * The notification's PendingIntent is unwrapped to its saved intent and opened with AppDriver,
 * checking where it leads and, for a single chat, that reading it clears the notification.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.google.gson.JsonParser;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class ChatNotificationTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	@Test
	public void unreadMessageNotifiesAndReadingClearsIt() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		StandInClient bob = new StandInClient(d.http(), "bob", "builder");
		// The sender's first chat is the one shared with the logged-in user.
		String chatId = JsonParser.parseString(bob.get("chats/").body).getAsJsonObject().getAsJsonArray("chatitems").get(0)
				.getAsJsonObject().get("id").getAsString();
		bob.post("chats/" + chatId + "/message/", "{\"messagebody\":\"Are you there?\"}");
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		d.until("a chat notification", new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(723452);
				// tickerText is compared through String.valueOf, so a missing ticker reads as
				// "null" and does not match.
				return n != null && "Are you there?".equals(String.valueOf(n.tickerText));
			}
		});
		// The saved intent inside the notification's PendingIntent is the one the app would start
		// on a tap.
		Intent open = shadowOf(shadowOf(nm).getNotification(723452).contentIntent).getSavedIntent();
		assertEquals(chatId, open.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
		// Opening the chat reads it, after which the notification is cancelled.
		d.open(ChatActivity.class, open);
		d.until("the notification removed", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(723452) == null;
			}
		});
	}

	@Test
	public void twoUnreadChatsShareOneNotificationThatOpensTheList() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		StandInClient carol = new StandInClient(d.http(), "carol", "carol2024");
		// The new chat's id comes from the server's reply to the create request.
		String chatId = JsonParser.parseString(carol.post("chats/", "{\"sipaddress\":\"sip:alice@example.org\"}").body).getAsJsonObject()
				.get("id").getAsString();
		carol.post("chats/" + chatId + "/message/", "{\"messagebody\":\"Hello Alice\"}");
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		d.until("a notification for two chats", new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(723452);
				// With the existing unread chat and the new one, a single notification counts both
				// in its title.
				return n != null && "2 new messages".equals(n.extras.getString(Notification.EXTRA_TITLE));
			}
		});
		Intent open = shadowOf(shadowOf(nm).getNotification(723452).contentIntent).getSavedIntent();
		// For more than one chat the notification opens the history list instead of a single chat.
		final ChatHistoryActivity chats = d.open(ChatHistoryActivity.class, open);
		final ListView list = ChatListTest.rows(chats);
		d.until("both chats listed, carol's first", new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getAdapter().getView(1, null, list);
				// Three entries (header and two chats), with the newest chat at row 1.
				return list.getCount() == 3 && "Hello Alice".equals(((TextView) row.findViewById(R.id.message)).getText().toString());
			}
		});
		assertEquals("Carol Chen ", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.conversationParties)).getText().toString());
	}
}
