/*
 * IOException subtype that RemoteExecutor throws when Gson fails to parse a response body.
 */
package com.evvenex.apps.procallmobile.net;

import java.io.IOException;

public class UnexpectedResponseException  extends IOException {

    public UnexpectedResponseException() {
    }

    public UnexpectedResponseException(String detailMessage) {
        super(detailMessage);
    }

}
