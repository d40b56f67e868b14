/*
 * Posts an AVCall as JSON to avcall/<from-endpoint>/call/ and parses the reply back into an
 * AVCall.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.AVCall;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PostAVCallRequest extends BaseRequest<AVCall, AVCall> {
	private final AVCall avcall;

	public PostAVCallRequest(AVCall avcall) {
		super(Method.POST);
		this.avcall = avcall;
	}
	
	@Override
	protected String getBody() {
		return avcall.toJsonString();
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// Falls back to "0" when the call has no from endpoint or its logendpointid is null or
		// empty; a logendpointid of "12" gives avcall/12/call/.
		String fromEndpoint = "0";
		if(avcall.endpointfrom != null
				&& avcall.endpointfrom.logendpointid != null
				&& avcall.endpointfrom.logendpointid.length() > 0) {
		
			fromEndpoint = avcall.endpointfrom.logendpointid;
		}
		
		String callID = "0";
		if(avcall.callid != null
				&& avcall.callid.length() > 0) {
		
			callID = avcall.callid;
		}
		
		return baseUrl.append("avcall/").append(fromEndpoint).append("/call/").toString();
	}

	@Override
	public Class<AVCall> getParseClass() {
		return AVCall.class;
	}

}
