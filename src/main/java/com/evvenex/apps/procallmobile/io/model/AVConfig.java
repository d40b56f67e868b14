/*
 * Gson model of one config entry: a type, a URI list, a username and password, and a TTL kept as a
 * string.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AVConfig {

	@SerializedName("type")
	public String type;

	@SerializedName("uri")
	public List<String> uri;

	@SerializedName("username")
	public String username;

	@SerializedName("password")
	public String password;

	@SerializedName("ttlseconds")
	public String ttlseconds;
	
	public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
	
	/**
	 * Builds "type:uri u=username p=password" with "<null>" for each missing field. The URI list
	 * prints through List.toString, giving for example "turn:[a, b] u=x p=y".
	 */
	public String getInfoString() {
	    String info = "";
	    info += (type != null ? type : "<null>");
	    info += ":";
	    info += (uri != null ? uri : "<null>");
	    info += " u=";
	    info += (username != null ? username : "<null>");
	    info += " p=";
	    info += (password != null ? password : "<null>");
	    return info;
	}
}
