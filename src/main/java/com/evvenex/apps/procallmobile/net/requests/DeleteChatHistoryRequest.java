/*
 * Sends a DELETE for the history of one conversation. validate rejects a null or empty id. A 404
 * reply counts as success, so a history that no longer exists does not fail the call.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

/**
 * Deletes the history for an specific Chat.
 */
public class DeleteChatHistoryRequest extends BaseRequest<Void,Void>{

    private final String conversationId;

    public DeleteChatHistoryRequest(String conversationId) {
        super(Method.DELETE);
        this.conversationId = conversationId;
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // Example: id "c1" yields the base URL followed by "chats/c1/history/".
        return baseUrl.append("chats/").append(conversationId).append("/").append("history/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        // No response body is parsed, and Void is both the result type and the parse type.
        return Void.class;
    }

    @Override
    protected void validate() throws InvalidRequestException {
        if(TextUtils.isEmpty(conversationId)){
            throw new InvalidRequestException("conversation id must not be null");
        }
    }

    @Override
    public boolean isValidResponse(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || super.isValidResponse(statusCode);
    }

}
