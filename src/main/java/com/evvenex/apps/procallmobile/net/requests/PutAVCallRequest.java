/*
 * Sends an AVCall as a PUT. The call's own JSON is the body. The target path is built from the
 * sending endpoint's log id and the call id after it passes through EstosBase64.encode. Each value
 * falls back to "0" when it is missing or empty.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.AVCall;
import com.evvenex.apps.procallmobile.utils.EstosBase64;

public class PutAVCallRequest extends AbstractBasePUTRequest<Void, Void> {

    private final AVCall avcall;

    public PutAVCallRequest(final AVCall avcall) {
        super();
        this.avcall = avcall;
    }

    @Override
    protected String getBody() {
        return avcall.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {

        // Falls back to "0" when endpointfrom is null or its logendpointid is null or empty, so
        // this path segment is never the text "null". For example, a call with no endpoint gives
        // avcall/0/call/... as the path.
        String logendpointid = "0";
        if (avcall.endpointfrom != null) {
            if (avcall.endpointfrom.logendpointid != null && avcall.endpointfrom.logendpointid.length() > 0) {
                logendpointid = avcall.endpointfrom.logendpointid;
            }
        }

        String callid = "0";
        if (avcall.callid != null && avcall.callid.length() > 0) {
            callid = avcall.callid;
        }

        baseUrl.append("avcall/");
        baseUrl.append(logendpointid);
        baseUrl.append("/call/");
        baseUrl.append(EstosBase64.encode(callid));
        baseUrl.append("/");

        return baseUrl.toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

}
