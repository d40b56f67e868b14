/*
 * Edits the stored phone number. onCreate loads it into the text field with the cursor at the end.
 * The action button saves and closes, and back asks whether to save when the field differs from
 * the stored value.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;

final class DevicePreferencesHandler extends AbstractPreferenceHandler {

	EditText phoneNumberView;

	DevicePreferencesHandler(BaseActivity parent) {
		super(parent);
	}

	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_device);
		
		phoneNumberView  = (EditText) findViewById(R.id.PhoneNumber);
		
		initActionBar();
		loadPhoneNumber();
	}
	

	private void initActionBar() {
		parent.addActionButton(R.drawable.ic_action_login, new View.OnClickListener() {
			
			public void onClick(View v) {
				storePhoneNumber();
				finish();					
			}
		});
	}

	/**
	 * Returns true while the save dialog is showing, so the host does not close the screen. Both
	 * dialog buttons then call finish, and Yes saves first.
	 */
	boolean onBackPressed() {
		boolean handled = false;

		String newNumber = this.phoneNumberView.getText().toString();
		String oldNumber = prefs.getPhoneNumber();

		// A null stored number never equals the field text, so it always counts as a change.
		boolean hasChanges = !newNumber.equals(oldNumber);
		if (hasChanges) {
			new AlertDialog.Builder(parent).setTitle(R.string.IDS_QUESTION)
					.setMessage(R.string.IDS_SAVE_CHANGES)
					.setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							storePhoneNumber();
							finish();
						}
					})
					.setNegativeButton(R.string.IDS_NO, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();

			handled = true;
		}

		return handled;
	}

	private void loadPhoneNumber() {
		String phoneNumber = prefs.getPhoneNumber();
		phoneNumberView.setText(phoneNumber);

		// set cursor to end
		int length = (phoneNumber == null) ? 0 : phoneNumber.length();
		phoneNumberView.setSelection(length);
	}

	private void storePhoneNumber() {
		String phoneNumber = phoneNumberView.getText().toString();
		// Stores the field text exactly as typed, including an empty string.
		prefs.setPhoneNumber(phoneNumber);
	}
}
