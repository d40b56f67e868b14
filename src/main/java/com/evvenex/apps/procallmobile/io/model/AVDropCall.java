/*
 * Gson model naming the endpoint and call to drop, with cause and reason strings, serialized by
 * toJsonString.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class AVDropCall {

	@SerializedName("endpointid")
	public String endpointid;

	@SerializedName("logendpointid")
	public String logendpointid;

	@SerializedName("callid")
	public String callid;

	@SerializedName("cause")
	public String cause;

	@SerializedName("reason")
	public String reason;
	
	public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
