/*
 * Shows the top-level settings list and opens the chosen entry. Row labels come from itemResIDs,
 * and a row's position is used directly as its Settings code. Position 0 starts the login screen,
 * and every other position opens PreferenceDetailsActivity with that position as EXTRA_SETTING.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public final class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "SettingsActivity";	
	private ListView settingsList;

	/**
	 * Codes 0 to 5 must follow the order of itemResIDs, because list positions are used as these
	 * codes. DEVICE_SETTINGS is -1 and has no row in this list.
	 */
	interface Settings {
		int LOGIN_DATA = 0, SUPPORT = 1, NOTIFICATIONS = 2, CERTIFICATE = 3, LICENSE = 4, VERSION_INFO = 5, DEVICE_SETTINGS = -1;
	}

	/**
	 * One label per row, in the same order as the Settings codes.
	 */
	private int[] itemResIDs = { R.string.IDS_SETTINGS_SECTION_LOGIN_DATA,
		R.string.IDS_FEEDBACK,
		R.string.IDS_SETTINGS_HINTS,
		R.string.IDS_CERTIFICATE,
		R.string.IDS_SETTINGS_LICENSE,
		R.string.IDS_VERSION_INFO };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_activity);

		this.initSettingsList();
	}

	private void initSettingsList() {
		this.settingsList = (ListView) findViewById(android.R.id.list);

		List<String> items = new ArrayList<String>(this.itemResIDs.length);		
		for (int itemResId : this.itemResIDs) {
			items.add(getString(itemResId));			
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				R.layout.settings_list_item_1, android.R.id.text1, items);
		
		this.settingsList.setAdapter(adapter);
		this.settingsList.setOnItemClickListener(this);
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int setting, long id) {

		switch (setting) {		
		// start given preference / login setting
		case Settings.LOGIN_DATA: {			
			Intent loginActivityIntent = new Intent(this, LoginActivity.class);
			loginActivityIntent.setAction("action.from.settings");
			loginActivityIntent.putExtra("extra.show.version.info", false);
			startActivity(loginActivityIntent);
		}
		break;
		// start corresponding PreferenceScreen
		default: {
			Intent settingIntent = new Intent(this, PreferenceDetailsActivity.class);
			// The position doubles as an index here, so itemResIDs[setting] is the label of the
			// tapped row.
			settingIntent.putExtra("extra.label", this.itemResIDs[setting]);
			settingIntent.putExtra(PreferenceDetailsActivity.EXTRA_SETTING, setting);
			startActivity(settingIntent);
		}
		break;
		}
	}

}
