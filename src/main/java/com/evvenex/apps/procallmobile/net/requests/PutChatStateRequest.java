/*
 * Sets a chat's state by PUT to chats/<id>/state/. It sends a new Chat with the id, the status
 * and, when given, the conversation parties, then parses the reply as a Chat. validate requires a
 * non-empty conversation id and a non-null status.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.List;

/**
 * Request clazz to put the state of a chat.
 */

public class PutChatStateRequest extends AbstractBasePUTRequest<Chat, Chat> {

    private final Chat.Status status;
    protected final String conversationId;
    /**
     * Public and not final, so callers may replace the party list after construction; getBody
     * reads whatever list is set when the body is built.
     */
    public List<ConversationParty> conversationParties;

    public PutChatStateRequest(final Chat chat, final Chat.Status status, final List<ConversationParty> conversationParties) {
        // A null chat passes a null id through, which validate then rejects.
        this(chat == null ? null : chat.id, status, conversationParties);
    }

    public PutChatStateRequest(final String conversationId, final Chat.Status status, final List<ConversationParty> conversationParties) {
        super();
        this.conversationId = conversationId;
        this.status = status;
        this.conversationParties = conversationParties;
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
        baseUrl.append("chats/").append(conversationId).append("/state/");
        return baseUrl.toString();
    }

    @Override
    protected String getBody() {
        Chat req = new Chat();
        req.id = conversationId;
        req.state = status;
        // An empty list is handled the same as null: the field is left as a new Chat has it rather
        // than sent as an empty list.
        if (conversationParties != null && conversationParties.size() > 0) {
            req.conversationParties = conversationParties;
        }
        return GsonUtils.gson.toJson(req);
    }

    @Override
    public Class<Chat> getParseClass() {
        return Chat.class;
    }

}
