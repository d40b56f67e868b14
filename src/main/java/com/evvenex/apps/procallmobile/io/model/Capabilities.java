/*
 * Gson model listing AVChat capability entries. Entries built in code start with id "AVChat", and
 * the audio and video flags are boxed so they can stay null.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Capabilities {

	@SerializedName("AVChat")
	public List<AVChat> avchat;

    public class AVChat {

		@SerializedName("id")
		public String id = "AVChat";

		@SerializedName("capsaudio")
		public Boolean capsaudio;

		@SerializedName("capsvideo")
		public Boolean capsvideo;
	}
    
    public String toJsonString() {
        return GsonUtils.gson.toJson(this);
    }
}
