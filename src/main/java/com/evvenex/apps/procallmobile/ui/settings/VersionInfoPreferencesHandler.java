/*
 * Shows the app, mobile service and UC server versions as a list of two-line rows. The constructor
 * fills the rows with loading placeholders. When the event service binds, the cached version is
 * shown at once, and if the user is logged in a GetVersionRequest refreshes it in the background.
 * A success stores the result and its limited flag on the binder and re-renders the rows, while a
 * failure sets every row to not-available text. The adapter is rebuilt on each onResume and wraps
 * itemList directly, so updateItemList changes that list in place and then notifies the adapter.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Version;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.GetVersionRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class VersionInfoPreferencesHandler extends AbstractPreferenceHandler {
	private static final String TAG = "VersionInfoPreferencesHandler";
	
	private ListView list;
    private ArrayAdapter<BasicNameValuePair> adapter;

	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced; a new
	 * list would never reach the adapter.
	 */
	private ArrayList<BasicNameValuePair> itemList = new ArrayList<BasicNameValuePair>();
	
	VersionInfoPreferencesHandler(BaseActivity parent) {
        super(parent);
        String loading = getString(R.string.IDS_GENERAL_LOADING);
        // The adapter does not exist yet at this point, so only the list is filled.
        updateItemList(loading,loading,loading,false);
	}

	/**
	 * Null arguments become not-available text, and the rows are always rebuilt in the same order:
	 * app, mobile service, UC server.
	 */
	void updateItemList(String currentInterfaceVersion, String ucServerVersion,
			String mobileServiceVersion,boolean isServiceLimited) {
		String notAvailable = getString(R.string.IDS_NOT_AVAILABLE);
		if (currentInterfaceVersion == null) {
			currentInterfaceVersion = getString(R.string.IDS_NOT_AVAILABLE);
		}
		if (ucServerVersion == null) {
			ucServerVersion = getString(R.string.IDS_NOT_AVAILABLE);
		}
		if (mobileServiceVersion == null) {
			mobileServiceVersion = getString(R.string.IDS_NOT_AVAILABLE);
		}

		this.itemList.clear();
		
		String clientVersion = notAvailable;
		try {
			// Falls back to the not-available text if the package lookup fails.
			clientVersion = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignore) {
			XLog.w(TAG, "Could not read client version!", ignore);
		}

		String expectedWebServiceVersion = getString(R.string.expectedWebServiceVersion);
		if (isServiceLimited) {
			// e.g. "2.1 - <restricted label>" when the service runs in limited mode.
			mobileServiceVersion += " - " + getString(R.string.IDS_RESTRICTED_SERVICE);
		}
		
		this.itemList.add(
				new BasicNameValuePair(
						getString(R.string.IDS_APP_VERSION), 
						clientVersion));
		
		this.itemList.add(
				new BasicNameValuePair(
						getString(R.string.IDS_OEM_PN_MOBILESERVICE_SHORT), 
						mobileServiceVersion));
		
		this.itemList.add(
				new BasicNameValuePair(
						getString(R.string.IDS_OEM_PN_UCSERVER_SHORT), 
						ucServerVersion));
		
		// The adapter exists only after the first onResume, and updates made before then show up
		// when it is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.simple_list);

        list = (ListView)findViewById(android.R.id.list);
		// The empty view appears only while itemList has no rows.
		list.setEmptyView(findViewById(android.R.id.empty));
	}

	@Override
	void onResume() {
		initListAdapter();
    }
	
	private void initListAdapter() {
		// text1 receives toString() by default, so getView overwrites both lines with the pair's
		// name and value.
		this.adapter = new ArrayAdapter<BasicNameValuePair>(parent, 
				android.R.layout.simple_list_item_2, 
				android.R.id.text1, 
				itemList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parentViewGroup) {
            	BasicNameValuePair data = itemList.get(position);
                // super.getView inflates a row or reuses convertView, and the texts are then set
                // on that view.
                View view = super.getView(position, convertView, parentViewGroup);

                TextView title = (TextView) view.findViewById(android.R.id.text1);
                TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
                
                title.setText(data.getName());
                subtitle.setText(data.getValue());

                return view;
            }
        };

        list.setAdapter(adapter);
	}

	@Override
	public void onEventServiceBinded(final EventService.EventServiceBinder binder) {
		doUpdateServerVersion(binder);
	}

	private void doUpdateServerVersion(final EventService.EventServiceBinder binder) {
		Version version = binder.data().getVersion();

		// Shows the cached version right away, before any network request finishes.
		if (version != null) {
			this.updateServerVersionUI();
		}
		
		// Version requests are only sent while logged in; otherwise the rows keep their current
		// values.
		if (parent.getPreferences().isInLoggedInState()) {
			AsyncRequestExecutor<Version> req = new AsyncRequestExecutor<Version>(parent);
			req.setOnResultListener(new AsyncRequestExecutor.OnResultListener<Version>() {
				public void onSucceeded(BaseResponse<Version> response) {
					if (binder != null) {
						binder.data().setVersion(response.parsedData);
						binder.data().setServiceLimited((response.getHeaderUCWSLimited()));
					}
					// Re-reads the version through parent.binder rather than the captured binder.
					updateServerVersionUI();
				}

				public void onFailed(Exception exception) {
					// This can happen.
					XLog.w(TAG, "Updating Version failed");
					String notConnected = getString(R.string.IDS_NOT_AVAILABLE);
					// false means no restricted suffix is added to the not-available text.
					updateItemList(notConnected, notConnected, notConnected, false);
				}
			});
			req.execute(new GetVersionRequest());
		}
	}
	
	private void updateServerVersionUI() {
		String currentInterfaceVersion = null;
		String ucVersion = null;
		String mobileServiceVersion = null;
		boolean isServiceLimited = false;
		
		// Rows are refreshed only while the parent holds a binder.
		if (parent.binder != null) {
			Version v = parent.binder.data().getVersion();
			currentInterfaceVersion = v.webservice.interfaceversion;
			ucVersion = v.ucserver.version;
			mobileServiceVersion = v.webservice.fileversion;
			isServiceLimited = parent.binder.data().isServiceLimited();
			this.updateItemList(currentInterfaceVersion, ucVersion, mobileServiceVersion,isServiceLimited);
		}
	}
}
