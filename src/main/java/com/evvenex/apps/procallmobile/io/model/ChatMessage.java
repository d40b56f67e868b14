/*
 * Holds one chat message as read from and written to JSON through Gson, and folds later updates
 * into an existing message with merge. Identity follows messageId when both sides have one;
 * otherwise it follows the send date, the sender name and the body.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Date;

public class ChatMessage extends Mergeable<ChatMessage>{
	@SerializedName("datetimesent") public Date dateTimeSent;
	@SerializedName("displayname") public String displayName;
	@SerializedName("sipaddress") public String sipAddress;
	@SerializedName("messageid") public String messageId;
	@SerializedName("messagebody") public String messagebody;
	@SerializedName("state") public State state;
	@SerializedName("generatedmsgid") public Boolean generatedmsgid;

	public static ChatMessage fromJsonString(String jsonString){
		return GsonUtils.gson.fromJson(jsonString, ChatMessage.class);
	}

	public String toJsonString() {
		return GsonUtils.gson.toJson(this);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	public boolean isRead(){
		return State.READ == state;
	}

	@Override
	public int hashCode() {
		// Messages without an id all hash to -1, which keeps hashCode consistent with the
		// content-based equality used for them.
		return messageId == null ? -1 : messageId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		// With both ids present, only the ids are compared. Otherwise date, display name and
		// body must all match. A null in any of these on this side ends in the catch and yields
		// false.
		if (o instanceof ChatMessage) {
			ChatMessage other = (ChatMessage) o;
			try {
				if (this.messageId != null && other.messageId != null) {
					result = this.messageId.equals(other.messageId);
				} else {
					result = this.dateTimeSent.equals(other.dateTimeSent)
							&& this.displayName.equals(other.displayName)
							&& this.messagebody.equals(other.messagebody);
				}
			} catch (Throwable t) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public ChatMessage merge(ChatMessage other) {
		if(other != null){
			dateTimeSent = merge(dateTimeSent, other.dateTimeSent);
			displayName = merge(displayName, other.displayName);
			messageId = merge(messageId, other.messageId);
			state = merge(state, other.state);
			messagebody = merge(messagebody, other.messagebody);
			// sipAddress is merged only when this message already has a non-empty one; an empty or
			// null address is not filled in from other.
			if (!TextUtils.isEmpty(sipAddress)) {
				sipAddress = merge(sipAddress, other.sipAddress);
			}
		}
		return this;
	}

	public boolean hasSipAddress() {
		return sipAddress != null && sipAddress.length() > 0;
	}
	
	public static enum State{READ, UNREAD}
	
	/**
	 * Sorts ascending by send time. When the first message or its date is null, the result is -1
	 * without looking at the second message, so such messages are placed ahead.
	 */
	public static final transient Comparator<ChatMessage> DATETIME_COMPARATOR = new Comparator<ChatMessage>() {
		@Override
		public int compare(ChatMessage msg1, ChatMessage msg2) {
			return (msg1 == null || msg1.dateTimeSent == null) ? -1
					: (msg2 == null || msg2.dateTimeSent == null) ? 1
					: msg1.dateTimeSent.compareTo(msg2.dateTimeSent);
		};
	};
}
