/*
 * Removes one favorite by its store id with a DELETE to "favorites/{storeid}/". The id comes
 * either directly or from a Contact. validate rejects a missing id, and a 404 reply counts as
 * success.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

public class DeleteFavoritesRequest extends BaseRequest<Void,Void>{

	private final String storeid;

	public DeleteFavoritesRequest(Contact contact) {
		super(Method.DELETE);
		// A null contact leaves storeid null, which validate then rejects, so this constructor
		// does not fail.
		this.storeid = contact != null ? contact.id : null;
	}

	public DeleteFavoritesRequest(String storeid) {
		super(Method.DELETE);
		this.storeid = storeid;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// Example: "s1" gives the base URL followed by "favorites/s1/".
		return baseUrl.append("favorites/").append(storeid).append('/').toString();
	}

	@Override
	protected void validate() throws InvalidRequestException {
		if(TextUtils.isEmpty(storeid)){
			throw new InvalidRequestException("Missing required param: storeid");
		}
	}

    @Override
    public boolean isValidResponse(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || super.isValidResponse(statusCode);
    }

    @Override
	public Class<Void> getParseClass() {
		return Void.class;
	}

}
