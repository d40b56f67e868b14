/*
 * Typed accessors over the app's key/value preference store, built on the ApplicationPreferences
 * base: credentials and cached data go through the encrypted put and get methods, while other
 * settings are stored in plain form. Event types are kept as comma-separated enum ordinals, both
 * as the last set seen and as the desired set, and are read back into sets. Most setters have an
 * overload that takes a SharedPreferences.Editor and passes it to the base put method, so callers
 * can group several writes. Login state, user name and host together decide whether automatic
 * login is allowed.
 */
package com.evvenex.apps.procallmobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.utils.ApplicationPreferences;
import com.evvenex.apps.procallmobile.utils.Utils;

import java.util.HashSet;
import java.util.Set;

public class EstosApplicationPreferences extends ApplicationPreferences implements Constants {

	private final Context appContext;

	/**
	 * Package-private, so instances are created from within this package, as EstosApplication
	 * does.
	 */
	EstosApplicationPreferences(Context context) {
		super(context);
		appContext = context;
	}

	public String getPrimaryLineId() {
		return getString("primary.line", "primary.line.smartphone");
	}

	public void setPrimaryLineId(String primaryLineId) {
		putString("primary.line", primaryLineId);
	}

	public void setDefaultPrimaryLine() {
		putString("primary.line", "primary.line.smartphone");
	}

	public void setDefaultPrimaryLine(SharedPreferences.Editor editor) {
		putString("primary.line", "primary.line.smartphone", editor);
	}

	public void setUserName(String userName) {
		// Stored through the encrypted variant, like the password and all the caches below.
		putEncryptedString("user", userName);
	}

	public void setUserName(String userName, SharedPreferences.Editor editor) {
		putEncryptedString("user", userName, editor);
	}
	
	public String getUserName() {
		return getEncryptedString("user", "");
	}

	public void setPassword(String password) {
		putEncryptedString("pass", password);
	}

	public void setPassword(String password, SharedPreferences.Editor editor) {
		putEncryptedString("pass", password, editor);
	}
	
	public String getPassword() {
		return getEncryptedString("pass", "");
	}

	public void setServerHost(String host) {
		putString("server.host", host);
	}
	
	public void setServerHost(String host, SharedPreferences.Editor editor) {
		putString("server.host", host, editor);
	}

	public String getServerHost() {
		return getString("server.host", "");
	}

	/**
	 * Writes enum ordinals joined by commas; for example, types with ordinals 0 and 3 become
	 * "0,3", and setLength removes the trailing comma. A null or empty argument stores an empty
	 * string.
	 */
	public void setLastEventTypes(EventTypes... eventTypes) {
		StringBuilder b = new StringBuilder();
		if (eventTypes != null && eventTypes.length > 0) {
			for (EventTypes eventType : eventTypes) {
				b.append(eventType.ordinal());
				b.append(",");
			}
			b.setLength(b.length() - 1);
		}
		
		String lastEventTypesStr = b.toString();
		putString("lastEventTypes", lastEventTypesStr);
	}
	
	public EventTypes[] getLastEventTypes() {
		Set<EventTypes> set = getLastEventTypesAsSet();
		return set.toArray(new EventTypes[set.size()]);
	}
	
	/**
	 * When the key is unset, the default "0" gives a set that holds the ordinal-0 type, whereas an
	 * explicitly stored empty string gives an empty set. Duplicate ordinals collapse into one
	 * entry. The stored numbers are enum ordinals, so reordering EventTypes changes what existing
	 * stored values mean.
	 */
	public Set<EventTypes> getLastEventTypesAsSet() {
		Set<EventTypes> lastEventTypes = new HashSet<EventTypes>();
		String str = getString("lastEventTypes", "0");
		if (str.length() > 0) {
			EventTypes[] values = EventTypes.values();
			for (String token : str.split(",")) {
				// A token that is not a number throws NumberFormatException, and an ordinal
				// outside the enum's range throws ArrayIndexOutOfBoundsException.
				int ordinal = Integer.parseInt(token);
				EventTypes eventType = values[ordinal];
				lastEventTypes.add(eventType);
			}
		}
		return lastEventTypes;
	}
	
	public void resetLastEventTypes(SharedPreferences.Editor editor) {
		// Resets to the same "0" that getLastEventTypesAsSet uses when the key is unset, not to an
		// empty string.
		putString("lastEventTypes", "0", editor);
	}
	
	public void setDesiredEventTypes(EventTypes... eventTypes) {
		StringBuilder b = new StringBuilder();
		if (eventTypes != null && eventTypes.length > 0) {
			for (EventTypes eventType : eventTypes) {
				b.append(eventType.ordinal());
				b.append(",");
			}
			b.setLength(b.length() - 1);
		}
		
		String desiredEventTypesStr = b.toString();
		putString("desiredEventTypes", desiredEventTypesStr);
	}
	
	
	public void resetDesiredEventTypes(SharedPreferences.Editor editor) {
		// Unlike the last event types, the desired set is reset to empty.
		putString("desiredEventTypes", "", editor);
	}

	/**
	 * Returns the union of the desired and last event types; the last event types fall back to "0"
	 * when unset, so the ordinal-0 type is included unless lastEventTypes was explicitly stored as
	 * empty.
	 */
	public Set<EventTypes> getDesiredAndLastEventTypesAsSet() {
		Set<EventTypes> desiredEventTypes = new HashSet<EventTypes>();
		String str = getString("desiredEventTypes", "");
		if (str.length() > 0) {
			EventTypes[] values = EventTypes.values();
			for (String token : str.split(",")) {
				int ordinal = Integer.parseInt(token);
				EventTypes eventType = values[ordinal];
				desiredEventTypes.add(eventType);
			}
		}

		str = getString("lastEventTypes", "0");
		if (str.length() > 0) {
			EventTypes[] values = EventTypes.values();
			for (String token : str.split(",")) {
				int ordinal = Integer.parseInt(token);
				EventTypes eventType = values[ordinal];
				desiredEventTypes.add(eventType);
			}
		}
		
		return desiredEventTypes;
	}
	
	public void setLastEventSessionId(String sessionId) {
		// An empty or null id is passed on as null, never as an empty string.
		putString("lastEventSessionId", TextUtils.isEmpty(sessionId) ? null : sessionId);
	}

	public String getLastEventSessionId() {
		return getString("lastEventSessionId", DEFAULT_LAST_EVENT_SESSION_ID);
	}
	
	public void removeLastEventSessionId() {
		putString("lastEventSessionId", DEFAULT_LAST_EVENT_SESSION_ID);
	}
	
	public void removeLastEventSessionId(SharedPreferences.Editor editor) {
		putString("lastEventSessionId", DEFAULT_LAST_EVENT_SESSION_ID, editor);
	}
	
	public void setShowCompletedTaskCalls(boolean showCompletedCalls) {
		putBoolean("show.completed.task.calls", showCompletedCalls);
	}

	public boolean showCompletedTaskCalls() {
		return getBoolean("show.completed.task.calls", true);
	}
	
	public void setShowEntriesWithoutDate(boolean showTaskEntriesWithoutDate) {
		putBoolean("show.task.entries.without.date", showTaskEntriesWithoutDate);
	}

	public boolean showTasksWithoutDate() {
		return getBoolean("show.task.entries.without.date", true);
	}
	
	public void setTasksSortOrder(int tasksSortOrder) {
		putInt("tasks.sort.order", tasksSortOrder);
	}

	public int getTasksSortOrder() {
		return getInt("tasks.sort.order", 0);
	}

	public void setPhoneNumber(String phone) {
		putString("phone.number", phone);
	}
	
	public String getPhoneNumber() {
		// The default phone number is computed from the device on every call, even when a number
		// is stored, because Java evaluates the argument before getString runs.
		return getString("phone.number", getDefaultPhoneNumber());
	}
	
	private String getDefaultPhoneNumber() {
		return Utils.getMyPhoneNumber(appContext);
	}
	
	/**
	 * Requires the logged-in flag together with a non-empty user name and server host; the
	 * password is not checked here.
	 */
	public boolean canCurrentlyAutoLogin() {
		return isInLoggedInState()
				&& !TextUtils.isEmpty(getUserName())
				&& !TextUtils.isEmpty(getServerHost());
	}

	public String getLastETAG() {
		return getString("lastETAG", DEFAULT_LAST_ETAG);
	}

	public void removeLastETAG() {
		setLastETAG(DEFAULT_LAST_ETAG);
	}

	public void removeLastETAG(SharedPreferences.Editor editor) {
		setLastETAG(DEFAULT_LAST_ETAG, editor);
	}
	
	public void setLastETAG(String etag) {
		putString("lastETAG", etag);
	}
	
	public void setLastETAG(String etag, SharedPreferences.Editor editor) {
		putString("lastETAG", etag, editor);
	}

	public void setLoggedInState(boolean loggedIn) {
		putBoolean("loggedIn", loggedIn);
	}
	
	public void setLoggedInState(boolean loggedIn, SharedPreferences.Editor editor) {
		putBoolean("loggedIn", loggedIn, editor);
	}
	
	public boolean isInLoggedInState() {
		// defaults to false, so auto-login only happens after the user has
		// logged in manually
		return getBoolean("loggedIn", false);
	}

	public void setBlockContactOnDelete(String blockOnDelete) {
		putString("blockContactOnDelete", blockOnDelete);
	}

	public String doBlockContactOnDelete() {
		return getString("blockContactOnDelete", DEFAULT_BLOCK_CONTACT_ON_DELETE);
	}
	
	public void setJournalCache(String cache) {
		putEncryptedString("JOURNAL_CACHE", cache);
	}
	
	public String getJournalCache() {
		return getEncryptedString("JOURNAL_CACHE", "");
	}
	
	public void setChatCache(String cache) {
		putEncryptedString("CHAT_CACHE", cache);
	}
	
	public String getChatCache() {
		return getEncryptedString("CHAT_CACHE", "");
	}
	
	public void setFavoritesCache(String cache) {
		putEncryptedString("FAVORITES_CACHE", cache);
	}
	
	public String getFavoritesCache() {
		return getEncryptedString("FAVORITES_CACHE", "");
	}
		
	public void setTaskCache(String cache) {
		putEncryptedString("TASK_CACHE", cache);
	}
	
	public String getTaskCache() {
		return getEncryptedString("TASK_CACHE", "");
	}
	
	public void setMeCache(String cache) {
		putEncryptedString("ME_CACHE", cache);
	}
	
	public String getMeCache() {
		return getEncryptedString("ME_CACHE", "");
	}
}
