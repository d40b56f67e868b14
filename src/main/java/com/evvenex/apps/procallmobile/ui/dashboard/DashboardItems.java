/*
 * Builds and caches the seven dashboard entries in a static array, with each entry stored at the
 * index equal to its ID constant. Each entry holds an Intent aimed at its target activity, a label
 * resource kept as an extra of that intent, an icon resource, an enabled flag, a request code and
 * optional meta text. get(Context) fills the cache on first use. count, get(Integer) and
 * setMetaInformation only read the cache, so they return 0, return null or do nothing until create
 * or get(Context) has run. reset drops the cache so the next get(Context) rebuilds it.
 */
package com.evvenex.apps.procallmobile.ui.dashboard;

import android.content.Context;
import android.content.Intent;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.chats.ChatHistoryActivity;
import com.evvenex.apps.procallmobile.ui.contacts.SearchActivity;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.evvenex.apps.procallmobile.ui.journal.JournalActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.LineConfigurationActivity;
import com.evvenex.apps.procallmobile.ui.settings.SettingsActivity;
import com.evvenex.apps.procallmobile.ui.tasks.TaskListActivity;

public final class DashboardItems {
	
	static final String TAG = "DashboardItems"; //$NON-NLS-1$
	
	/**
	 * Must equal the highest ID plus one, because the IDs double as array indices.
	 */
	private static final int DASHBOARD_COUNT = 7;
	
	public static final int ID_FAVORITES = 0;
	public static final int ID_SEARCH = 1;
	public static final int ID_LINES = 2;
	public static final int ID_CHATS = 3;
	public static final int ID_TASKS = 4;
	public static final int ID_JOURNAL = 5;
	public static final int ID_SETTINGS = 6;
	
	private static DashboardItem[] sItems = null;
	
	public static final void create(Context context) {
		get(context);
	}
	
	public static DashboardItem[] get(Context context) {
		// The context is used only on the first build; later calls ignore it and return the same
		// cached array.
		if(sItems == null) {
			DashboardItem[] items = new DashboardItem[DASHBOARD_COUNT];
			
			int id;
			
			//Favoriten
			id = ID_FAVORITES;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, FavoritesActivity.class)
					.setLabelResId(R.string.IDS_GROUPMYACTIVECONTACTS)
					.setIconResId(R.drawable.grid_favoriten);
			
			//Search
			id = ID_SEARCH;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, SearchActivity.class)
					.setLabelResId(R.string.IDS_LOOKUP)
					.setIconResId(R.drawable.grid_suche);
			
			//Leitungen
			id = ID_LINES;
			// Created disabled, so its icon is dimmed and its view is disabled, but the activity's
			// click handler routes ID_LINES clicks without checking this flag.
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, LineConfigurationActivity.class)
					.setLabelResId(R.string.IDS_LEITUNGEN)
					.setEnabled(false)
					.setIconResId(R.drawable.grid_leitungen);
			
			//Chats
			id = ID_CHATS;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, ChatHistoryActivity.class)
					.setLabelResId(R.string.IDS_CHAT)
					.setIconResId(R.drawable.grid_chat);
			
			//Tasks
			id = ID_TASKS;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, TaskListActivity.class)
					.setLabelResId(R.string.IDS_TASKS)
					.setEnabled(false)
					.setIconResId(R.drawable.grid_aufgaben);
			
			//Journal
			id = ID_JOURNAL;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, JournalActivity.class)
					.setLabelResId(R.string.IDS_JOURNAL)
					.setIconResId(R.drawable.grid_journal);
			
			//Settings
			id = ID_SETTINGS;
			items[id] = new DashboardItem(id)
					.setTargetActivity(context, SettingsActivity.class)
					.setLabelResId(R.string.IDS_EINSTELLUNGEN)
					.setIconResId(R.drawable.grid_einstellungen);
			
			// Stored only after every slot is filled, so later lookups by ID never meet a null
			// entry.
			sItems = items;
		}
		return sItems;
	}

	/**
	 * Returns the dashboard count.
	 */
	public static int count() {
		// Returns 0 before the first build; the pager then computes (0 - 1) / max + 1 = 1 page,
		// while 7 items at 4 per page give (7 - 1) / 4 + 1 = 2.
		return sItems == null ? 0 : sItems.length;
	}

	/**
	 * Reset internal items. Next call of get() recreate it.
	 */
	public static void reset() {
		// Meta texts and enabled changes are lost, because the rebuild starts every item from its
		// defaults.
		sItems = null;
	}
	
	public static void setMetaInformation(Integer dashboardItemId, String metaInformation){
		// The Integer is unboxed, so a null ID throws; an ID outside 0..6, such as 7, is silently
		// ignored.
		if (sItems == null || sItems.length <= dashboardItemId || dashboardItemId < 0)
			return;

		sItems[dashboardItemId].setMetaInformation(metaInformation);
	}
	
	public static String getMetaInformation(Integer dashboardItemId, String defaultValue) {
		DashboardItems.DashboardItem item = DashboardItems.get(dashboardItemId);
		// defaultValue is used only when the ID has no item; an existing item without meta text
		// yields null.
		return item != null ? item.getMetaInformation() : defaultValue;
	}

	public static DashboardItem get(Integer id){
		if (sItems == null || sItems.length <= id || id < 0)
			return null;
		return sItems[id];
	}

	public final static class DashboardItem {
		
		public static final String EXTRA_LABEL_RES_ID = "extra.label";
		public static final int NOT_DEFINED = -1;
		
		/**
		 * The label ID is stored in this intent as an extra, so starting the intent also passes
		 * the label to the target activity.
		 */
		public final Intent intent = new Intent();
		public final int id;
		/**
		 * -1 matches NOT_DEFINED, so an item without an icon keeps its layout's default image.
		 */
		private int mIconResId = -1;
		private boolean mEnabled = true;
		/**
		 * Defaults to 0, and get(Context) never sets it, so every built item is started with
		 * request code 0.
		 */
		private int requestCode;
		
		private String mMetaInformation;

		private DashboardItem(int id) {
			this.id = id;
		}

		public DashboardItem setRequestCode(int code){
			this.requestCode = code;
			return this;
		}

		public int getRequestCode(){
			return this.requestCode;
		}

		/**
		 * Returns the label string resource id.
		 *
		 * @return labelResId if available, else DashboardItem.NOT_DEFINED.
		 */
		public int getLabelResId() {
			return intent.getIntExtra(EXTRA_LABEL_RES_ID, NOT_DEFINED);
		}

		public DashboardItem setLabelResId(int labelResId) {
			intent.putExtra(EXTRA_LABEL_RES_ID, labelResId);
			return this;
		}
		
		public int getIconResId() {
			return mIconResId;
		}
		
		public DashboardItem setIconResId(int iconResId) {
			this.mIconResId = iconResId;
			return this;
		}
		
		/**
		 * Sets the dashboard item active or not.
		 *
		 * @param enabled
		 *            the new enabled
		 */
		public DashboardItem setEnabled(boolean enabled) {
			this.mEnabled = enabled;
			return this;
		}

		/**
		 * Checks if dashboard item is enabled.
		 *
		 * @return true, if dashboard item is enabled
		 */
		public boolean isEnabled() {
			return mEnabled;
		}
		
		/**
		 * The context only supplies the package for the explicit component; a later call replaces
		 * the earlier target.
		 */
		public DashboardItem setTargetActivity(Context context, Class<?> cls){
			intent.setClass(context, cls);
			return this;
		}

		/**
		 * Returns additional information text of this dashboard item.
		 * @return the information text
		 */
		public String getMetaInformation() {
			return mMetaInformation;
		}

		/**
		 * Sets the additional information text for this dashboard item.
		 * @param metaInformation
		 *            the information text
		 * @return the current DashboardItem
		 */
		public DashboardItem setMetaInformation(String metaInformation) {
			this.mMetaInformation = metaInformation;
			return this;
		}
		
	}

}
