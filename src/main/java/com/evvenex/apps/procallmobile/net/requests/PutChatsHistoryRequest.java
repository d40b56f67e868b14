/*
 * Uploads a whole Chat as JSON by PUT to chats/<id>/history/, with no parsed response. validate
 * demands a non-null chat with a non-empty id.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.net.BaseRequest;

/**
 * Request clazz to put chat history.
 */

@Deprecated
public class PutChatsHistoryRequest extends AbstractBasePUTRequest<Void, Void> {

    private final Chat chat;

    public PutChatsHistoryRequest(final Chat chat) {
        super();
        this.chat = chat;
    }

    @Override
    protected String getBody() {
        return chat.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // Unlike PutChatRequest, the body here is the full chat JSON, not just id and state.
        return baseUrl.append("chats/").append(chat.id).append("/history/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        // The chat is checked before its id, so a null chat gets its own message instead of
        // failing on chat.id.
        if (chat == null) {
            throw new BaseRequest.InvalidRequestException("chat must not be null.");
        } else if (TextUtils.isEmpty(chat.id)) {
            throw new BaseRequest.InvalidRequestException("chat.id must not be null and not empty.");
        }
    }

}
