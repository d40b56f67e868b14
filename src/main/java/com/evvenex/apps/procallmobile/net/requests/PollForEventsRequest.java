/*
 * Long-polls an event session with a GET to events/<session>/?timeout=<secs> and parses the reply
 * into EventsResult. The timeout defaults to 60 seconds and can be set through either constructor
 * or the fluent setter. An ETag, when given, goes out as the X-ETag header, and create adds a
 * keep-alive Connection header to each request it builds.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.EventsResult;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import org.apache.http.client.methods.HttpUriRequest;

public class PollForEventsRequest extends BaseRequest<EventsResult, EventsResult> {
	public final static int DEFAULT_TIMEOUT = 60;
	private final String eventSession;
	/**
	 * Measured in seconds, per the validate message; zero or a negative value makes validate
	 * reject the request.
	 */
	private int timeout = DEFAULT_TIMEOUT;
	private EventTypes[] eventTypes;

	public PollForEventsRequest(String eventSession) {
		super(Method.GET);
		this.eventSession = eventSession;
	}

	public PollForEventsRequest(String eventSession, int timeout) {
		this(eventSession);
		this.timeout = timeout;
	}
	
	@Override
	public HttpUriRequest create() throws InvalidRequestException {
		// The header is added after the base class has built the request, so it sits on top of
		// whatever headers the base class set.
		HttpUriRequest result = super.create();
		result.addHeader("Connection", "keep-alive");
		return result;
	}

	public PollForEventsRequest setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public PollForEventsRequest setEtag(String etag) {
		// A null ETag is skipped rather than sent.
		if (etag != null) {
			this.setHeader("X-ETag", etag);
		}
		return this;
	}

	public void setEventTypes(EventTypes[] eventTypes) {
		if (eventTypes != null) {
			int count = eventTypes.length;
            this.eventTypes = new EventTypes[count];
			// The incoming array is copied, so later changes to the caller's array do not reach
			// this request; a null argument keeps the previous value.
			System.arraycopy(eventTypes, 0, this.eventTypes, 0, count);
		}
	}

	public EventTypes[] getEventTypes() {
		return this.eventTypes;
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("events/").append(eventSession).append('/').append("?timeout=").append(timeout).toString();
	}

	@Override
	protected void validate() throws InvalidRequestException {
		if (eventSession == null) {
			throw new InvalidRequestException("EventSession must not be null!");
		}

		if (timeout <= 0) {
			throw new InvalidRequestException("Timeout (secs) has to be larger than zero!");
		}
	}

	@Override
	public Class<EventsResult> getParseClass() {
		return EventsResult.class;
	}
}
