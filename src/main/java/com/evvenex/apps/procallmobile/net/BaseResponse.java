/*
 * Wraps the parsed body of a server response, with its headers copied into a read-only map from
 * name to value.
 */
package com.evvenex.apps.procallmobile.net;

import com.evvenex.apps.procallmobile.utils.GsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class BaseResponse<Response> {
    public final Response parsedData;
    public final Map<String, String> headers;

    public BaseResponse(Response response, Header[] responseHeaders) {
        parsedData = response;
        final Map<String, String> headerMap = new HashMap<String, String>();
        if(responseHeaders != null) {
            for(Header h : responseHeaders) {
                final String name = h.getName();
                final String value = h.getValue();
                // When a header name appears more than once, the last value wins, since put
                // replaces the earlier one.
                headerMap.put(name, value);
            }
        }

        this.headers = Collections.unmodifiableMap(headerMap);
    }

    public String getHeader(String headerName) {
        String result = null;

        final Set<String> headerKeys = headers.keySet();
        // Matches names without regard to case by scanning all keys, returning the first match, or
        // null when none matches.
        for(String key : headerKeys) {
            if(key.equalsIgnoreCase(headerName)) {
                result = headers.get(key);
                break;
            }
        }
        return result;
    }

    public Boolean getHeaderUCWSLimited() {
        //X-UCWS-Limited: true
        final String h = getHeader("X-UCWS-Limited");
        Boolean result = null;
        // Gives three outcomes: null when the header is absent, true for 'true' in any case, and
        // false for any other value such as 'yes'.
        if(h != null) {
            result = h.equalsIgnoreCase("true");
        }
        return result;
    }

    @Override
    public String toString() {
        return parsedData != null ? '[' + GsonUtils.gson.toJson(parsedData) + ']' : super.toString();
    }
}
