/*
 * Uploads a favorite's image by wrapping the raw bytes in a ContactImage and posting its JSON to
 * favorites/<storeid>/image/. No reply body is parsed.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.ContactImage;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PostFavoriteImageRequest extends BaseRequest<Void, Void> {

	private final String storeid;
	private final ContactImage contactImage;

	public PostFavoriteImageRequest(String storeid, byte[] imageData) {
		super(Method.POST);
		this.storeid = storeid;
		this.contactImage = new ContactImage(imageData);
	}

	@Override
	protected String getBody() {
		return contactImage.toJsonString();
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("favorites/").append(storeid).append("/image/").toString();
	}

	@Override
	public Class<Void> getParseClass() {
		return Void.class;
	}

	@Override
	protected void validate() throws InvalidRequestException {
		// A null or empty storeid fails with an unchecked IllegalStateException rather than
		// InvalidRequestException; the image bytes are not checked.
		if(TextUtils.isEmpty(storeid)) {
			throw new IllegalStateException("storeid must not be empty");
		}
	}

}
