/*
 * Base for PUT requests that treats HTTP 304 Not Modified as success, in addition to whatever
 * codes BaseRequest accepts. Subclasses supply the rest of the request.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

/**
 * This class is used for PUT Requests. The class has overridden the isValidResponse method
 * of the Base Request in order to handle the response code 304. e.g. if ProCall tries to
 * call the Server to upload the same data which has already been inserted. In this case
 * ProCall gets a response code 304.
 *
 * @param <Result> defines the return value.
 * @param <Parse> defines the wrapper class.
 */
public abstract class AbstractBasePUTRequest<Result, Parse> extends BaseRequest<Result, Parse> {
    public AbstractBasePUTRequest() {
        super(Method.PUT);
    }

    @Override
    public boolean isValidResponse(final int statusCode) {
        // 304 is checked first, so it counts as valid regardless of the base rule. All other codes
        // are decided by BaseRequest.
        return statusCode == HttpURLConnection.HTTP_NOT_MODIFIED || super.isValidResponse(statusCode);
    }
}
