/*
 * Starts an outgoing call on a line. The target number is wrapped in a Call, serialized with Gson
 * and posted to me/line/<line id>/call/, and the reply becomes a MakeCallResponse.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Call;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.MakeCallResponse;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

public class PostCallRequest extends BaseRequest<MakeCallResponse, MakeCallResponse> {
	private final Line line;
	private final Call call;
	
	public PostCallRequest(Line line, String phonenumber) {
		super(Method.POST);
		this.line = line;
		this.call = new Call(phonenumber);
	}


	@Override
	protected void validate() throws InvalidRequestException {
		// The base checks run first. After that a null line is reported before an empty number, so
		// only the first failure surfaces.
		super.validate();
		if(line == null) {
			throw new InvalidRequestException("line may not be null!");
		} else if(TextUtils.isEmpty(call.callnumber)) {
			throw new InvalidRequestException("Target phone number may not be null/empty");
		}
	}
	
	@Override
	protected String getBody() {
		return GsonUtils.gson.toJson(call);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// URL-encoding keeps a slash or space in the id within one path segment; a null line would
		// throw NullPointerException here.
		final String encodedID = Uri.encode(line.id);
		return baseUrl.append("me/line/").append(encodedID).append("/call/").toString();
	}

	@Override
	public Class<MakeCallResponse> getParseClass() {
		return MakeCallResponse.class;
	}

}
