/*
 * Base for requests that change a chat's status. Subclasses choose the status, while this class
 * checks that a conversation id and status are set. It targets chats/<id>/, sends a new Chat
 * holding just the id and status, and parses the reply as a Chat.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

/**
 * Base request clazz to put a chat.
 */

public abstract class PutChatRequest extends AbstractBasePUTRequest<Chat, Chat> {

    private final Chat.Status status;
    protected final String conversationId;

    public PutChatRequest(final Chat chat, final Chat.Status status) {
        // A null chat yields a null id, which validate turns into an InvalidRequestException
        // instead of a NullPointerException here.
        this(chat == null ? null : chat.id, status);
    }

    public PutChatRequest(final String conversationId, final Chat.Status status) {
        super();
        this.conversationId = conversationId;
        this.status = status;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        if (TextUtils.isEmpty(conversationId)) {
            throw new BaseRequest.InvalidRequestException("ConversationId may not be null!");
        } else if (status == null) {
            throw new BaseRequest.InvalidRequestException("Status may not be null!");
        }
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("chats/").append(conversationId).append('/').toString();
    }

    @Override
    protected String getBody() {
        // Only id and state are set, so the other Chat fields keep the values a new Chat starts
        // with.
        Chat req = new Chat();
        req.id = conversationId;
        req.state = status;
        return GsonUtils.gson.toJson(req);
    }

    @Override
    public Class<Chat> getParseClass() {
        return Chat.class;
    }

}
