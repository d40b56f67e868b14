/*
 * Lists chats with a GET to "chats/" and parses the reply as ChatListWrapper into a List<Chat>.
 * The class is marked deprecated.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.util.List;

@Deprecated
public class GetChatsRequest extends BaseRequest<List<Chat>,ListWrapper.ChatListWrapper>{

	public GetChatsRequest() {
		super(Method.GET);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("chats/").toString();
	}

	@Override
	public Class<ListWrapper.ChatListWrapper> getParseClass() {
		return ListWrapper.ChatListWrapper.class;
	}

}
