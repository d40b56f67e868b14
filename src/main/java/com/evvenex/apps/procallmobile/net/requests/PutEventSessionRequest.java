/*
 * Registers event types for an event session by PUT to events/<sessionID>/, and parses the reply
 * as an EventSessionId. Types are gathered in a set through the constructors and the add and
 * remove calls. The set is turned into a JSON array of names only when the body is built, so add
 * and remove must happen before that.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.EventSessionId;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Request clazz to register the event types of an event session.
 * <p>
 * The request body is a JSON array of the event type names.
 */

public class PutEventSessionRequest extends AbstractBasePUTRequest<EventSessionId, EventSessionId> {

    private final String sessionID;
    /**
     * A HashSet, so adding a type twice keeps one entry, and the array order is not tied to
     * insertion order.
     */
    private final Set<EventTypes> eventTypes = new HashSet<EventTypes>();

    public PutEventSessionRequest(final String sessionID) {
        super();
        this.sessionID = sessionID;
    }

    public PutEventSessionRequest(final String sessionID, final EventTypes... events) {
        this(sessionID);
        add(events);
    }

    public PutEventSessionRequest(final String sessionID, final Collection<EventTypes> events) {
        this(sessionID);
        add(events);
    }

    public void add(final Collection<EventTypes> eventTypes) {
        // A null collection is ignored, but null entries inside it are added as null.
        if (eventTypes != null) {
            for (EventTypes type : eventTypes) {
                add(type);
            }
        }
    }

    public void add(final EventTypes... eventTypes) {
        if (eventTypes != null) {
            for (EventTypes type : eventTypes) {
                add(type);
            }
        }
    }

    public void add(final EventTypes eventType) {
        eventTypes.add(eventType);
    }

    public void remove(final EventTypes eventType) {
        eventTypes.remove(eventType);
    }

    private String[] getEventTypeArray() {
        String[] asArray = new String[eventTypes.size()];

        int i = 0;
        for (EventTypes eventTypes : eventTypes) {
            // String.valueOf turns a null entry into "null" instead of throwing. Any name
            // containing NoInitialData has that text replaced, so a type printing as NoInitialData
            // becomes [SendNoInitialDatas].
            String typeAsString = String.valueOf(eventTypes);
            typeAsString = typeAsString.replace("NoInitialData", "[SendNoInitialDatas]");
            asArray[i++] = typeAsString;
        }

        return asArray;
    }

    @Override
    protected String getBody() {
        return GsonUtils.gson.toJson(getEventTypeArray());
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("events/").append(sessionID).append('/').toString();
    }

    @Override
    public Class<EventSessionId> getParseClass() {
        return EventSessionId.class;
    }

}
