/*
 * Shows one checkable row tied to the block-contact-on-delete preference. The checkmark is set
 * when that preference is null. Tapping toggles the mark, resets the preference to null and then
 * disables the row while it is checked.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;

final class NotificationPreferencesHandler extends AbstractPreferenceHandler {
	
	CheckedTextView ctvShowDialogs;	
	View showAllNotificationsContainer;
	
	NotificationPreferencesHandler(BaseActivity parent) {
		super(parent);
	}
	
	void onCreate(Bundle savedInstanceState) {
		initUI();
		updateCheckBoxState();
	}

	private void initUI() {
		this.setContentView(R.layout.settings_notes);
	
		showAllNotificationsContainer = findViewById(R.id.Container);
		showAllNotificationsContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onShowAllNotificationsPressed();
			}
		});

		ctvShowDialogs = (CheckedTextView) findViewById(R.id.checkmarkShowNotifications);
		// Checked means the preference currently holds no stored choice.
		ctvShowDialogs.setChecked(prefs.doBlockContactOnDelete() == null);

		{
			// text looks like: Don't show again in single sessions ("Don't show
			// again")
			TextView desc = (TextView) findViewById(R.id.showNotificationsLabel);

			String text = desc.getText().toString();
			String hint = getString(R.string.IDS_DONT_SHOW_HINT_AGAIN);
			// The layout's label text is used as a format string, and the hint string fills its
			// placeholder.
			desc.setText(String.format(text, hint));
		}
	}

	
	private void onShowAllNotificationsPressed() {
		boolean checked = !this.ctvShowDialogs.isChecked();
		this.ctvShowDialogs.setChecked(checked);
	    
	    // The preference is set to null on every tap, whichever way the mark was toggled.
	    prefs.setBlockContactOnDelete(null);  
	    updateCheckBoxState();
	}
	

	private void updateCheckBoxState() {
		// Once the mark is checked, the row is disabled.
		boolean enabled = !this.ctvShowDialogs.isChecked();
		this.showAllNotificationsContainer.setEnabled(enabled);
	}
}
