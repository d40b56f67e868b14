/*
 * Lists certificates with the subject's CN as the title and the issuer's CN as the subtitle.
 * Either one falls back to the unknown string when the name or its CN entry is missing.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.utils.Utils;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.Map;

final class CertificateListAdapter extends ArrayAdapter<X509Certificate> {

	CertificateListAdapter(Context context, X509Certificate[] cert) {
		super(context, R.layout.simple_list_item_2, android.R.id.text1, cert);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass fills text1 with the item's toString. That text is overwritten below.
		View item = super.getView(position, convertView, parent);
		TextView title = (TextView) item.findViewById(android.R.id.text1);
		TextView subtitle = (TextView) item.findViewById(android.R.id.text2);
		
		final String na = getContext().getString(R.string.IDS_UNKNOWN);

		X509Certificate cert = getItem(position);
		Principal subject = cert.getSubjectDN();
		Principal issuer = cert.getIssuerDN();
		
		String certSubject = null;
		String certIssuer = null;
		
		// The Principal or its name may be null. The CN then stays null and the fallback below
		// applies.
		if (subject != null && subject.getName() != null) {
			Map<String, String> subjectMap = Utils.split(subject.getName());
			certSubject = subjectMap.get("CN");
		}
				
		if (issuer != null && issuer.getName() != null) {
			Map<String, String> subjectMap = Utils.split(issuer.getName());
			certIssuer = subjectMap.get("CN");
		}
		
		if (certSubject == null) {
			certSubject = na;
		}
		
		title.setText(certSubject);		
		subtitle.setText(certIssuer != null ? certIssuer : na);		
		
		return item;
	};
}
