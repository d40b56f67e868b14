/*
 * Sends an SMS over a line by posting the SMS JSON to me/line/<line id>/sms/ and parsing the reply
 * into SMSResult; the class is marked deprecated.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.SMS;
import com.evvenex.apps.procallmobile.io.model.SMSResult;
import com.evvenex.apps.procallmobile.net.BaseRequest;

@Deprecated
public class PostSendSMSRequest extends BaseRequest<SMSResult, SMSResult> {
	private final Line line;
	private final SMS sms;

	public PostSendSMSRequest(Line line, SMS sms) {
		super(Method.POST);
		this.line = line;
		this.sms = sms;
	}

	@Override
	protected void validate() throws InvalidRequestException {
		// After the base checks, a null line is reported first, then a null SMS or message text,
		// then an empty target number.
		super.validate();
		if(line == null) {
			throw new InvalidRequestException("line may not be null!");
		} else if(sms == null || sms.message == null) {
			throw new InvalidRequestException("SMS may not be null!");
		} else if(TextUtils.isEmpty(sms.callnumber)) {
			throw new InvalidRequestException("Target phone number may not be null/empty");
		}
	}
	
	@Override
	protected String getBody() {
		return sms.toJsonString();
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// URL-encoding keeps the line id within one path segment.
		final String lineId = Uri.encode(line.id);
		return baseUrl.append("me/line/").append(lineId).append("/sms/").toString();
	}

	@Override
	public Class<SMSResult> getParseClass() {
		return SMSResult.class;
	}

}
