/*
 * Shows the certificates held by SSLConnector in a list and opens CertificateDetailsActivity for
 * the tapped one. The adapter is rebuilt in every onResume, so a certificate deleted in the
 * details screen is gone when the user comes back.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;

import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

public final class CertificatePreferencesHandler extends
		AbstractPreferenceHandler implements AdapterView.OnItemClickListener {

	/** list of imported certificates */
	private ListView list;

	CertificatePreferencesHandler(BaseActivity parent) {
		super(parent);
	}

	@Override
	void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.settings_certificates);
		
		this.list = (ListView) findViewById(android.R.id.list);
		this.list.setOnItemClickListener(this);
		// The empty view appears while the adapter has no items.
		this.list.setEmptyView(findViewById(android.R.id.empty)); // show if list is empty
	}
	
	@Override
	void onResume() {
		initListAdapter();
	}
	
	
	private void initListAdapter() {
		final SSLConnector conn = SSLConnector.instance();

		// which certificates we have imported
		try {
			X509Certificate[] certificates = conn.listCertificates();			
			this.list.setAdapter(new CertificateListAdapter(this.parent, certificates));
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}
	
	
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		Adapter adapter = list.getAdapter();		
		X509Certificate cert = (X509Certificate) adapter.getItem(position);
		
		Intent intent = new Intent(parent, CertificateDetailsActivity.class);
		// Only the certificate is passed. With no trust-store flag, the details screen treats it
		// as stored and offers deletion.
		intent.putExtra(CertificateDetailsActivity.EXTRA_CERTIFICATE, cert);

		parent.startActivity(intent);
	}
}
