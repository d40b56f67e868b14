/*
 * Sends the AbsentState as JSON by PUT to the fixed path me/presence/. It parses no response and
 * rejects a null state in validate.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.AbsentState;
import com.evvenex.apps.procallmobile.net.BaseRequest;

/**
 * Request to put the own absent state.
 */

public class PutPresenceRequest extends AbstractBasePUTRequest<Void, Void> {

    private final AbsentState absentState;

    public PutPresenceRequest(final AbsentState absentState) {
        this.absentState = absentState;
    }

    @Override
    protected String getBody() {
        return absentState.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // No id is placed in the path, so every instance targets the same presence path.
        return baseUrl.append("me/presence/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        if (this.absentState == null) {
            throw new BaseRequest.InvalidRequestException("absentState must not be null");
        }
    }

}
