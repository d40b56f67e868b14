/*
 * Gson model of an endpoint with endpointid and logendpointid, serialized through the shared
 * GsonUtils instance.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public class AVEndpoint {

	@SerializedName("endpointid")
	public String endpointid;

	@SerializedName("logendpointid")
	public String logendpointid;
	
	public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
