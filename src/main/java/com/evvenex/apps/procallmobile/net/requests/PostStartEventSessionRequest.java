/*
 * Opens an event session by posting the chosen event types as a JSON string array to events/, then
 * parses the reply into EventSessionId. Types are collected in a set through the add overloads and
 * remove. getBody turns that set into the array at send time, so the set's contents at that moment
 * are what get sent.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.EventSessionId;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PostStartEventSessionRequest extends BaseRequest<EventSessionId, EventSessionId> {
	/**
	 * A preset of seven event types that callers can pass to the varargs constructor; nothing here
	 * adds it by default.
	 */
	public static EventTypes[] ALL_EVENTS = new EventTypes[]{
			EventTypes.myevents, EventTypes.favoritsevents, EventTypes.tasksevents, EventTypes.rightevents,
			EventTypes.chatevents, EventTypes.journalevents, EventTypes.eventstatus
	};
	// HashSet nicht serialisieren, immer array nutzen!
	private final Set<EventTypes> eventTypes = new HashSet<EventTypes>();

	public PostStartEventSessionRequest() {
		super(Method.POST);
	}

	public PostStartEventSessionRequest(EventTypes... eventTypes) {
		this();
		add(eventTypes);
	}

	public PostStartEventSessionRequest(Collection<EventTypes> eventTypes) {
		this();
		add(eventTypes);
	}

	public void add(Collection<EventTypes> eventTypes) {
		if (eventTypes != null) {
			for (EventTypes eventType : eventTypes) {
				add(eventType);
			}
		}
	}

	public void add(EventTypes... eventTypes) {
		// A null collection or array is ignored, but a null element is stored and would later be
		// sent as the text null.
		if (eventTypes != null) {
			for (EventTypes eventType : eventTypes) {
				add(eventType);
			}
		}
	}

	public void add(EventTypes eventType) {
		this.eventTypes.add(eventType);
	}

	public void remove(EventTypes eventType) {
		this.eventTypes.remove(eventType);
	}

	private String[] getEventTypeArray() {
		// Suffix "NoInitialData" wird als "[SendNoInitialDatas]" an den Server uebertragen
		String[] result = new String[eventTypes.size()];

		int i = 0;
		// The array order follows HashSet iteration, not the order of add calls, and a type added
		// twice appears only once.
		for (EventTypes eventType : eventTypes) {
			String str = String.valueOf(eventType);
			result[i++] = str.replace("NoInitialData", "[SendNoInitialDatas]");
		}

		return result;
	}

	@Override
	protected String getBody() {
		return GsonUtils.gson.toJson(getEventTypeArray());
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("events/").toString();
	}

	@Override
	public Class<EventSessionId> getParseClass() {
		return EventSessionId.class;
	}

}
