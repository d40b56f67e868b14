/*
 * Posts one chat message as JSON to chats/<conversation>/message/ and parses the reply into a
 * ChatMessage.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PostChatMessageRequest extends BaseRequest<ChatMessage, ChatMessage> {

	private final String conversationID;
	private final ChatMessage message;

	public PostChatMessageRequest(ChatMessage message, String conversationID) {
		super(Method.POST);
		this.message = message;
		this.conversationID = conversationID;
	}

	@Override
	protected String getBody() {
		return message.toJsonString();
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// The conversation id is appended without URL encoding.
		return baseUrl.append("chats/").append(conversationID).append("/message/").toString();
	}

	@Override
	public Class<ChatMessage> getParseClass() {
		return ChatMessage.class;
	}

	@Override
	protected void validate() throws InvalidRequestException {
		if (TextUtils.isEmpty(conversationID)) {
			throw new InvalidRequestException("Conversation id must not be null to send a message.");
		}
		if (message == null) {
			throw new InvalidRequestException("Message must not be null.");
		}
		if (TextUtils.isEmpty(message.messagebody)) {
			// An empty body is reported through an unchecked IllegalStateException, unlike the two
			// checks above, so a handler catching only InvalidRequestException will not catch it.
			throw new IllegalStateException("message.messagebody must not be null or empty.");
		}
	}
}
