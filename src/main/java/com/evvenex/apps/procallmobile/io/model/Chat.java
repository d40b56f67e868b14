/*
 * Models a chat conversation that is read and written as JSON through Gson and passed between
 * Android components as a parcel holding that same JSON text. Incoming updates are folded into an
 * existing instance with merge, which goes field by field through the inherited helper. Besides
 * the serialized fields it keeps transient local flags for read state and activity. The read and
 * activity setters notify registered ChatListener objects only when the value actually changes.
 * NEWEST_TOP_COMPARATOR puts unread chats first and falls back to DATE_COMPARATOR for the rest.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Chat extends Mergeable<Chat> implements Parcelable{

	/**
	 * Chat states as sent in the "state" field; of these, only READ and UNREAD are looked at here,
	 * to seed the read flag in isRead.
	 */
	public enum Status{
		UNKNOWN,
		UNREAD,
		GET,
		READ,
		PING,
		CREATE,
		DESTROY,
		ENTER,
		LEAVE,
		TYPING,
		TYPINGSTOPPED,
		MAKELEADER,
		REMOVELEADER,
		MESSAGEREAD,
		MESSAGEFAILED,
		TAKENOVEROTHERCLIENT,
		CONVERSATIONUPDATED,
		PARTYADDRESSCHANGED,
		DELETE,
		CONVERSATIONSDELETE,
		CREATE_FORCENEW,
		LEAVE_AUTOMATED,
		CONVERSATIONSGET,
		CONVERSATIONSREAD,
		CONVERSATIONSUNREAD;
	}

	public enum ItemType{
		history, message, status, chat;
	}
	@SerializedName("id")			public String id;
	@SerializedName("messages")	public ListWrapper.ChatMessageListWrapper messages;
	@SerializedName("state")		public Status state;
	@SerializedName("statedesc")	public String statedesc;
	@SerializedName("datestart")	public Date datestart;
	@SerializedName("dateend")		public Date dateend;
	@SerializedName("itemtype")	public ItemType itemtype;

	@SerializedName("conversationparties") public List<ConversationParty> conversationParties;

	/**
	 * Null until first resolved: isRead fills it from state, and setRead overwrites it.
	 */
	private transient Boolean read = null;
	private transient boolean activeOnDevice = false;
	private transient boolean activeOnServer = false;
	private transient boolean displayedToUser = false;
	/**
	 * Shared by the three notifying setters and by addListener and removeListener; every access
	 * locks on this list.
	 */
	private transient List<ChatListener> listeners = new ArrayList<ChatListener>();

	public static Chat fromJsonString(String jsonString){
		Chat newChat = GsonUtils.gson.fromJson(jsonString, Chat.class);
		return newChat;
	}

	public String toJsonString() {
		return GsonUtils.gson.toJson(this);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	@Override
	public int hashCode() {
		// Uses only id, matching equals, so equal chats share a hash; a missing id hashes to -1,
		// and two chats without an id are also equal under TextUtils.equals.
		return id == null ? -1 : id.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// Two chats with the same id are equal whatever their other fields hold.
		return other instanceof Chat && TextUtils.equals(id, ((Chat) other).id);
	}

	@Override
	public Chat merge(Chat other) {
		if(other != null){
			state = merge(state, other.state);
			statedesc = merge(statedesc, other.statedesc);
			itemtype = merge(itemtype, other.itemtype);
			datestart = merge(datestart, other.datestart);
			conversationParties = merge(conversationParties, other.conversationParties);
			// When both sides carry a message wrapper, their message lists are merged first, and
			// only then is the wrapper itself merged on the next step.
			if (messages != null && other.messages != null){
				messages.list = merge(messages.getList(), other.messages.getList());
			}
			messages = merge(messages, other.messages);
			dateend = merge(dateend, other.dateend);
		}
		return this;
	}

	public List<ChatMessage> getChatMessages(){
		// Never returns null: a missing wrapper or list gives a fresh empty list that is not
		// attached to this chat, so adding to it changes nothing here.
		return (messages != null && messages.list != null) ? messages.list : new ArrayList<ChatMessage>();
	}

	public void clearMessages(){
		if (messages != null){
			messages.clear();
		}
	}

	/**
	 * Takes dateTimeSent of the last message in the list, so the result is the latest date only if
	 * the list is kept in send order; it is null when there are no messages.
	 */
	public Date getLatestMessageDate(){
		return (getChatMessages() != null && getChatMessages().size() > 0) ?
				getChatMessages().get(getChatMessages().size() - 1).dateTimeSent : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel carries only the JSON string; CREATOR reads it back through fromJsonString,
		// so only what the JSON holds survives the trip.
		String stringRepr = toJsonString();
		dest.writeString(stringRepr);
	}

	/**
	 * Orders newest first. Each chat's date is its latest message date, raised to datestart when
	 * datestart is later; a chat without messages gets no date even if datestart is set. Example:
	 * messages ending at 10:00 with datestart 11:00 give 11:00, which sorts ahead of a chat dated
	 * 09:00.
	 */
	public static final Comparator<Chat> DATE_COMPARATOR = new Comparator<Chat>() {
		@Override
		public int compare(Chat lhs, Chat rhs) {
			if(lhs != null && rhs != null){
				Date dateA = lhs.getLatestMessageDate();
				Date dateB = rhs.getLatestMessageDate();
				if( dateA != null
					&& lhs.datestart != null
					&& dateA.compareTo(lhs.datestart) < 0 ){
					dateA = lhs.datestart;
				}
				if( dateB != null
					&& rhs.datestart != null
					&& dateB.compareTo(rhs.datestart) < 0 ){
					dateB = rhs.datestart;
				}
				// A chat with no date sorts before one that has a date, and two undated chats
				// compare equal.
				if( dateA == null && dateB != null ){
					return A_SMALLER_B;
				}
				if( dateB == null && dateA != null ){
					return B_SMALLER_A;
				}
				if( dateA == null || dateB == null ){
					return A_EQUALS_B;
				}
				// The arguments are swapped so that the later date comes first.
				return dateB.compareTo(dateA);
			}
			return A_EQUALS_B;
		}
	};

	/**
	 * Unread chats come before read ones; within the same read state the DATE_COMPARATOR order
	 * applies.
	 */
	public static final Comparator<Chat> NEWEST_TOP_COMPARATOR = new Comparator<Chat>() {
		@Override
		public int compare(Chat lhs, Chat rhs) {
			if(lhs != null && rhs != null){
				if( lhs.isRead() && !rhs.isRead() ){
					return B_SMALLER_A;
				}
				if( rhs.isRead() && !lhs.isRead() ){
					return A_SMALLER_B;
				}
				return DATE_COMPARATOR.compare(lhs, rhs);
			}
			return A_EQUALS_B;
		}
	};

	public void updateChonverstationParties(List<ConversationParty> other) {
		conversationParties = this.merge(conversationParties, other);
	}

	public void updateDates(Chat other) {
		// other must not be null; only the two dates are merged, and messages and state are left
		// as they are.
		datestart = this.merge(datestart, other.datestart);
		dateend = this.merge(dateend, other.dateend);
	}

	/**
	 * read stays null when state is neither READ nor UNREAD, so the lookup repeats on each call
	 * and the result is false until state or setRead settles it. Once a value is cached, later
	 * changes to state no longer affect the result.
	 */
	public boolean isRead() {
		boolean result = false;
		if (read == null) {
			if (state == Status.READ) {
				read = true;
			} else if (state == Status.UNREAD) {
				read = false;
			}
		}
		return read != null ? read : result;
	}

	public void setRead(Boolean readState) {
		// The old value is read before the assignment so that listeners hear only a real change of
		// the resolved read state, and they receive the new resolved value.
		boolean hasChange = isRead() != readState;
		this.read = readState;
		if(hasChange) {
			synchronized (listeners) {
				for (ChatListener listener : listeners) {
					listener.onReadChanged(isRead());
				}
			}
		}
	}

	public boolean isActiveOnDevice() {
		return activeOnDevice;
	}

	public void setActiveOnDevice(boolean active) {
		// Comparing before assigning means listeners are called only on real transitions, not on
		// repeated sets of the same value.
		if (active != activeOnDevice) {
			activeOnDevice = active;
			synchronized (listeners) {
				for (ChatListener listener : listeners) {
					listener.onActivityOnDeviceChanged(active);
				}
			}
		}
	}

	public boolean isActiveOnServer() {
		return activeOnServer;
	}

	public void setActiveOnServer(boolean active) {
		if (active != activeOnServer) {
			activeOnServer = active;
			synchronized (listeners) {
				for (ChatListener listener : listeners) {
					listener.onActivityOnServerChanged(active);
				}
			}
		}
	}

	public boolean isDisplayedToUser() {
		return displayedToUser;
	}

	public void setDisplayedToUser(boolean displayedToUser) {
		// Unlike the other flags, this one notifies no listeners.
		this.displayedToUser = displayedToUser;
	}

	/**
	 * Duplicates, as judged by equals, are ignored, so each listener is called at most once per
	 * change.
	 */
	public void addListener(ChatListener listener){
		synchronized(listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(ChatListener listener){
		synchronized(listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	public static interface ChatListener{
		void onReadChanged(boolean read);
		void onActivityOnDeviceChanged(boolean activeOnDevice);
		void onActivityOnServerChanged(boolean activeOnServer);
	}

	public static final Creator<Chat> CREATOR = new Creator<Chat>() {

		@Override
		public Chat createFromParcel(Parcel in) {
			String stringRepr = in.readString();
			Chat chat = Chat.fromJsonString(stringRepr);
			return chat;
		}

		@Override
		public Chat[] newArray(int size) {
			return new Chat[size];
		}
	};

	/**
	 * Return values shared by the comparators; a negative result puts the first argument first.
	 */
	static final int A_SMALLER_B = -1;
	static final int B_SMALLER_A = 1;
	static final int A_EQUALS_B = 0;
}
