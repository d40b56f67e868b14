/*
 * Answers whether the current user's presence advertises a named capability, starting from a
 * service binder, a data manager or the presence itself. Each overload resolves one step further
 * down the chain of binder, data manager and presence, and a null at any link yields false.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.service.EventService;

public final class ClientCapabilities {

	/**
	 * Capability keys to pass as clientCapability.
	 */
	public static final String TASK_PROCESS_ALLOW = "TASK_PROCESS_ALLOW";
	public static final String JOURNAL_DELETE_ALLOWED = "JOURNAL_DELETE_ALLOWED";
	public static final String TASK_DELETE_ALLOW = "TASK_DELETE_ALLOW";
	public static final String PC5_FEATUREPACK = "PC5_FEATUREPACK";
	public static final String AV_VIDEO = "AV_VIDEO";
	public static final String AV_AUDIO = "AV_AUDIO";

	private ClientCapabilities(){
		// Utility class
	}

	public static boolean supports(EventService.EventServiceBinder service, String clientCapability){
		return ((service == null) ? false : supports(service.data(), clientCapability));
	}

	public static boolean supports(DataManager dataManager, String clientCapability){
		return ((dataManager == null) ? false : supports(dataManager.getMyPresence(), clientCapability));
	}

	public static boolean supports(MyPresence myPresence, String clientCapability){
		return ((myPresence == null) ? false : myPresence.supports(clientCapability));
	}
}
