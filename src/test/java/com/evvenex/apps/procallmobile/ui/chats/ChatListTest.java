/*
 * Robolectric tests of the chat history list and its search suggestions. openList logs in, opens
 * the chats dashboard item and waits until the list holds the pull-to-refresh header plus one chat
 * row. ChatConversationTest and ChatNotificationTest reuse openList and rows. Other users post
 * through StandInClient, and each test waits until the change reaches the list, the suggestion
 * provider or the server's chats resource.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.provider.ChatsSuggestionProvider;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
	private AppDriver d;
	private ChatHistoryActivity chats;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
		chats = openList(d);
		list = rows(chats);
	}

	static ListView rows(ChatHistoryActivity chats) {
		// The ListView inside the pull-to-refresh wrapper; adapter position 0 is the refresh
		// header and chats follow from 1.
		return ((PullToRefreshListView) chats.findViewById(R.id.ptr_list)).getRefreshableView();
	}

	/** Alice logs in and opens the chat list, which shows her chat with bob. */
	static ChatHistoryActivity openList(AppDriver d) throws Exception {
		ScreenSteps.tap(LoginSteps.login(d, "alice", "secret"), DashboardItems.ID_CHATS);
		ChatHistoryActivity chats = d.next(ChatHistoryActivity.class);
		final ListView list = rows(chats);
		d.until("the chat with bob", new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 means the header plus exactly one chat, and row 1 must already show
				// that chat's latest message.
				return list.getCount() == 2 && "Yes, I will send them after lunch.".equals(
						((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message)).getText().toString());
			}
		});
		return chats;
	}

	@After
	public void tearDown() {
		d.close();
	}

	private String rowText(int id) {
		// Always reads row 1, the first chat after the header.
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(id)).getText().toString();
	}

	private Cursor suggest(String typed) {
		// The provider's class name is its authority; "" asks for all chats and "/text" filters by
		// the text after the slash.
		return chats.getContentResolver().query(
				Uri.parse("content://" + ChatsSuggestionProvider.class.getName() + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + typed), null, null, null, null);
	}

	@Test
	public void listsChatsFromChatEventsAndRefreshes() throws Exception {
		// The parties text ends with a space.
		assertEquals("Bob Baker ", rowText(R.id.conversationParties));
		assertEquals("Yes, I will send them after lunch.", rowText(R.id.message));
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.status).getVisibility());

		StandInClient bob = new StandInClient(d.http(), "bob", "builder");
		// The chat id comes from the Chat item at row 1, so the post lands in the listed chat.
		bob.post("chats/" + ((Chat) list.getItemAtPosition(1)).id + "/message/", "{\"messagebody\":\"See you at three.\"}");
		d.until("the new message in the row", new Callable<Boolean>() {
			public Boolean call() {
				return "See you at three.".equals(rowText(R.id.message));
			}
		});

		View header = list.getAdapter().getView(0, null, list);
		// Tapping the header refreshes; after idling, the spinner must be hidden and no error
		// dialog shown.
		header.performClick();
		d.idle();
		assertEquals(View.GONE, header.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		assertNull(LoginSteps.dialog());
	}

	@Test
	public void searchSuggestsChatsAndOpensThePick() throws Exception {
		ScreenSteps.action(d, chats, R.drawable.ic_action_search);
		// A first query with empty text is run and closed, and the app idles, before the new chat
		// arrives.
		suggest("").close();
		d.idle();
		// carol opens a chat with alice and writes nothing: it is suggested without a message text
		new StandInClient(d.http(), "carol", "carol2024").post("chats/", "{\"sipaddress\":\"sip:alice@example.org\"}");
		d.until("carol's chat", new Callable<Boolean>() {
			public Boolean call() {
				// Three entries: the header and two chats.
				return list.getCount() == 3;
			}
		});
		Cursor c = suggest("");
		// Suggestions hold chats only, without the header, so two chats give a count of 2.
		assertEquals(2, c.getCount());
		c.close();
		c = suggest("/carol");
		c.moveToFirst();
		assertEquals("Carol Chen, Alice Adams", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// A chat without messages has no second line.
		assertNull(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		c.close();

		// The query is upper case but matches the lower-case message text.
		c = suggest("/LUNCH");
		c.moveToFirst();
		assertEquals("Alice Adams, Bob Baker", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("Yes, I will send them after lunch.", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		// The intent data column holds the chat id, which is passed back below as the search
		// intent's Uri.
		String chatId = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		c.close();

		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(chats,
				new Intent(Intent.ACTION_SEARCH, Uri.parse(chatId)).putExtra(SearchManager.USER_QUERY, "lunch"));
		// Delivering the search intent as the system would opens the chat screen for that id.
		assertEquals(chatId, d.nextIntent().getStringExtra(ChatActivity.EXTRA_CHAT_ID));

		c = suggest("/holiday");
		c.moveToFirst();
		assertEquals(1, c.getCount());
		// A query with no match still returns one row, whose text names the query.
		assertEquals("No match for holiday", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		c.close();
	}

	@Test
	public void deletingTheHistoryRemovesTheChat() throws Exception {
		list.performItemClick(null, 1, -1);
		Intent open = d.nextIntent();
		final ChatActivity chat = d.open(ChatActivity.class, open);
		// Deletes the history from the chat screen's action bar and confirms the dialog.
		ScreenSteps.action(d, chat, R.drawable.ic_action_delete);
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("the chat screen closed", new Callable<Boolean>() {
			public Boolean call() {
				return chat.isFinishing();
			}
		});
		// The list receives RESULT_CANCELED for the chat it opened, as on return from the finished
		// screen.
		shadowOf(chats).receiveResult(open, Activity.RESULT_CANCELED, null);
		d.until("the chat gone", new Callable<Boolean>() {
			public Boolean call() {
				// Only the header remains.
				return list.getCount() == 1;
			}
		});
		// The server confirms that the logged-in user has no chats left.
		assertEquals("{\"count\":0,\"initialdata\":true,\"chatitems\":[]}", new StandInClient(d.http(), "alice", "secret").get("chats/").body);
	}
}
