/*
 * Sends a Line's JSON by PUT to me/line/<id>/ with no parsed response. validate only requires the
 * line to be non-null.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.net.Uri;

import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PutLineStateRequest extends AbstractBasePUTRequest<Void, Void> {

    private final Line line;

    public PutLineStateRequest(final Line line) {
        this.line = line;
    }

    @Override
    protected String getBody() {
        return line.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // The line id goes through Uri.encode, so characters such as '/' or ':' in it stay inside
        // one path segment.
        return baseUrl.append("me/line/").append(Uri.encode(line.id)).append("/").toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        if (this.line == null) {
            throw new BaseRequest.InvalidRequestException("Line must not be null.");
        }
    }

}
