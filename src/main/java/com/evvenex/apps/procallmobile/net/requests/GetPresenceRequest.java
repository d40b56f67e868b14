/*
 * Sends a GET to the "me/" path and parses the reply straight into MyPresence. An optional details
 * filter can be attached before the request is sent.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.filters.DetailsFilter;

public class GetPresenceRequest extends BaseRequest<MyPresence, MyPresence> {

    public GetPresenceRequest() {
        super(Method.GET);
    }


    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // The path is appended to the supplied builder itself, so the caller's StringBuilder is
        // changed as a side effect.
        baseUrl.append("me/");
        return baseUrl.toString();
    }

    @Override
    public Class<MyPresence> getParseClass() {
        return MyPresence.class;
    }

    public void setDetailsFilter(DetailsFilter filter) {
        addFilter(filter);
    }
}
