/*
 * Loads the license page bundled in res/raw into a WebView with wide-viewport support turned on,
 * and does nothing on resume.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.os.Bundle;
import android.webkit.WebView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;

public class LicensePreferencesHandler extends AbstractPreferenceHandler {
	
	LicensePreferencesHandler(BaseActivity parent) {
		super(parent);
	}

	@Override
	void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.settings_licenses);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl("file:///android_res/raw/license_info.htm");
	}
	
	@Override
	void onResume() {}
}
