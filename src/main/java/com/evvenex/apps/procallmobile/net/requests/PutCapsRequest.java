/*
 * Writes the given Capabilities as JSON by PUT to a fixed me/capabilities path. No response body
 * is parsed, since the result type is Void.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Capabilities;

public class PutCapsRequest extends AbstractBasePUTRequest<Void, Void> {

    private final Capabilities caps;

    public PutCapsRequest(final Capabilities caps) {
        super();
        this.caps = caps;
    }

    @Override
    protected String getBody() {
        return caps.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // The last path segment is a fixed literal, so every instance targets the same resource
        // whatever the capabilities hold.
        return baseUrl.append("me/capabilities/YXZjaGF0/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

}
