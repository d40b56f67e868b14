/*
 * Hosts one settings screen chosen by EXTRA_SETTING. onCreate picks the matching handler and then
 * forwards onCreate, onResume, onDestroy, back, event-service binding and context-menu calls to
 * it. The handler draws into this activity through its delegating methods, so all its views live
 * here.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.service.EventService;

public final class PreferenceDetailsActivity extends BaseActivity {
	
	public static final String EXTRA_SETTING = "extra.setting";
	
	private AbstractPreferenceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		initSettingsHandlerFrom(getIntent());
		// The handler must exist before its onCreate runs. initSettingsHandlerFrom throws for an
		// unmatched value, so handler is set from here on.
		handler.onCreate(savedInstanceState);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		handler.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		handler.onDestroy();
	}
	
	
	@Override
  public void onBackPressed() {  	
  	// let the handler consume back first
  	if (!handler.onBackPressed()) {
  		super.onBackPressed();
  	}
  }

	
	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		// The null check keeps a binding that arrives before a handler is set from being
		// forwarded.
		if (handler != null) {
			handler.onEventServiceBinded(binder);
		}
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (handler != null) {
			super.onCreateContextMenu(menu, v, menuInfo);
			handler.onCreateContextMenu(menu, v, menuInfo);
		}
	}



	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return (handler != null) ? handler.onContextItemSelected(item) : false;
	}



	private void initSettingsHandlerFrom(Intent intent) {
		AbstractPreferenceHandler handler;
		
    // A missing extra reads as -1, which equals Settings.DEVICE_SETTINGS, so it opens the device
    // screen. Only other unmatched values reach the exception.
    switch(intent.getIntExtra(EXTRA_SETTING, -1)) {
    
    case SettingsActivity.Settings.SUPPORT:
    	handler = new SupportPreferencesHandler(this);
    	break;
    	
    case SettingsActivity.Settings.NOTIFICATIONS:
    	handler = new NotificationPreferencesHandler(this);
    	break;
    	
    case SettingsActivity.Settings.CERTIFICATE:
    	handler = new CertificatePreferencesHandler(this);
    	break;
    	
    case SettingsActivity.Settings.LICENSE:
    	handler = new LicensePreferencesHandler(this);
    	break;
    	
    case SettingsActivity.Settings.VERSION_INFO:
    	handler = new VersionInfoPreferencesHandler(this);
    	break;

    case SettingsActivity.Settings.DEVICE_SETTINGS:
    	handler = new DevicePreferencesHandler(this);
    	break;
    	
    default:
    	throw new RuntimeException("Missing EXTRA_SETTING!");
    }
    
    this.handler = handler;
	}
}
