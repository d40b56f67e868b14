/*
 * Re-enters a chat: a PutChatRequest with its status fixed to ENTER, built from a chat or its
 * conversation id.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Chat;

public class PutResumeChatRequest extends PutChatRequest {

    public PutResumeChatRequest(final Chat chat) {
        this(chat == null ? null : chat.id);
    }

    public PutResumeChatRequest(final String conversationId) {
        super(conversationId, Chat.Status.ENTER);
    }

}
