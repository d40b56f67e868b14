/*
 * Posts one or more contacts to favorites/requests/, wrapped in a ContactsListWrapper and
 * serialized with Gson. No reply body is parsed.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PostFavoritesRequestsRequest extends BaseRequest<Void, Void> {

	private ListWrapper.ContactsListWrapper contactListWrapper;

	public PostFavoritesRequestsRequest(Contact contact) {
		super(Method.POST);
		// A single contact is placed in a fresh one-element list, so both constructors end with
		// the same wrapper shape.
		this.contactListWrapper = new ListWrapper.ContactsListWrapper(new ArrayList<Contact>(1));
		this.contactListWrapper.getList().add(contact);
	}

	public PostFavoritesRequestsRequest(List<Contact> contacts) {
		super(Method.POST);
		this.contactListWrapper = new ListWrapper.ContactsListWrapper(contacts);
	}

	@Override
	protected String getBody() {
		// Serialization happens here rather than in the constructor, so the body reflects the
		// wrapper's contents at send time.
		return GsonUtils.gson.toJson(contactListWrapper);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("favorites/requests/").toString();
	}

	@Override
	public Class<Void> getParseClass() {
		return Void.class;
	}

}
