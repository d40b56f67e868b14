/*
 * Leaves a chat. It is a PutChatRequest whose status defaults to LEAVE, with one constructor that
 * accepts any other status.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Chat;

public class PutLeaveChatRequest extends PutChatRequest {

    public PutLeaveChatRequest(final Chat chat) {
        // A null chat maps to a null id, which validate rejects later.
        this(chat == null ? null : chat.id);
    }

    public PutLeaveChatRequest(final String conversationId) {
        this(conversationId, Chat.Status.LEAVE);
    }

    public PutLeaveChatRequest(final String conversationId, final Chat.Status status) {
        super(conversationId, status);
    }

}
