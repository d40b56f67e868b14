/*
 * Shows the user's chats in a pull-to-refresh list and opens a chosen chat in ChatActivity. Chats
 * first come from the bound EventService's cached data in onEventServiceBinded. When online and
 * chat events are not yet among the session's event types, loadChatsFromServer changes the session
 * to subscribe to them, and the refreshed list arrives through onNewServiceEvent, which also ends
 * the refresh indicator. currentSelectionIndex remembers the tapped row so the list can scroll
 * back to it after returning or after the list is replaced. A search query that led to a chat is
 * kept as an extra of the activity's intent so the search can be reopened when the chat closes.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.filters.LimitFilter;
import com.evvenex.apps.procallmobile.net.filters.TimespanFilter;
import com.evvenex.apps.procallmobile.net.requests.GetChatsHistoryRequest;
import com.evvenex.apps.procallmobile.service.EstosNotificationManager;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ChatHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "ChatHistoryActivity";

    /**
     * Page size for preloadChatsFromServer's request, combined there with a one-month timespan.
     */
    private static int CHAT_PRELOADING_LIMIT = 15;
    private ChatHistoryListAdapter listAdapter;
    private PullToRefreshListView listView;
    private View footerView;
    /**
     * Adapter index of the last opened chat, or -1 for none; set in onItemClick and read by
     * verifyListPosition and setChatList.
     */
    private int currentSelectionIndex = -1;

    private boolean didPerformPrefetch = false;

    private boolean showButtonsForEventSetup = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initUI();
        setTitle(getString(R.string.IDS_CHAT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolls back to the chat the user opened before leaving, for example when returning from
        // ChatActivity.
        verifyListPosition();
    }

    private void initUI() {
        setContentView(R.layout.chats_overview);

        listView = (PullToRefreshListView) findViewById(R.id.ptr_list);
        listAdapter = new ChatHistoryListAdapter(this);
        final ListView actualListView = listView.getRefreshableView();
        actualListView.setAdapter(listAdapter);
        listView.setEmptyView(findViewById(android.R.id.empty));
        actualListView.setOnItemClickListener(this);
        // A pull gesture goes through the same session-change path as the show-more button and
        // taps on non-chat rows.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatsFromServer();
            }
        });

        // The load-more controls are removed right away; hideButtonsForEventSetup runs again after
        // every load and service event.
        showButtonsForEventSetup = false;
        hideButtonsForEventSetup();
    }

    private void initActionBar() {
        addActionButton(R.drawable.ic_action_search, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSearchRequested();
            }
        });
    }

    private void verifyListPosition() {
        // Posting defers the work until the list has handled pending layout, so getCount reflects
        // the adapter's current contents.
        listView.post(new Runnable() {

            @Override
            public void run() {
                // An index beyond the row count is dropped to -1 before use, and the index is
                // cleared after every restore so it applies only once.
                if (currentSelectionIndex > listView.getRefreshableView().getCount()) {
                    resetListPosition();
                }

                listView.getRefreshableView().setSelection(currentSelectionIndex);
                resetListPosition();
            }
        });
    }

    private void resetListPosition() {
        currentSelectionIndex = -1;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Only search intents are handled; a result picked from the search carries the chat id as
        // its data string, while a plain query leaves it empty.
        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String chatId = intent.getDataString();
            final String query = intent.getStringExtra(SearchManager.USER_QUERY);
            final boolean searchSucceeded = !TextUtils.isEmpty(chatId);
            if (searchSucceeded) {
                // The query is stored on the activity's own intent so onActivityResult can reopen
                // the search with it once the chat returns.
                getIntent().putExtra(SearchManager.USER_QUERY, query);
                startChat(chatId);
            } else {
                // No chat was chosen, so the search UI is shown again with the query, not
                // selected.
                startSearch(query, false, null, false);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is removed before reopening, so the search is restored only once per opened
        // chat; true selects the query text.
        if (getIntent().hasExtra(SearchManager.USER_QUERY)) {
            final String query = getIntent().getStringExtra(SearchManager.USER_QUERY);
            getIntent().removeExtra(SearchManager.USER_QUERY);
            if (!TextUtils.isEmpty(query)) {
                startSearch(query, true, null, false);
            }
        }
    }

    @Override
    public void showProgress(final boolean showProgress) {
        super.showProgress(showProgress);
        final TextView emptyView = (TextView) findViewById(R.id.text_empty);
        // The empty view doubles as the loading message while progress is shown.
        emptyView.setText(showProgress ? R.string.IDS_CHATS_LOADING : R.string.IDS_CHATS_EMPTY);
    }

    @Override
    protected void onEventServiceBinded(final EventService.EventServiceBinder binder) {
        final MyPresence myPresence = binder.data().getMyPresence();
        final List<Chat> chats = binder.data().getChats();
        // Cached chats are shown at once, before any server round trip.
        listAdapter.set(chats);

        if (myPresence != null) {
            // Once the own SIP address is known, the adapter can leave the user out of group chat
            // rows; the list is then set again.
            listAdapter.setMySIP(binder.data().getMyPresence().sipaddress);
            listAdapter.set(chats);
        }

        // Runs only when the service is online; the spinner is shown only when chat events still
        // have to be subscribed, because otherwise loadChatsFromServer ends the refresh at once.
        if (binder.getService().isOnlineState()) {
            if (!getPreferences().getLastEventTypesAsSet().contains(EventTypes.chatevents)) {
                listView.setRefreshing();
            }
            loadChatsFromServer();
        }
    }

    @Override
    protected void onNewServiceEvent(final int flags, final EventService.EventServiceBinder binder) {
        // Only events carrying flag 16 replace the list and resync chat notifications; every event
        // ends the refresh indicator and removes the load-more controls.
        if (Utils.hasFlag(flags, 16)) {
            final List<Chat> chats = binder.data().getChats();
            setChatList(chats);
            EstosNotificationManager.syncChatNotifications(chats, context());
            showProgress(false);
        }
        listView.onRefreshComplete();
        hideButtonsForEventSetup();
    }

    public void onShowMoreButtonClick(final View v) {
        listView.setRefreshing();
        loadChatsFromServer();
    }

    private void loadChatsFromServer() {
        // If the last session already includes chat events, the refresh ends at once; otherwise
        // the session is changed to chat and status events, and the refresh ends on the next
        // service event.
        if (!getPreferences().getLastEventTypesAsSet().contains(EventTypes.chatevents)) {
            changeSession(EventTypes.chatevents, EventTypes.eventstatus);
        } else {
            listView.onRefreshComplete();
        }

        hideButtonsForEventSetup();
    }

    @SuppressWarnings( "unused" )
    private void preloadChatsFromServer() {
        final GetChatsHistoryRequest request = new GetChatsHistoryRequest();
        request.setLimitFilter(new LimitFilter(CHAT_PRELOADING_LIMIT));
        request.setTimespanFilter(TimespanFilter.oneMonth());
        new AsyncRequestExecutor<List<Chat>>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<Chat>>() {
            @Override
            public void onSucceeded(final BaseResponse<List<Chat>> response) {
                // Responses without parsed data are ignored, which leaves the refresh indicator
                // running.
                if (isValidResponse(response)) {
                    XLog.v(TAG, "Preloading chats succeeded.");
                    final List<Chat> parsedData = response.parsedData;
                    // The result is also stored in the service data, so later binds show it from
                    // cache.
                    binder.data().setChats(parsedData);
                    setChatList(parsedData);
                    listView.onRefreshComplete();
                    EstosNotificationManager.syncChatNotifications(parsedData, context());
                }
            }

            private boolean isValidResponse(final BaseResponse<List<Chat>> response) {
                return response != null && response.parsedData != null;
            }

            @Override
            public void onFailed(final Exception exception) {
                // Failures are reported through handleError, and the pull-to-refresh state is
                // cleared.
                XLog.e(TAG, "Preloading chats failed.");
                handleError(R.string.IDS_ERROR_GET_CHAT_HISTORY, exception);
                listView.onRefreshComplete();
            }
        }).execute(request);
    }

    private void hideButtonsForEventSetup() {
        showButtonsForEventSetup = false;
        listView.getRefreshableView().removeFooterView(footerView);
        // The load-more button is removed from its parent layout inside the empty view; later
        // lookups return null, so the removal happens only once.
        final View showMoreButton = findViewById(android.R.id.empty).findViewById(R.id.empty_load_more_button);
        if (showMoreButton != null) {
            ((RelativeLayout) showMoreButton.getParent()).removeView(showMoreButton);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // the pull-to-refresh list adds a header row, so positions are shifted by one
        final int chatIndex = position - 1;
        // The header row gives chatIndex -1, and rows past the data also give null from getItem;
        // such taps trigger a reload instead of opening a chat.
        final Chat item = listAdapter.getItem(chatIndex);
        if (item != null) {
            // The index is remembered even when the chat has no id, so the list still scrolls back
            // to it on resume.
            currentSelectionIndex = chatIndex;
            if (!TextUtils.isEmpty(item.id)) {
                startChat(item.id);
            }
        } else {
            listView.setRefreshing();
            loadChatsFromServer();
        }
    }

    private void startChat(final String chatID) {
        // Callers check for an empty id first, so a null or empty id here is treated as a
        // programming error.
        if (chatID == null || chatID.length() <= 0) {
            throw new IllegalStateException("chatID must not be null.");
        } else {
            final Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("extra.chat.id", chatID);
            // Request code 0 makes onActivityResult run when ChatActivity finishes, which reopens
            // a pending search.
            startActivityForResult(intent, 0);
        }
    }

    private void setChatList(final List<Chat> chats) {
        // Service events may come from another thread, so the adapter and list are only touched on
        // the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                listAdapter.set(chats);
                // Example: with currentSelectionIndex 20 and only 12 rows after the update, the
                // index becomes -1; unlike verifyListPosition, a valid index is kept for later
                // restores.
                if (currentSelectionIndex > listView.getRefreshableView().getCount()) {
                    currentSelectionIndex = -1;
                }

                listView.getRefreshableView().setSelection(currentSelectionIndex);
            }
        });
    }
}
