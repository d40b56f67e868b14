/*
 * Gson model of a call party; its endpointid key holds a whole AVEndpoint object, not a string.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class AVParty {

	@SerializedName("endpointid")
	public AVEndpoint endpointid;

	public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
