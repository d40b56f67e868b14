/*
 * Sends a plain GET to "version/" and parses the reply into Version, with no body, filter or
 * validation override.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Version;
import com.evvenex.apps.procallmobile.net.BaseRequest;

/**
 * Holt die Version des Servers
 */
public class GetVersionRequest extends BaseRequest<Version, Version> {

    public GetVersionRequest() {
        super(Method.GET);
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("version/").toString();
    }

    @Override
    public Class<Version> getParseClass() {
        return Version.class;
    }

}
