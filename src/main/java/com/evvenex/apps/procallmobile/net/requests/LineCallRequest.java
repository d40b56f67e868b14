/*
 * Sends one call-control action for one connection on one line. The HTTP verb is chosen from the
 * action, and the action goes out as a CTIOperation JSON body to
 * me/line/<line>/call/<connection>/. A 404 reply is treated as acceptable.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.net.Uri;

import com.evvenex.apps.procallmobile.io.model.CTIOperation;
import com.evvenex.apps.procallmobile.io.model.CallInfo;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public final class LineCallRequest extends BaseRequest<Void, Void> {
	private final String mLineId;
	private final String mCallConnectionID;
	private final CTIOperation mBody;

	/**
	 * DIALDIGITS, HOLD, UNHOLD and ANSWER map to PUT and HANGUP maps to DELETE. Any other feature
	 * throws IllegalArgumentException out of the constructor, and a null action throws
	 * NullPointerException at the switch.
	 */
	private static Method getHttpMethodByActon(CallInfo.CallFeatures aAction) {
		final Method method;

		switch (aAction) {
			case DIALDIGITS:
			case HOLD:
			case UNHOLD:
			case ANSWER:
				method = Method.PUT;
				break;
			case HANGUP:
				method = Method.DELETE;
				break;
			default:
				throw new IllegalArgumentException("not supported action=" + aAction);
		}

		return method;
	}

	public LineCallRequest(final CallInfo.CallFeatures aAction, final String aLineId, String aCallConnectionID) {
		this(aAction, aLineId, aCallConnectionID, null);
	}

	public LineCallRequest(final CallInfo.CallFeatures aAction, final String aLineId, String aCallConnectionID, final String aDigits) {
		super(getHttpMethodByActon(aAction));

		mLineId = aLineId;

		mCallConnectionID = aCallConnectionID;

		mBody = new CTIOperation(aAction);
		mBody.digits = aDigits;
	}

	@Override
	public boolean isValidResponse(int statusCode) {
		// Only 404 is accepted here beyond the base rule; every other code is judged by the base
		// request.
		if (statusCode == 404) {
			return true;
		}

		return super.isValidResponse(statusCode);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("me/line/").append(Uri.encode(mLineId)).append("/call/").append(Uri.encode(mCallConnectionID)).append('/').toString();
	}

	@Override
	public Class<Void> getParseClass() {
		return Void.class;
	}

	@Override
	protected String getBody() {
		return mBody.toJsonString();
	}
}
