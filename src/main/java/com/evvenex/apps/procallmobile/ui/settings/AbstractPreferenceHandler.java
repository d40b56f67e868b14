/*
 * Base for the screens that PreferenceDetailsActivity hosts. A handler is not an activity itself.
 * It receives lifecycle calls forwarded by the host and passes view, string, menu and finish calls
 * back to that same host activity. Subclasses must implement onCreate, and the other hooks do
 * nothing unless overridden.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.service.EventService;

public abstract class AbstractPreferenceHandler {

	/** the parent activity; here all settings are displayed */
	protected final BaseActivity parent;

	/**
	 * Taken from the parent once at construction, so every handler method reads and writes through
	 * the same preferences object.
	 */
	protected final EstosApplicationPreferences prefs;

	AbstractPreferenceHandler(BaseActivity parent) {
		this.parent = parent;
		this.prefs = parent.getPreferences();
	}

	abstract void onCreate(Bundle savedInstanceState);

	void onResume() {
	}

	void onDestroy() {
	}

	/**
	 * Returning false tells the host to run its normal back behaviour. A subclass returns true
	 * once it has handled back itself.
	 */
	boolean onBackPressed() {
		return false;
	}

	public final String getString(int resId) {
		return parent.getString(resId);
	}

	public final String getString(int resId, Object... formatArgs) {
		return parent.getString(resId, formatArgs);
	}

	public void setContentView(int layoutResID) {
		parent.setContentView(layoutResID);
	}
	
	public void setContentView(View view) {
		parent.setContentView(view);
	}
	
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		parent.setContentView(view, params);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		parent.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return parent.onContextItemSelected(item);
	}

	public View findViewById(int id) {
		return parent.findViewById(id);
	}

	public void finish() {
		parent.finish();
	}
	  
	/**
	 * Does nothing by default; a subclass overrides it to use the binder the host passes on.
	 */
	public void onEventServiceBinded(EventService.EventServiceBinder binder) {
		
	}
}
