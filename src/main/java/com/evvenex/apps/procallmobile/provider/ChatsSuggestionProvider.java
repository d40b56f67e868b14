/*
 * Answers search-suggestion queries with the chats held by the event service and refuses every
 * other content operation. onCreate binds the service, whose binder arrives asynchronously through
 * onServiceConnected and is cleared on disconnect. query reads the chat list through that binder
 * and keeps each chat where a party name or message body contains the lowercase query. The message
 * matcher leaves the matching body in an instance field that query reads right after the filter
 * and then resets, so those calls must stay in that order. When no row results, a single no-match
 * row replaces the cursor.
 */
package com.evvenex.apps.procallmobile.provider;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.service.EventService;

import java.util.List;

@SuppressWarnings("serial")
public class ChatsSuggestionProvider extends ContentProvider implements ServiceConnection {

    /**
     * Column order here is the order of every row array added in query: _ID, title, second line,
     * icon, intent data.
     */
    final static String[] COLUMNS = {
            android.provider.BaseColumns._ID, 
            SearchManager.SUGGEST_COLUMN_TEXT_1, 
            SearchManager.SUGGEST_COLUMN_TEXT_2, 
            SearchManager.SUGGEST_COLUMN_ICON_1, 
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };   

    /**
     * One error instance is built per provider and thrown by all four unsupported operations, so
     * its stack trace shows where the provider was constructed, not the failing call.
     */
    private final IllegalAccessError illegalAccessError = 
            new IllegalAccessError("Illegal use of " + getClass().getName());
    /**
     * Null until the service connects and again after it disconnects; query then returns only the
     * no-match row.
     */
    protected EventService.EventServiceBinder binder = null;

    /**
     * One-time initialization of the provider.
     * 
     * @return <code>true</code>
     */
    @Override
    public boolean onCreate() {
        // bindService returns before the connection exists, so the first queries can run with a
        // null binder.
        bindService();
        return true;
    }    

    private void bindService() {
        Intent contactsIntent = new Intent(getContext(), EventService.class);
        contactsIntent.setPackage(getContext().getPackageName());
        getContext().bindService(contactsIntent, this, Context.BIND_AUTO_CREATE);
    }    

    /**
     * Query the provider for chats which match the query string
     * 
     * @param uri                   Query Uri.
     * @param projection    List of columns to put into the cursor.
     * @param selection     A formatted string of selection arguments.
     * @param selectionArgs Arguments to be inserted into the selection.
     * @param sortOrder     An SQL "ORDER BY" clause. 
     * 
     * @see android.content.ContentProvider#query
     * @see android.content.ContentProvider
     */
    @Override
    public Cursor query(final Uri                         uri, 
                        final String[]        projection,
                        final String          selection, 
                        final String[]        selectionArgs,
                        final String          sortOrder) {
        Cursor result = new MatrixCursor(COLUMNS);
        // The second path segment, when present, holds the typed text; without it every non-null
        // chat is listed.
        List<String> uriSegments = uri.getPathSegments();
        //if there is a segment at index 1, we got a query string
        boolean searchQuerProvided = (uriSegments.size() > 1) ? true : false;
        //convert query string to lower case
        String searchQuery = (searchQuerProvided) ? 
                uriSegments.get(1).toLowerCase() : null;
        // Row _ID is the position in this cursor, counting from 0; the chat's own id goes to the
        // intent data column.
        int id = 0;
        if (binder != null) {            
            List<Chat> chats = binder.data().getChats();            
            StringBuilder chatDisplaynameBuilder = new StringBuilder();
            for (Chat chat : chats) {
                if (chat != null) {
                    List<ConversationParty> chatConversationPartylist = chat.conversationParties;
                    List<ChatMessage> chatMessageList = chat.getChatMessages();
                    // Short-circuit order matters: if a party name matches, the message search
                    // never runs, lastMatchedMessageBody stays null and the row shows the last
                    // message even when a message would also match.
                    if (!searchQuerProvided || 
                            substringOfConversationPartyName(searchQuery, chatConversationPartylist) ||
                            substringOfMessageBody(searchQuery, chatMessageList)) {
                        chatDisplaynameBuilder.setLength(0);
                        for (ConversationParty conversationParty : chatConversationPartylist) {
                            // Each name gets a trailing separator; for parties Ann and Bob this
                            // gives "Ann, Bob, ", and the replaceFirst below strips the final ", "
                            // to leave "Ann, Bob".
                            chatDisplaynameBuilder.
                            append(conversationParty.displayname).
                            append(", ");
                        }
                        // Shows the first message that matched the query, otherwise the last
                        // message of the chat, and no text for a chat without messages.
                        String chatMessageBody = (lastMatchedMessageBody != null) ?
                                lastMatchedMessageBody : chatMessageList.isEmpty() ? null :
                                chatMessageList.get(chatMessageList.size()-1).messagebody;
                        ((MatrixCursor)result).addRow(new Object[] {
                                id++, 
                                chatDisplaynameBuilder.toString().replaceFirst(", $", ""),
                                chatMessageBody,
                                R.drawable.chat_icon,
                                chat.id
                        });
                    }
                    //reset so the next chat does not show this chat's matched message body
                    lastMatchedMessageBody = null;                    
                }
            }
        }
        // Reached with no rows when the binder is null, the service has no chats, or nothing
        // matched.
        if (result.getCount() <= 0) {
            result = emptyResult(searchQuery);
        } 
        return result;
    }

    /**
     * Builds a two-column cursor with one row whose title is the localized no-match text formatted
     * with the query; it has no icon or intent data column.
     */
    private Cursor emptyResult(final String searchQuery) {
        final String[] columns = {
                android.provider.BaseColumns._ID, 
                SearchManager.SUGGEST_COLUMN_TEXT_1
        };
        Cursor result = null;
        result = new MatrixCursor(columns);
        ((MatrixCursor)result).addRow(new Object[] {
                0, 
                String.format(getContext().getString(R.string.IDS_NO_MATCH_FOR_SEARCH), searchQuery)
        });
        return result;
    }

    /**
     * True as soon as one non-null party has a display name containing the query; a null or empty
     * list gives false.
     */
    private boolean substringOfConversationPartyName(final String searchQuery, 
            final List<ConversationParty> chatConversationPartylist) {
        boolean result = false;
        if (chatConversationPartylist != null && !chatConversationPartylist.isEmpty()) {
            for (ConversationParty conversationParty : chatConversationPartylist) {
                result = (conversationParty != null &&
                        conversationParty.displayname != null && 
                        conversationParty.displayname.toLowerCase().contains(searchQuery));
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Set by substringOfMessageBody to the first matching body and cleared by query after each
     * chat; as instance state it carries that body from the filter to the row built just after.
     */
    private String lastMatchedMessageBody = null;

    /**
     * Scans messages in list order and stops at the first non-null body containing the query; a
     * null or empty list returns false without touching lastMatchedMessageBody.
     */
    private boolean substringOfMessageBody(final String searchQuery, 
            final List<ChatMessage> chatMessageList) {
        boolean result = false;
        if (chatMessageList != null && !chatMessageList.isEmpty()) {
            lastMatchedMessageBody = null;
            for (ChatMessage chatMessage : chatMessageList) {
                result = (chatMessage != null &&
                        chatMessage.messagebody != null && 
                        chatMessage.messagebody.toLowerCase().contains(searchQuery));
                if (result) {
                    //use the matching messagebody as chatMessageBody
                    lastMatchedMessageBody = chatMessage.messagebody;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Not supported.
     * 
     * @param uri   Unused
     * @throws IllegalAccessError always
     */
    @Override
    public String getType(Uri uri) {
        // getType and the three write operations below all throw the shared error instead of
        // returning a value.
        throw this.illegalAccessError;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw this.illegalAccessError;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    // --------------- Service connections -----------------------------------

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Dropping the binder makes later queries fall back to the no-match row until a new
        // connection arrives.
        this.binder = null;
    }    

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the bound service to hand out an EventServiceBinder.
        this.binder = (EventService.EventServiceBinder) service;
    }

}
