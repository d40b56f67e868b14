/*
 * Fetches the entries under "favorites/requests/" with a GET and parses them as
 * ContactsListWrapper into a List<Contact>. The class offers no filter setters of its own.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.util.List;

public class GetFavoritesRequestRequest extends BaseRequest<List<Contact>,ListWrapper.ContactsListWrapper>{

	public GetFavoritesRequestRequest() {
		super(Method.GET);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("favorites/requests/").toString();
	}

	@Override
	public Class<ListWrapper.ContactsListWrapper> getParseClass() {
		return ListWrapper.ContactsListWrapper.class;
	}

}
