/*
 * Adds one contact to the favorites by posting its JSON to favorites/ and parsing the reply as a
 * Contact.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PostFavoriteRequest extends BaseRequest<Contact, Contact> {

	private final Contact contact;

	public PostFavoriteRequest(Contact contact) {
		super(Method.POST);
		this.contact = contact;
	}

	@Override
	protected String getBody() {
		return contact.toJsonString();
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("favorites/").toString();
	}

	@Override
	public Class<Contact> getParseClass() {
		return Contact.class;
	}

	@Override
	protected void validate() throws InvalidRequestException {
		if(contact == null) {
			throw new InvalidRequestException("Contact may not be null!");

		} else {

			if(contact.displayName == null) {
				throw new InvalidRequestException("Missing param: displayName");
			}

			// The details list is checked for null before hasContactDetail is called on it below.
			if(contact.contactdetails == null) {
				throw new InvalidRequestException("Contact requires contact details!");
			}

			if(!contact.hasContactDetail("entryid")) {
				throw new InvalidRequestException("Contact requires an entryID.");
			}

			if(!contact.hasContactDetail("entryiddb")) {
				throw new InvalidRequestException("Contact requires an entryiddb.");
			}

			if(!contact.hasContactDetail("entryidstore")) {
				throw new InvalidRequestException("Contact requires an entryidstore.");
			}
		}
	}
}
