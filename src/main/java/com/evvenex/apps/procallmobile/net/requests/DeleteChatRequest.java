/*
 * Sends a DELETE for a whole conversation at "chats/{id}/", with no response body parsed. validate
 * rejects a null or empty id, and a 404 reply is treated as success.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

@Deprecated
public class DeleteChatRequest extends BaseRequest<Void, Void> {
	private final String conversationId;

	public DeleteChatRequest(String conversationId) {
		super(Method.DELETE);
		this.conversationId = conversationId;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// Example: "c1" gives the base URL followed by "chats/c1/".
		return baseUrl.append("chats/").append(conversationId).append("/").toString();
	}

	@Override
	public Class<Void> getParseClass() {
		return Void.class;
	}
	
	@Override
	protected void validate() throws InvalidRequestException {
		if(TextUtils.isEmpty(conversationId)){
			throw new InvalidRequestException("Conversation Id must not be null.");
		}
	}

    @Override
    public boolean isValidResponse(int statusCode) {
        // A 404 reply means the chat is already gone and is accepted. Other codes fall back to
        // BaseRequest.
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || super.isValidResponse(statusCode);
    }
}
