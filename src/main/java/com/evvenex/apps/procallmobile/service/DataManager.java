package com.evvenex.apps.procallmobile.service;

import android.content.Context;
import android.content.res.Resources;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.AVCall;
import com.evvenex.apps.procallmobile.io.model.CallInfo;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ChatMessage;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ConversationParty;
import com.evvenex.apps.procallmobile.io.model.EventStatus;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.EventsResult;
import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.io.model.Mergeable;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.io.model.StatusMessage;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.io.model.Version;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.PollForEventsRequest;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DataManager {

	private static final String TAG = "DataManager";
	private static DataManager instance;
	private final Resources res;
	
	private MyPresence myPresence = null;
	private final List<Contact> favorites = new CopyOnWriteArrayList<Contact>();
	private final List<Contact> contactRequests = new CopyOnWriteArrayList<Contact>();
	private final List<Chat> chats = new CopyOnWriteArrayList<Chat>();
	/**
	 * This list stores the Chat IDs of chats deleted locally, so that later status events for them are ignored instead of recreating the chat.
	 */
	private final List<String> deletedChatIds = new CopyOnWriteArrayList<String>();
	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private final List<JournalEntry> journal = new CopyOnWriteArrayList<JournalEntry>();
	private final List<Line> lines = new CopyOnWriteArrayList<Line>();
	@SuppressWarnings("unused")
	private final AVCall av = new AVCall();
	private EventStatus eventStatus = null;
	private Version version = null;
	private Boolean isServiceLimited = null;
	
	private boolean hasReceivedEvent = false;
	/**
	 * Keyed by chat ID. Writes and applying an entry both synchronize on this map.
	 */
	private HashMap<String, List<ConversationParty>> conversationPartyCache = new HashMap<String, List<ConversationParty>>();
	
	private DataManager(final Resources res) {
		this.res = res;
	}
	
	/**
	 * Only the Resources from the first call are kept. Later arguments are ignored.
	 */
	public static DataManager getInstance(final Resources res) {
		if (instance == null) {
			instance = new DataManager(res);
		}
		return instance;
	}
	
	int invalidate(final PollForEventsRequest lastRequest) {
		int invalidatedDataTypes = 0;
		
		// Without a previous request the result is 0, not the event status bit.
		if (lastRequest != null) {
			invalidatedDataTypes = invalidate(lastRequest.getEventTypes());
		}
		
		return invalidatedDataTypes;
	}
	
	int invalidate(final EventTypes... eventTypes) {
		// The result starts with bit 8 because the event status is always invalidated. Bits: 1 my
		// presence, 2 favorites, 4 journal, 8 event status, 0x10 chats, 0x20 tasks, 0x40 contact
		// requests, 0x80 chat requests, 0x100 AV, 0x200 lines. For example, favoritsevents plus
		// myevents gives 8 | 2 | 1 = 11.
		int invalidatedDataTypes = 8; // event status
		
		invalidateEventStatus();
		
		for (final EventTypes eventType : eventTypes) {
			switch (eventType) {
			case favoritsevents:
				invalidatedDataTypes |= 2; // favorites
				invalidateFavorites();
				break;
			case lineevents:
				// Lines are invalidated without adding a bit, so lineevents alone returns 8.
				invalidateLines();
				break;
			case myevents:
				invalidatedDataTypes |= 1; // my presence
				invalidateMyPresence();
				break;
			}
		}
		
		return invalidatedDataTypes;
	}
	
	private void invalidateEventStatus() {
		if (this.eventStatus != null) {
			this.eventStatus.invalidate();
		}
	}
	
	private void invalidateMyPresence() {
		if (this.myPresence != null) {
			this.myPresence.invalidate();
		}
	}
	
	private void invalidateLines() {
		if (this.lines != null) {			
			for (final Line line : this.lines) {
				line.invalidate();
			}
		}
	}
	
	private void invalidateFavorites() {
		for (final Contact favorite : this.favorites) {
			favorite.invalidate();
		}
	}
	
	public boolean hasAlreadyReceivedEvent() {
		return this.hasReceivedEvent;
	}
	
	int offer(final BaseResponse<EventsResult> rawData, final Context context) {
		int invalidatedDataTypes = 0;
		
		// A null response yields 0 and marks nothing as received.
		if (rawData != null) {
			invalidatedDataTypes = offer(rawData.parsedData, context);
		}
		
		return invalidatedDataTypes;
	}
	
	/**
	 * Gateway to handle incoming data from the ProCall server onto our data structure.
	 * @param eventResult The incoming data received from the server.
	 * @param context Context used for chat notifications.
	 * @return A bitmask containing all received eventtypes that are now available in DataManager.
	 */
	private int offer(final EventsResult eventResult, final Context context) {
		// The flag is set even when the result carries no events.
		this.hasReceivedEvent = true;
		
		int invalidatedDataTypes = 0;

		final EventsResult.Events events = eventResult.events;
		boolean changesOnly;

		XLog.v(TAG, "Receiving new data from server:");
		if (null != events) {
			if (null != events.myevent) {
				invalidatedDataTypes |= 1; // my presence
				changesOnly = !events.myevent.isInitialData();
				XLog.v(TAG, " >> MyPresence: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.myevent.count);

				// Only the first item of initial data replaces the current presence; all further items are merged into it.
				boolean firstItem = true;
				for (final MyPresence changes : events.myevent.getList()) {
					handleUpdateMyPresence(changes, (changesOnly || !firstItem));
					firstItem = false;
				}
			}
			if (null != events.contactEvents) {
				invalidatedDataTypes |= 2; // favorites
				changesOnly = !events.contactEvents.isInitialData();
				XLog.v(TAG, " >> ContactEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.contactEvents.count);
				handleUpdateListData(events.contactEvents, favorites);
			}
			if (null != events.eventStatus) {
				invalidatedDataTypes |= 8; // event status
				changesOnly = false; // the event status is always handled as initial data
				XLog.v(TAG, " >> EventStatus: " + ((changesOnly) ? "changes only." : "initial data."));
				handleUpdateEventStatus(events.eventStatus);
			}
			if (null != events.chatEvents) {
				invalidatedDataTypes |= 0x10; // chats
				changesOnly = !events.chatEvents.isInitialData();
				XLog.v(TAG, " >> ChatEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.chatEvents.count);
				handleUpdateChats(events.chatEvents, chats, changesOnly, context);
			}
			// Chat requests reside under the event status, but are handled as chats.
			if (null != events.eventStatus && null != events.eventStatus.chatrequests) {
				// Chat events are applied before this block, so a request for a chat delivered in
				// the same poll finds it and only marks it unread instead of creating it.
				invalidatedDataTypes |= 0x80; // chat requests
				changesOnly = !events.eventStatus.chatrequests.initialdata;
				XLog.v(TAG, " >> ChatRequests: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.eventStatus.chatrequests.getList().size());
				handleUpdateChatRequests(events.eventStatus.chatrequests, chats, changesOnly, context);
			}
			if (null != events.tasksEvents) {
				invalidatedDataTypes |= 0x20; // tasks
				changesOnly = !events.tasksEvents.isInitialData();
				XLog.v(TAG, " >> TasksEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.tasksEvents.count);
				handleUpdateListData(events.tasksEvents, tasks);
			}
			if (null != events.rightEvents) {
				invalidatedDataTypes |= 0x40; // contact requests
				changesOnly = !events.rightEvents.isInitialData();
				XLog.v(TAG, " >> RightEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.rightEvents.count);
				handleUpdateListData(events.rightEvents, contactRequests);
			}
			if (null != events.journalEvents) {
				invalidatedDataTypes |= 4; // journal
				changesOnly = !events.journalEvents.isInitialData();
				XLog.v(TAG, " >> JournalEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.journalEvents.count);
				handleUpdateListData(events.journalEvents, journal);
			}
			if (null != events.avevents) {
				// Only the AV bit is set. The AV events are not stored in any list.
				invalidatedDataTypes |= 0x100; // AV
				changesOnly = !events.avevents.isInitialData();
				XLog.v(TAG, " >> AVEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.avevents.count);
			}
			if (null != events.lineevents) {
				invalidatedDataTypes |= 0x200; // lines
				changesOnly = !events.lineevents.isInitialData();
				XLog.v(TAG, " >> LineEvents: " + ((changesOnly) ? "changes only." : "initial data.") + " count = " + events.lineevents.count);
				// Initial data replaces the lines and their calls: a call whose screen was opened
				// keeps that mark, so that a reload opens no second screen for it.
				final List<String> shownCalls = new ArrayList<String>();
				for (final Line line : lines) {
					for (final CallInfo callInfo : (line.callInfo != null) ? line.callInfo : new ArrayList<CallInfo>()) {
						if (callInfo.mFlagCallActivityStarted) shownCalls.add(callInfo.connectionid);
					}
				}
				handleUpdateListData(events.lineevents, lines);
				for (final Line line : lines) {
					for (final CallInfo callInfo : (line.callInfo != null) ? line.callInfo : new ArrayList<CallInfo>()) {
						callInfo.mFlagCallActivityStarted |= shownCalls.contains(callInfo.connectionid);
					}
				}
			}
		}
		
		return invalidatedDataTypes;
	}
	
	private void handleUpdateMyPresence(final MyPresence changedPresence, final boolean changesOnly) {
		if (changesOnly && null != this.myPresence) {
			this.myPresence = this.myPresence.merge(changedPresence);
		} else {
			this.myPresence = changedPresence;
		}
		
		if (null != this.myPresence) {
			this.myPresence.postMerge();
		}
	}
	
	private <DataType extends Mergeable<DataType>> void handleUpdateListData(final ListWrapper<List<DataType>> listWrapper, final List<DataType> currentData) {
		if (null != listWrapper && null != currentData) {
			final List<DataType> changedElements = listWrapper.getList();
			// With initial data the list is emptied first, so stored entries missing from the new
			// data are dropped.
			if (listWrapper.isInitialData()) {
				currentData.clear();
			}
			// Deleted elements are collected and removed only after all merges. An element marked
			// deleted that is not stored is never added, and remove() has no effect on it.
			final List<Mergeable<?>> itemsToDelete = new ArrayList<Mergeable<?>>(0);
			for (final DataType changedElement : changedElements) {
				// Matching relies on the element type's equals(). If a changed element repeats
				// within one batch, its first copy is added and the second is merged into that
				// copy.
				final int idx = currentData.indexOf(changedElement);
				final boolean alreadyInList = (idx != -1);

				if (changedElement instanceof Mergeable<?>) {
					final Mergeable<?> mergeable = (Mergeable<?>) changedElement;
					if (mergeable.isDeleted()) {
						itemsToDelete.add(mergeable);
						continue;
					}
				}

				if (alreadyInList) {
					DataType oldElement = currentData.get(idx);
					// The value returned by merge() is not used here, so only changes merge()
					// makes to the stored element take effect. Presence and event status, by
					// contrast, keep the returned object.
					oldElement.merge(changedElement);
				} else { // if we've got an existing object we'll make an update, otherwise we add a new one.
					currentData.add(changedElement);
				}
			}
			
			for (final Mergeable<?> itemToDelete : itemsToDelete) {
				currentData.remove(itemToDelete);
			}
		}
	}
	
	private void handleUpdateChatRequests(final ListWrapper.ChatListWrapper chatRequestEvents, final List<Chat> currentChats, final boolean changesOnly, final Context context) {
		if (chatRequestEvents != null) {
			for (final Chat chatrequest : chatRequestEvents.getList()) {
				final Chat existingChat = this.getChatById(chatrequest.id);
				if (existingChat != null) {
					// A request for a chat not shown to the user marks it as unread.
					if (!existingChat.isDisplayedToUser()) {
						existingChat.setRead(false);
					}
				} else {
					// A request for an unknown chat is handled as a status event, so its state
					// decides whether the chat is created.
					handleUpdateChatEventTypeStatus(chatrequest, chats, context);
				}
			}
		}
	}
	
	private void handleUpdateChats(final ListWrapper.ChatListWrapper chatEvents, final List<Chat> currentChats, final boolean changesOnly, final Context context) {
		if (null != chatEvents) {
			if (!changesOnly) {
				// Initial data received: everything is done inside handleUpdateListData().
				handleUpdateListData(chatEvents, currentChats);

				// Notifications are synced after the list is replaced so that they match the new
				// set of chats.
				ChatNotificationDelegate.syncChatNotifications(chats, context);
			} else {
				final List<Chat> changedChats = chatEvents.getList();
				for (final Chat changedChat : changedChats) {
					if (null != changedChat) {
						// This only changes chats that are already stored. A chat that status
						// handling adds below does not get these attributes from this event.
						updateCommonChatAttributes(changedChat, currentChats);
						switch (changedChat.itemtype) {
						case chat:
							handleUpdateChatEventTypeChat(changedChat, currentChats);
							break;
						case history:
							handleUpdateChatEventTypeHistory(changedChat, currentChats);
							break;
						case message:
							// Status handling runs before message handling because it adds an
							// unknown chat to the list; the message handler only merges into chats
							// that getChatById() already finds.
							handleUpdateChatEventTypeStatus(changedChat, currentChats, context);
							handleUpdateChatEventTypeMessage(changedChat, currentChats);
							break;
						case status:
							handleUpdateChatEventTypeStatus(changedChat, currentChats, context);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * This function updates all Chat data from an incoming, newly received object. Attributes specific to the "itemtype" won't be handled.
	 * @param changedChat Incoming rawdata from the service, holding chat information.
	 * @param currentChats Current list of chats we have at our hand (existing or empty).
	 */
	private void updateCommonChatAttributes(final Chat changedChat, final List<Chat> currentChats) {
		Chat localChat = this.getChatById(changedChat.id);
		if (localChat != null) {
			localChat.updateChonverstationParties(changedChat.conversationParties);
			// Cached conversation parties for this chat are applied once and then dropped.
			synchronized (this.conversationPartyCache) {
				if (this.conversationPartyCache.containsKey(localChat.id)) {
					localChat.updateChonverstationParties(this.conversationPartyCache.get(localChat.id));
					this.conversationPartyCache.remove(localChat.id);
				}
			}
			localChat.updateDates(changedChat);
		}
	}
	
	private void addChat(final Chat chat) {
		// Insert at top.
		
		// Store the current list of chats.
		final List<Chat> oldChats = new ArrayList<Chat>();
		oldChats.addAll(chats);
		
		// Clear the list of chats
		chats.clear();
		
		// Insert new chat at top and after that add all existing ones again.
		chats.add(chat);
		chats.addAll(oldChats);
	}
	
	private void handleUpdateChatEventTypeChat(final Chat changes, final List<Chat> currentChats) {
		XLog.v(TAG, "handleUpdateChatEventTypeChat()");
	}
	
	private void handleUpdateChatEventTypeHistory(final Chat changes, final List<Chat> currentChats) {
		XLog.v(TAG, "handleUpdateChatEventTypeHistory()");
	}
	
	private void handleUpdateChatEventTypeMessage(final Chat changedChat, final List<Chat> currentChats) {
		XLog.v(TAG, "handleUpdateChatEventTypeMessage()");

		Chat localChat = this.getChatById(changedChat.id);
		if (localChat != null && changedChat.messages != null) {
			if (localChat.messages == null) {
				localChat.messages = new ListWrapper.ChatMessageListWrapper();
			}
			
			// Only a non-empty complete history replaces the local messages. An empty one goes
			// through the merge path and adds nothing.
			if (changedChat != null && changedChat.getChatMessages() != null && changedChat.getChatMessages().size() > 0 && changedChat.messages.completehistory) {
				// A complete history replaces the local messages instead of being merged message by message.
				XLog.v(TAG, "Found chat with complete message history. ID " + changedChat.id);
				final List<ChatMessage> history = new ArrayList<ChatMessage>(changedChat.getChatMessages());
				localChat.getChatMessages().clear();
				localChat.getChatMessages().addAll(history);
			} else {
				final List<ChatMessage> localMessages = localChat.messages.getList();
	
				for (final ChatMessage message : changedChat.messages.getList()) {
					// Messages are matched by ChatMessage.equals(). Unmatched ones are appended in
					// arrival order.
					final int idx = localMessages.indexOf(message);
					if (idx == -1) {
						XLog.v(TAG, "Adding message ID " + message.messageId);
						localMessages.add(message);
					} else {
						final ChatMessage localMessage = localMessages.get(idx);
						XLog.v(TAG, "Merging message ID " + localMessage.messageId);
						localMessage.merge(message);
					}
				}
			}
		}
	}
	
	private void handleUpdateChatEventTypeStatus(final Chat changedChat, final List<Chat> currentChats, final Context context) {
		XLog.v(TAG, "handleUpdateChatEventTypeStatus()");

		// Events with no state, or with CONVERSATIONUPDATED, leave the chat list untouched.
		if (changedChat.state != null && changedChat.state != Chat.Status.CONVERSATIONUPDATED) {
			Chat localChat = this.getChatById(changedChat.id);

			boolean removeNotification = false;

			if (localChat == null && deletedChatIds.contains(changedChat.id) && changedChat.messages == null && changedChat.state != Chat.Status.CREATE) {
				// Status events without messages for a locally deleted chat must not recreate it.
				XLog.d(TAG, "Ignoring update for deleted Chat ID: " + changedChat.id);
			} else {
				// A deleted chat returns only with messages or a CREATE state. Its ID is dropped
				// here so that later status events apply to it again.
				if (localChat == null && deletedChatIds.contains(changedChat.id)) {
					XLog.d(TAG, "Restoring formerly deleted Chat ID: " + changedChat.id);
					deletedChatIds.remove(changedChat.id);
				}

				// Unknown chats are neither created for CREATE_FORCENEW nor for DESTROY.
				if ((localChat != null || changedChat.state != Chat.Status.CREATE_FORCENEW)
						&& (localChat != null || changedChat.state != Chat.Status.DESTROY)) {
					if (localChat == null) {
						// The incoming object itself becomes the stored chat and is placed first
						// in the list.
						this.addChat(changedChat);
						localChat = changedChat;
					}
					if (localChat.messages == null) {
						localChat.messages = new ListWrapper.ChatMessageListWrapper();
					}

					switch (changedChat.state) {
					case CONVERSATIONSREAD:
					case READ:
						removeNotification = true;
						localChat.setRead(true);
						break;
					case CONVERSATIONSUNREAD:
					case UNREAD:
						localChat.setRead(false);
						break;
					case CONVERSATIONSDELETE:
					case DELETE:
						removeNotification = true;
						XLog.d(TAG, "Deleting chat ID " + changedChat.id);
						// The ID is recorded so that later status events without messages for this
						// chat are ignored. The state is still written to the removed object
						// below.
						deletedChatIds.add(localChat.id);
						chats.remove(localChat);
						break;
					case MESSAGEFAILED:
						String statusStr = res.getString(R.string.IDS_ERR_TITLE_SEND_MSG_FAILED);
						// The server's statedesc, when non-empty, replaces the default text.
						if (null != changedChat.statedesc && changedChat.statedesc.length() > 0) {
							statusStr = changedChat.statedesc;
						}
						final StatusMessage statusMessage = new StatusMessage(statusStr);
						localChat.messages.getList().add(statusMessage);
						break;
					case CREATE:
						XLog.d(TAG, "handle CREATE chat.");
						localChat.setActiveOnServer(true);
						localChat.setActiveOnDevice(false);
						break;
					case DESTROY:
						localChat.setActiveOnServer(false);
						localChat.setActiveOnDevice(false);
						break;
					case ENTER:
						String userStr = "<?>";
						String msg = String.format(this.res.getString(R.string.IDS_SYSTEM_MESSAGE_CONTACT_ENTERED_CHAT), userStr);
						// As with MESSAGEFAILED, a non-empty statedesc replaces the formatted
						// text.
						if (null != changedChat.statedesc && changedChat.statedesc.length() > 0) {
							msg = changedChat.statedesc;
						}
						final StatusMessage sysMessage = new StatusMessage(msg);
						localChat.messages.getList().add(sysMessage);
						break;
					case LEAVE:
					case LEAVE_AUTOMATED:
						String leftUserStr = "<?>";
						String leftMsg = res.getString(R.string.IDS_SYSTEM_MESSAGE_CONTACT_LEFT_CHAT, leftUserStr);
						if (null != changedChat.statedesc && changedChat.statedesc.length() > 0) {
							leftMsg = changedChat.statedesc;
						}
						final StatusMessage leftSysMessage = new StatusMessage(leftMsg);
						localChat.messages.getList().add(leftSysMessage);
						break;
					default:
						XLog.d(TAG, "Chat " + changedChat.state + " event has arrived (not handled).");
						break;
					}

					// The state is stored for every state that gets this far, including ones the
					// switch does not handle.
					localChat.state = changedChat.state;

					// Only read and delete states clear the chat notification.
					if (removeNotification && changedChat != null) {
						EstosNotificationManager.removeChatNotification(changedChat.id, context);
					}
				}
			}
		}
	}
	
	/**
	 * When receiving this object, only one instance of "EventStatus" will handle all data.
	 * @param eventStatus the received event status
	 */
	private void handleUpdateEventStatus(final EventStatus eventStatus) {
		if (null == this.eventStatus) {
			this.eventStatus = eventStatus;
		} else {
			this.eventStatus = this.eventStatus.merge(eventStatus);
		}
	}
	
	/**
	 * @return current status of the user.
	 */
	public MyPresence getMyPresence() {
		return myPresence;
	}
	
	/**
	 * @return List containing entries regarding the communication lines.
	 */
	public List<Line> getLines() {
		return lines;
	}
	
	/**
	 * @return The communication line with the given id, or null if there is none.
	 */
	public Line getLine(String callID) {
		// Return a line regarding to the requested callID.
		for (Line line : this.lines) {
			// callID must not be null, because equals() is called on it.
			if (callID.equals(line.id)) {
				return line;
			}
		}
		return null;
	}
	
	/**
	 * @return List containing all information about the user's favorites (buddies).
	 */
	public List<Contact> getFavorites() {
		// The live list is returned. Changes by callers affect the stored data, and iteration sees
		// a snapshot of the copy-on-write list.
		return favorites;
	}
	
	/**
	 * @return List containing all instances of ongoing chats/conversations.
	 */
	public List<Chat> getChats() {
		return chats;
	}
	
	/**
	 * @return List of users who have sent a contact request to the current user.
	 */
	public List<Contact> getContactRequests() {
		return contactRequests;
	}
	
	/**
	 * List containing tasks (also named as "task") of the current user.
	 * @return List of tasks (also named as "task") of the current user.
	 */
	public List<Task> getTasks() {
		return tasks;
	}
	
	/**
	 * @return List containing all journal entries (history of call processings) of the associated user.
	 */
	public List<JournalEntry> getJournal() {
		return journal;
	}
	
	/**
	 * @return Main status information about the user's instances of different applications.
	 */
	public EventStatus getEventStatus() {
		// An empty EventStatus is created on demand, so this never returns null. A later server
		// event status is then merged into it instead of replacing it.
		if (this.eventStatus == null) {
			this.eventStatus = new EventStatus();
		}
		
		return this.eventStatus;
	}
	
	/**
	 * @return Version information about the service being queried.
	 */
	public Version getVersion() {
		return version;
	}
	
	public void setMyPresence(final MyPresence myPresence) {
		this.myPresence = myPresence;
	}
	
	public void setFavorites(final List<Contact> favorites) {
		// The list is refilled in place, so references obtained from getFavorites() stay current.
		this.favorites.clear();
		this.favorites.addAll(favorites);
	}
	
	public void setChats(final List<Chat> chats) {
		this.chats.clear();
		this.chats.addAll(chats);
	}
	
	public void setContactRequests(final List<Contact> contactRequests) {
		this.contactRequests.clear();
		this.contactRequests.addAll(contactRequests);
	}
	
	public void setTasks(final List<Task> tasks) {
		this.tasks.clear();
		this.tasks.addAll(tasks);
	}
	
	public void setJournal(final List<JournalEntry> journal) {
		this.journal.clear();
		this.journal.addAll(journal);
	}
	
	public void setEventStatus(final EventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}
	
	public void setVersion(final Version version) {
		this.version = version;
	}
	
	public boolean isServiceLimited() {
		// An unset value reads as false.
		return (null == this.isServiceLimited) ? false : this.isServiceLimited;
	}
	
	public void setServiceLimited(final Boolean isServiceLimited) {
		// Null leaves the previous value in place, so once set this can only be cleared by
		// resetData().
		if (null != isServiceLimited) {
			this.isServiceLimited = isServiceLimited;
		}
	}
	
	/**
	 * Lines, deleted chat IDs, cached conversation parties and the received-event flag are left as
	 * they are.
	 */
	void resetData() {
		this.myPresence = null;
		this.favorites.clear();
		this.tasks.clear();
		this.chats.clear();
		this.eventStatus = null;
		this.contactRequests.clear();
		this.journal.clear();
		this.version = null;
		this.isServiceLimited = null;
	}
	
	/**
	 * Looks for matching chat id and returns chat.
	 * @param searchValue id to look for
	 * @return chat for searchValue
	 */
	public Chat getChatById(String searchValue) {
		// A null ID finds nothing. Null entries in the list are skipped.
		if (null == searchValue) {
			return null;
		}
		
		for (Chat chat: this.chats) {
			if (null != chat && searchValue.equals(chat.id)) {
				return chat;
			}
		}
		return null;
	}
	
	public void cacheConversationParty(String chatID, List<ConversationParty> conversationParties) {
		synchronized (this.conversationPartyCache) {
			// A null ID or list is ignored. A later call for the same chat replaces the earlier
			// list.
			if (null != chatID && null != conversationParties) {
				this.conversationPartyCache.put(chatID, conversationParties);
			}
		}
	}
	
	public List<ConversationParty> getCachedConversationParty(String chatID) {
		// A chat without cached parties gets a new empty list, never null.
		if (this.conversationPartyCache.containsKey(chatID)) {
			return this.conversationPartyCache.get(chatID);
		} else {
			return new ArrayList<ConversationParty>();
		}
	}
}
