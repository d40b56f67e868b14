/*
 * Shows one conversation, chosen by an intent extra, as a scrolling message list, and drives that
 * conversation's state on the server through PutChatStateRequest calls for enter, conversations
 * get, read and leave. When the event service binds, the activity finds the matching Chat in the
 * service data and registers as its listener. It then resumes the chat, either at once or, for a
 * binding, only if the last session included chat events. After that, the Chat callbacks for
 * device activity, server activity and read state trigger the next request. Text typed while the
 * chat is inactive is held and sent once the chat becomes active on the device. lastChatAction
 * keeps ENTER requests from piling up, and isExiting blocks resume and leave requests once the
 * user has left or asked to delete the history.
 */
package com.evvenex.apps.procallmobile.ui.chats;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.DeleteChatHistoryRequest;
import com.evvenex.apps.procallmobile.net.requests.PostChatMessageRequest;
import com.evvenex.apps.procallmobile.net.requests.PutChatMessageRequest;
import com.evvenex.apps.procallmobile.net.requests.PutChatStateRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.List;

public class ChatActivity extends BaseActivity implements Chat.ChatListener {

    /**
     * Intent extra key for the conversation id; onCreate throws if it is missing or empty.
     */
    public static final String EXTRA_CHAT_ID = "extra.chat.id";
    private static final String TAG = "ChatActivity";

    /**
     * Chat this activity listens to. It stays null until a matching chat is found in the service
     * data or created after a successful ENTER.
     */
    private Chat currentChat = null;
    private ListView listView;
    private EditText messageInput;
    private ChatMessageListAdapter listAdapter;
    /**
     * Conversation id from the intent; it is the target of every request this activity sends.
     */
    public String conversationId;
    /**
     * Own SIP address from presence. It is put on outgoing messages and used to skip own messages
     * when marking messages as read. It stays null if presence was missing at bind time.
     */
    private String mySipAddress;

    /**
     * Set by a manual leave or a history deletion. While true, doRequestResumeChat and
     * doRequestLeaveChat do nothing. Only a failed deletion resets it.
     */
    private boolean isExiting = false;
    /**
     * Last chat-state request issued. Enter is the only value compared, in order to skip a second
     * ENTER while one is pending.
     */
    enum CHAT_ACTION { None, GetConversations, Enter, Leave};

    /**
     * Reset to None when ENTER or CONVERSATIONSGET fails, and when a resume finds the chat already
     * active on the device.
     */
    private CHAT_ACTION lastChatAction = CHAT_ACTION.None;

    /**
     * Holds at most one message: a second send before activation overwrites the first.
     */
    private ChatMessage cachedChatMessage; //a text message typed in by the user before chat was activated

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.IDS_CHAT));

        conversationId = getIntent().getStringExtra(EXTRA_CHAT_ID);

        // TextUtils.isEmpty rejects both null and "", so conversationId is non-null from here on.
        if (TextUtils.isEmpty(conversationId)) {
            throw new IllegalArgumentException("Chat activity was not started with a chat id. Did you " +
                    "forget to pass the chat id as intent extra?");
        }

        initActionBar();
        initUI();
    }

    /**
     * Adds a single delete action, which asks for confirmation before deleting the history.
     */
    private void initActionBar(){
        addActionButton( R.drawable.ic_action_delete, new View.OnClickListener() {
            @Override public void onClick(View v) { askToDeleteHistory(); }
        });
    }

    private void initUI(){
        setContentView(R.layout.chat_conversation_layout);

        messageInput = (EditText)findViewById(R.id.input);

        // On key down, Enter or D-pad center sends the text if any. It returns true even for empty
        // input, so these keys are consumed and not handled further by the field.
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN){
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (!TextUtils.isEmpty(messageInput.getText())) {
                                onSendPressed(null);
                            }
                            return true;
                    }
                }
                // Other keys and all key-up events fall through to the default handling.
                return false;
            }
        });

        listView = (ListView)findViewById(android.R.id.list);
        listAdapter = new ChatMessageListAdapter(this);
        listView.setEmptyView(findViewById(android.R.id.empty));

        // After each adapter change, the list jumps to the last row so the newest message shows;
        // for example, 12 messages select index 11.
        listAdapter
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        listView.setSelection(listAdapter.getCount() - 1);
                    }
                });

        listView.setAdapter(listAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Enables the send button only while the input holds at least one character.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Button button = (Button)findViewById(R.id.sendButton);
            button.setEnabled(editable.length() > 0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the watcher runs only while the activity is in
        // the foreground.
        messageInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        messageInput.removeTextChangedListener(textWatcher);
    }

    /**
     * Detaches from the Chat so it no longer calls back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (currentChat != null) {
            currentChat.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Back sends a manual LEAVE, which sets isExiting. The key still goes to super, so the normal
     * back handling follows.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                doRequestLeaveChat(conversationId, false);
        }
        return super.onKeyDown(keycode, e);
    }


    @Override
    public void onHomeButtonPressed(View view) {
        // Removes the watcher before leaving, since the activity is being navigated away from.
        messageInput.removeTextChangedListener(textWatcher);
        doRequestLeaveChat(conversationId, false);
        super.onHomeButtonPressed(view);
    }

    /**
     * Does nothing without own presence, not even the session change. The loop stops at the first
     * chat whose id matches; if none matches, currentChat stays as it was.
     */
    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        MyPresence myPresence = binder.data().getMyPresence();
        if (myPresence != null) {
            mySipAddress = myPresence.sipaddress;
            List<Chat> chats = binder.data().getChats();
            for (Chat chat : chats) {
                if (conversationId.equals(chat.id)) {
                    updateCurrentChat(chat);
                    // Resume only if chat events were already part of the last session
                    if (getPreferences().getLastEventTypesAsSet().contains(EventTypes.chatevents)) {
                        doRequestResumeChat();
                    }
                    break;
                }
            }
            // Runs whether or not a chat matched, so chat and status events are subscribed for
            // this screen.
            changeSession(EventTypes.chatevents, EventTypes.eventstatus);
        }
    }

    @Override
    protected void onEventingServiceDisconnected() {
        // Uses the automated leave, which does not set isExiting, so a later rebind can still
        // resume the chat.
        doRequestLeaveChat(conversationId, true);
    }

    @Override
    protected void onNewServiceEvent(int eventCode, EventService.EventServiceBinder binder) {
        // Only events carrying flag 16 are handled. Unlike the bind path, this path resumes the
        // matching chat unconditionally after refreshing its messages.
        if (Utils.hasFlag(eventCode, 16)) {
            List<Chat> chats = binder.data().getChats();
            for (Chat chat : chats) {
                if (conversationId.equals(chat.id)) {
                    updateCurrentChat(chat);

                    doRequestResumeChat();
                    break;
                }
            }
        }
    }

    private void updateCurrentChat(Chat chat) {
        // The listener moves only when the Chat instance changes, so the same chat is not
        // registered twice. The message list is refreshed on every call.
        if (currentChat == null || currentChat != chat) {
            if (currentChat != null) {
                currentChat.removeListener(this);
            }
            currentChat = chat; // this is the new chat
            currentChat.addListener(this);
            listAdapter.setChat(chat);
        }
        listAdapter.set(chat.getChatMessages());
    }

    /**
     * No just dismisses the dialog; Yes starts the history deletion.
     */
    private void askToDeleteHistory() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.IDS_DELETE_HISTORY)
                .setMessage(R.string.IDS_DELETE_HISTORY_DESC)
                .setNegativeButton(R.string.IDS_NO, null)
                .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doRequestDeleteChatHistory();
                    }
                }).create();
        dialog.show();
    }


    /**
     * Takes a View so it fits a click handler; the key listener passes null, and the view is never
     * read.
     */
    public void onSendPressed(View view) {
        ChatMessage msg = new ChatMessage();
        msg.sipAddress = mySipAddress; // send our sip-address = client
        msg.messagebody = messageInput.getText().toString();
        // The input is cleared before the send decision, so the text now lives only in msg.
        messageInput.setText("");

        // When there is no chat or the chat is inactive on the device, the message waits in
        // cachedChatMessage. onActivityOnDeviceChanged(true) sends it later.
        if (currentChat == null || !currentChat.isActiveOnDevice()){
            cachedChatMessage = msg;
            doRequestResumeChat();
        } else {
            doRequestSendMessage(msg);
        }
    }

    /**
     * Needs a binder and no exit in progress. If the chat is active on the device, nothing is
     * sent. If it is active only on the server, an ENTER is sent. If it is active on neither, a
     * CONVERSATIONSGET is sent. If there is no Chat yet, an ENTER is sent, and its success creates
     * one. ENTER is skipped while a previous one is pending.
     */
    private void doRequestResumeChat() {
        if (binder != null && !isExiting) {
            if (currentChat != null) {
                // Marks the chat as shown before deciding, including when no request follows.
                currentChat.setDisplayedToUser(true);

                if (currentChat.isActiveOnDevice()) {
                    lastChatAction = CHAT_ACTION.None;
                } else if (currentChat.isActiveOnServer()) {
                    if (lastChatAction != CHAT_ACTION.Enter) { // Do not stack requests.
                        sendEnter();
                    }
                } else {
                    sendGetConversations();
                }
            } else {
                if (lastChatAction != CHAT_ACTION.Enter) { // Do not stack requests.
                    sendEnter();
                }
            }
        }
    }


    /**
     * Sends CONVERSATIONSREAD for conversationId; on success it sets currentChat as read, and on
     * failure it only logs.
     */
    private void doRequestSetConversionsRead(Chat readChat) {
        final AsyncRequestExecutor.OnResultListener<Chat> readListener = new AsyncRequestExecutor.OnResultListener<Chat>() {
            @Override
            public void onSucceeded(BaseResponse<Chat> response) {
                XLog.i(TAG, "CONVERSATIONSREAD succeeded for Chat " + currentChat.id);
                currentChat.setRead(true);
            }

            @Override
            public void onFailed(Exception error) {
                XLog.w(TAG, "CONVERSATIONSREAD failed for chat ID " + currentChat.id);
            }
        };

        AsyncRequestExecutor<Chat> exec = new AsyncRequestExecutor<Chat>(this)
                .setOnResultListener(readListener);

        exec.setForwardToFinishingListeners(true);
        exec.execute(new PutChatStateRequest(conversationId, Chat.Status.CONVERSATIONSREAD, null));
    }

    /**
     * lastChatAction is set before the request, so resumes during the round trip do not send
     * another ENTER. Success marks the chat as displayed and active on both device and server,
     * then marks it as read. Failure clears both active flags and resets lastChatAction, so a
     * later resume can retry.
     */
    private void sendEnter() {
        lastChatAction = CHAT_ACTION.Enter;
        final AsyncRequestExecutor.OnResultListener<Chat> enterListener = new AsyncRequestExecutor.OnResultListener<Chat>() {
            @Override
            public void onSucceeded(BaseResponse<Chat> response) {
                XLog.i(TAG, "ENTER succeeded for Chat " + response.parsedData.id);
                if (currentChat == null) { // Set currentChat here. Updating the whole chat is not necessary. We only need the id.
                    Chat chat = new Chat();
                    chat.id = response.parsedData.id;
                    // Without a binder the new chat cannot be added, so currentChat stays null and
                    // the flag updates below are skipped.
                    if (binder != null) {
                        binder.data().getChats().add(chat);
                        updateCurrentChat(chat);
                    } else {
                        XLog.e(TAG, "Failed to add chat - binder not available");
                    }
                }
                if (currentChat != null) {
                    currentChat.setDisplayedToUser(true);
                    currentChat.setActiveOnDevice(true); // And also active on my device
                    currentChat.setActiveOnServer(true);
                    doSetConversationAsReadIfRequired();
                }
            }

            @Override
            public void onFailed(Exception error) {
                String id = "<null>";
                if (currentChat != null && currentChat.id != null) {
                    id = currentChat.id;
                }
                XLog.w(TAG, "ENTER failed for chat ID " + id, error);
                lastChatAction = CHAT_ACTION.None;
                if (currentChat != null) {
                    currentChat.setActiveOnDevice(false);
                    currentChat.setActiveOnServer(false);
                }
            }
        };

        AsyncRequestExecutor<Chat> exec = new AsyncRequestExecutor<Chat>(this)
                .setOnResultListener(enterListener);

        exec.setForwardToFinishingListeners(true);
        exec.execute(new PutChatStateRequest(conversationId, Chat.Status.ENTER, null));
    }

    /**
     * Used when the chat exists but is active on neither side. Success only logs. Failure resets
     * lastChatAction; after a success it stays GetConversations, which blocks nothing because only
     * Enter is checked.
     */
    private void sendGetConversations() {
        lastChatAction = CHAT_ACTION.GetConversations;
        final AsyncRequestExecutor.OnResultListener<Chat> conversationsListener = new AsyncRequestExecutor.OnResultListener<Chat>() {
            @Override
            public void onSucceeded(BaseResponse<Chat> response) {
                XLog.i(TAG, "CONVERSATIONSGET succeeded for Chat " + conversationId);
                if (currentChat != null) {
                }
            }

            @Override
            public void onFailed(Exception error) {
                XLog.w(TAG, "CONVERSATIONSGET failed for chat ID " + currentChat.id, error);
                lastChatAction = CHAT_ACTION.None;
            }
        };

        AsyncRequestExecutor<Chat> exec = new AsyncRequestExecutor<Chat>(this)
                .setOnResultListener(conversationsListener);

        exec.setForwardToFinishingListeners(true);
        exec.execute(new PutChatStateRequest(conversationId, Chat.Status.CONVERSATIONSGET, null));
    }


    /**
     * Ignored for an empty id or once exiting. For example, after Back sends LEAVE, a later
     * service disconnect sends no LEAVE_AUTOMATED because isExiting is already true.
     */
    private void doRequestLeaveChat(final String chatId, boolean automated) {
        if (!TextUtils.isEmpty(chatId) && !isExiting) {
            if (!automated) {
                isExiting = true;
            }
            lastChatAction = CHAT_ACTION.Leave;
            final Chat.Status leaveState = automated ? Chat.Status.LEAVE_AUTOMATED : Chat.Status.LEAVE;
            if (currentChat != null) {
                // Marks the chat as hidden at once, without waiting for the server reply.
                currentChat.setDisplayedToUser(false);
            }
            final AsyncRequestExecutor.OnResultListener<Chat> leaveChatListener = new AsyncRequestExecutor.OnResultListener<Chat>() {
                @Override
                public void onSucceeded(BaseResponse<Chat> response) {
                    // Success clears only the device-active flag; the server-active flag is left
                    // unchanged.
                    if (currentChat != null) {
                        XLog.i(TAG, String.valueOf(leaveState) + " succeeded for Chat " + currentChat.id);
                        currentChat.setActiveOnDevice(false);
                    } else {
                        XLog.w(TAG, String.valueOf(leaveState) + " succeeded for UNKNOWN Chat ");
                    }
                }

                @Override
                public void onFailed(Exception error) {
                    if (currentChat != null) {
                        XLog.w(TAG, String.valueOf(leaveState) + " failed for chat ID " + currentChat.id, error);
                    } else {
                        XLog.w(TAG, String.valueOf(leaveState) + " failed for UNKNOWN Chat", error);
                    }
                }
            };

            AsyncRequestExecutor<Chat> exec = new AsyncRequestExecutor<Chat>(this)
                    .setOnResultListener(leaveChatListener);

            exec.setForwardToFinishingListeners(true);
            exec.execute(new PutChatStateRequest(chatId, leaveState, null));
        }
    }


    /**
     * Does nothing if the message or conversationId is null. Success needs no local action;
     * failure shows the send-failed title and message joined by ". ".
     */
    private void doRequestSendMessage(ChatMessage chatMessage) {
        if (chatMessage != null && conversationId != null) {
            AsyncRequestExecutor.OnResultListener<ChatMessage> listener = new AsyncRequestExecutor.OnResultListener<ChatMessage>() {
                @Override
                public void onSucceeded(BaseResponse<ChatMessage> response) {
                    // Do nothing
                }

                @Override
                public void onFailed(Exception ex) {
                    XLog.w(TAG, "doRequestSendMessage failed");

                    String message = getString(R.string.IDS_ERR_TITLE_SEND_MSG_FAILED);
                    message += ". " + getString(R.string.IDS_ERR_MESSAGE_SEND_MSG_FAILED);
                    handleError(message, ex);
                }
            };

            AsyncRequestExecutor<ChatMessage> exec = new AsyncRequestExecutor<ChatMessage>(this)
                    .setOnResultListener(listener);
            exec.setForwardToFinishingListeners(true);
            exec.execute(new PostChatMessageRequest(chatMessage, conversationId));
        }
    }


    /**
     * Sends one PutChatMessageRequest per message that is unread, has a messageId, was not sent
     * from mySipAddress and has no generated id. For example, five messages with two read and one
     * own give two requests. Each success sets that message to READ; a failure leaves it unread,
     * so the next call retries it.
     */
    private void doRequestMarkMessageAsRead(List<ChatMessage> messages) {
        if (messages != null && !messages.isEmpty()) {
            for (final ChatMessage chatMessage : messages) {
                if (chatMessage.state == ChatMessage.State.READ){
                    continue;
                }
                if (TextUtils.isEmpty(chatMessage.messageId)){
                    continue;
                }
                // With mySipAddress null, own messages are not filtered by this check.
                if (mySipAddress != null && mySipAddress.equals(chatMessage.sipAddress)){
                    continue;
                }
                if (chatMessage.generatedmsgid) {
                    continue;
                }
                PutChatMessageRequest request = new PutChatMessageRequest(chatMessage, conversationId);

                AsyncRequestExecutor.OnResultListener<ChatMessage> messageReadListener = new AsyncRequestExecutor.OnResultListener<ChatMessage>() {
                    @Override
                    public void onSucceeded(BaseResponse<ChatMessage> response) {
                        chatMessage.state = ChatMessage.State.READ;
                        XLog.v(TAG, "markAsRead succeeded.");
                    }

                    @Override
                    public void onFailed(Exception error) {
                        XLog.w(TAG, "markAsRead failed!");
                    }
                };

                AsyncRequestExecutor<ChatMessage> exec = new AsyncRequestExecutor<ChatMessage>(this)
                        .setOnResultListener(messageReadListener);

                exec.setForwardToFinishingListeners(true);
                exec.execute(request);
            }
        }
    }

    /**
     * Acts only when bound and the chat is active on the device. It marks the messages first, then
     * the chat if it is not yet read.
     */
    private void doSetConversationAsReadIfRequired() {
        if (binder != null && currentChat != null && currentChat.isActiveOnDevice()) {
            doRequestMarkMessageAsRead(currentChat.getChatMessages());
            if (!currentChat.isRead()) {
                doRequestSetConversionsRead(currentChat);
            }
        }
    }

    /**
     * isExiting is set first so resume and leave requests stay quiet during deletion. Success
     * closes the screen. Failure clears isExiting; a 404 shows a dedicated message, and any other
     * error shows the generic one with the exception.
     */
    private void doRequestDeleteChatHistory() {
        isExiting = true;
        DeleteChatHistoryRequest request = new DeleteChatHistoryRequest(conversationId);

        AsyncRequestExecutor<Void> exec = new AsyncRequestExecutor<Void>(this)
                .setOnResultListener(new AsyncRequestExecutor.OnResultListener<Void>() {
                    @Override
                    public void onSucceeded(BaseResponse<Void> response) {
                        finish();
                    }

                    @Override
                    public void onFailed(Exception error) {
                        XLog.w(TAG, "Failed deleting chat history.");
                        isExiting = false;
                        if (error instanceof RemoteExecutor.ErrorResponse) {
                            RemoteExecutor.ErrorResponse errorResponse = (RemoteExecutor.ErrorResponse) error;
                            if (errorResponse.statusCode == 404) {
                                handleError(R.string.IDS_DELETE_HISTORY_ERROR);
                                return;
                            }
                        }

                        handleError(R.string.IDS_ERROR_DELETE_CHAT_HISTORY, error);
                    }
                });

        exec.setForwardToFinishingListeners(true);
        exec.execute(request);
    }


    /**
     * Linear search of the service's chats that skips null entries. It returns null when the id or
     * binder is null or when no chat matches.
     */
    private Chat getChatById(String chatId) {
        if (chatId != null && binder != null) {
            for (Chat chat : binder.data().getChats()) {
                if (chat != null && chatId.equals(chat.id)) {
                    return chat;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the parties of the current chat, then the cached parties for conversationId from the
     * service data, and otherwise returns null.
     */
    private List<ConversationParty> getBestConversationparties() {
        if (currentChat != null && currentChat.conversationParties != null) {
            return currentChat.conversationParties;
        } else if (binder != null && conversationId != null) {
            return binder.data().getCachedConversationParty(conversationId);
        }
        return null;
    }

    /**
     * The work runs on the UI thread. On activation, any cached message is sent once and then
     * cleared. On deactivation, a resume is attempted only while the server side is still active.
     */
    @Override
    public void onActivityOnDeviceChanged(final boolean active) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active){
                    if (cachedChatMessage != null) {
                        XLog.i(TAG, "Sending cached message for Chat " + currentChat.id);
                        doRequestSendMessage(cachedChatMessage);
                        cachedChatMessage = null;
                    }
                } else {
                    if (currentChat.isActiveOnServer()) {
                        doRequestResumeChat();
                    }
                }
            }
        });
    }

    /**
     * Every change of server activity re-runs the resume decision, which chooses ENTER,
     * CONVERSATIONSGET or nothing.
     */
    @Override
    public void onActivityOnServerChanged(final boolean active) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doRequestResumeChat();
            }
        });
    }

    /**
     * Only a change to unread needs action: the chat and its messages are marked as read again if
     * the chat is active on the device.
     */
    @Override
    public void onReadChanged(final boolean read) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!read) {
                    doSetConversationAsReadIfRequired();
                }
            }
        });
    }

}
