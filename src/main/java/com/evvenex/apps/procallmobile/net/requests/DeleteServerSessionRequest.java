/*
 * Ends a server event session by sending a DELETE to "events/{id}/"; there is no response body to
 * parse.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.net.BaseRequest;

/**
 * Deletes the server event session with the given id.
 *
 */
public class DeleteServerSessionRequest extends BaseRequest<Void, Void> {
	
	private final String sessionId;

	public DeleteServerSessionRequest(String sessionId) {
		super(Method.DELETE);
		this.sessionId = sessionId;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// The session id is appended as given. Example: "42" gives the base URL followed by
		// "events/42/".
		return baseUrl.append("events/").append(sessionId).append('/').toString();
	}

	@Override
	public Class<Void> getParseClass() {
		return Void.class;
	}
}
