/*
 * Marks a chat message as read by PUT to chats/<conversation>/message/<messageId>/. The body is a
 * fresh ChatMessage carrying only the incoming message's id, sip address and the READ state. The
 * reply is parsed as a ChatMessage.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PutChatMessageRequest extends AbstractBasePUTRequest<ChatMessage, ChatMessage> {

    /**
     * Built here rather than taken from the caller, so the body holds only the copied fields and
     * the caller's object is left unchanged.
     */
    private final ChatMessage msg = new ChatMessage();
    private final String conversationID;

    public PutChatMessageRequest(final ChatMessage inMessage, final String conversationID) {
        super();
        this.conversationID = conversationID;
        // With a null input the message keeps no id, and validate then rejects the request for an
        // empty message ID.
        if (inMessage != null) {
            this.msg.messageId = inMessage.messageId;
            this.msg.sipAddress = inMessage.sipAddress;
            this.msg.state = ChatMessage.State.READ;
        }
    }

    @Override
    protected String getBody() {
        return msg.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("chats/").append(conversationID)
                .append("/message/").append(msg.messageId).append('/').toString();
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        if (TextUtils.isEmpty(conversationID)) {
            throw new BaseRequest.InvalidRequestException("Conversation ID must not be empty!");
        } else if (msg == null) {
            throw new BaseRequest.InvalidRequestException("msg must not be null!");
        } else if (TextUtils.isEmpty(msg.messageId)) {
            throw new BaseRequest.InvalidRequestException("Message ID must not be empty!");
        }
    }

    @Override
    public Class<ChatMessage> getParseClass() {
        return ChatMessage.class;
    }

}
