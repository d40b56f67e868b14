/*
 * Updates a stored favorite contact by PUT, sending the contact's JSON to favorites/<id>/ with no
 * parsed response.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.net.BaseRequest;

/**
 * Request clazz to update an existing favorite
 */

public class PutFavoriteRequest extends AbstractBasePUTRequest<Void, Void> {

    private final Contact contact;

    public PutFavoriteRequest(final Contact contact) {
        super();
        this.contact = contact;
    }

    @Override
    protected String getBody() {
        return contact.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // contact.id, which validate also requires, forms the path segment that selects which
        // favorite is updated.
        return baseUrl.append("favorites/").append(contact.id).append("/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        // Checks run in order and stop at the first failure: the contact, its displayName, its
        // contactdetails, its id, then the detail keys entryid, entryiddb and entryidstore. All of
        // these must be present.
        if (this.contact == null) {
            throw new BaseRequest.InvalidRequestException("Contact may not be null!");
        } else if (this.contact.displayName == null) {
            throw new BaseRequest.InvalidRequestException("Missing param: displayName");
        } else if (this.contact.contactdetails == null) {
            throw new BaseRequest.InvalidRequestException("Contact requires contact details!");
        } else if (contact.id == null) {
            throw new BaseRequest.InvalidRequestException("Contact requires storeid!");
        } else if (contact.hasContactDetail("entryid") == false) {
            throw new BaseRequest.InvalidRequestException("Contact requires an entryID.");
        } else if (contact.hasContactDetail("entryiddb") == false) {
            throw new BaseRequest.InvalidRequestException("Contact requires an entryiddb.");
        } else if (contact.hasContactDetail("entryidstore") == false) {
            throw new BaseRequest.InvalidRequestException("Contact requires an entryidstore.");
        }
    }

}
