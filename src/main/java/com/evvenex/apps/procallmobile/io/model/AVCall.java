/*
 * Gson model of one audio/video call message. Each field is bound to its JSON key by
 * @SerializedName, nested objects use the AVConfig, AVEndpoint, AVDropCall and AVParty models, and
 * toJsonString renders it with the shared GsonUtils instance.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AVCall {

	@SerializedName("config")
	public List<AVConfig> config;

	@SerializedName("messagetype")
	public String messagetype;

	@SerializedName("eventreason")
	public String eventreason;
	
	@SerializedName("contenttype")
	public String contenttype;
	
	@SerializedName("calltype")
	public String calltype;
	
	@SerializedName("callid")
	public String callid;

	@SerializedName("endpointid")
	public String endpointid;

	@SerializedName("endpointfrom")
	public AVEndpoint endpointfrom;
	
	@SerializedName("endpointto")
	public AVEndpoint endpointto;
	
	@SerializedName("callstate")
	public String callstate;
	
	@SerializedName("urifrom")
	public String urifrom;
	
	@SerializedName("urito")
	public String urito;
	
	@SerializedName("dropcall")
	public AVDropCall dropcall;
	
	@SerializedName("parties")
	public List<AVParty> parties;
	
	/**
	 * The Java name differs in case from the key; only the annotated key appears in JSON.
	 */
	@SerializedName("bodydatabase64")
	public String bodyDataBase64;
	
	public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
