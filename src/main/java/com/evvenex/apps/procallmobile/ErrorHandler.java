package com.evvenex.apps.procallmobile;

/**
 * Callback for handling thrown errors.
 */
public interface ErrorHandler {

	/**
	 * Receives a thrown error that the caller passes on for handling.
	 */
	public void handleError(Throwable throwable);

}
