/*
 * A retryCount of 0 turns retries off. For example, 3 allows up to three more tries after the
 * first one has failed.
 */
package com.evvenex.apps.procallmobile.utils;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Retries a request that failed with an I/O error up to the given count, but only while it was
 * not completely sent; timeouts, unknown hosts and failed SSL handshakes are not retried.
 */
public class EstosRetryHandler extends DefaultHttpRequestRetryHandler {

	public EstosRetryHandler(int retryCount) {
		super(retryCount, false);
	}
}
