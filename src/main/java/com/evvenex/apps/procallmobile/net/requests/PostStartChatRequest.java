/*
 * Opens a chat with one party by posting a ConversationParty, built from the SIP address and
 * display name, to chats/. The reply is parsed into Chat.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

public class PostStartChatRequest extends BaseRequest<Chat, Chat> {

	private final String displayName, sipAddress;

	public PostStartChatRequest(String sipAddress, String displayName) {
		super(Method.POST);
		this.sipAddress = sipAddress;
		this.displayName = displayName;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("chats/").toString();
	}

	@Override
	protected void validate() throws InvalidRequestException {
		// TextUtils.isEmpty covers both null and "", so an empty string fails the same way as null
		// for either field.
		if (TextUtils.isEmpty(displayName)) {
			throw new InvalidRequestException("DisplayName may not be null");
		}
		if (TextUtils.isEmpty(sipAddress)) {
			throw new InvalidRequestException("SIP-Address may not be null");
		}
	}

	@Override
	protected String getBody() {
		// The party object is built anew on each getBody call from the two final fields.
		final ConversationParty cp = new ConversationParty();
		cp.displayname = displayName;
		cp.sipaddress = sipAddress;

		return GsonUtils.gson.toJson(cp);
	}

	@Override
	public Class<Chat> getParseClass() {
		return Chat.class;
	}

}
