/*
 * Shows the fields of one X.509 certificate passed in the starting intent. The user can accept or
 * deny it, or delete it when it is already in the trust store. onCreate reads the extras, then
 * initActionBar adds the delete action and initUI fills one row per field through setText.
 * Accepting returns the certificate with RESULT_OK, and every other exit keeps the RESULT_CANCELED
 * set at the start. Deleting runs in a background task that removes the certificate, resets the
 * HTTP clients and probes the server.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.GetVersionRequest;
import com.evvenex.apps.procallmobile.net.ssl.refactored.MyTrustManager;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

public final class CertificateDetailsActivity extends BaseActivity {

	public static final String EXTRA_CERTIFICATE = "extra.certificate";
	
	public static final String EXTRA_IS_IN_TRUSTSTORE = "extra.in.truststore";

	private static final String TAG = "CertificateDetailsActivity";

	private X509Certificate certificate;
	private boolean storedInTruststore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else so that back, deny or a failed delete all report cancel; only
		// onAcceptCertificatePressed replaces it.
		this.setResult(RESULT_CANCELED); // assume certificate will be denied	

		Intent intent = getIntent();

		this.certificate = (X509Certificate) intent.getSerializableExtra(EXTRA_CERTIFICATE);
		// A missing flag reads as true. Callers that pass only the certificate, such as the
		// certificate list, therefore get the delete action instead of the accept and deny
		// buttons.
		this.storedInTruststore = intent.getBooleanExtra(EXTRA_IS_IN_TRUSTSTORE, true);

		if (this.certificate == null) {
			throw new RuntimeException("missing EXTRA " + EXTRA_CERTIFICATE);
		}
		
		initActionBar();
		initUI();
	}
	
	
	private void initActionBar() {
		showHomeButton(storedInTruststore);
		if (storedInTruststore) {
			// The confirmation dialog is built once here and shown again on each tap of the delete
			// action.
			final AlertDialog dialog = new AlertDialog.Builder(this)
			    .setTitle(R.string.IDS_QUESTION)
			    .setMessage(R.string.IDS_DELETE_CERTIFICATE)
			    .setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
					    deleteCertificateAndFinish();
				    }
			    })
			    .setNegativeButton(R.string.IDS_NO, null)
				.create();
			
			addActionButton(R.drawable.ic_action_delete, new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog.show();					
				}
			});
		}		
	}

	private void initUI() {	
		this.setTitle(getString(R.string.IDS_DETAILS));
		this.setContentView(R.layout.certificate_details);
		
		int buttonVisibility;
		// The accept and deny panel is shown only for a certificate that is not yet stored.
		if (storedInTruststore) {
			buttonVisibility = View.GONE;
		} else {
			buttonVisibility = View.VISIBLE;
		}
		
		findViewById(R.id.buttonPanel).setVisibility(buttonVisibility);
		
		String certName;
		String certIssuer;
		
		String subjectStr = certificate.getSubjectDN().toString();
		Map<String, String> subjectMap = Utils.split(subjectStr);
		// Only the CN entry of the split subject is shown. If there is no CN, get returns null and
		// setText shows the unknown text.
		certName = subjectMap.get("CN");
		setText(R.id.certSubjectCN, R.string.IDS_CERT_SUBJECT, certName);
		
		String issuerStr = certificate.getIssuerDN().toString();
		Map<String, String> issuerMap = Utils.split(issuerStr);
		certIssuer = issuerMap.get("CN");
		setText(R.id.certIssuerCN, R.string.IDS_CERT_ISSUER, certIssuer);

		{	// valid until
			String validUntil = null;
			Date notAfter = this.certificate.getNotAfter();
			if (notAfter != null) {
				validUntil = DateUtils.formatDateTime(this, notAfter.getTime(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
			}
			setText(R.id.certValidUntil, R.string.IDS_VALID_UNTIL, validUntil);
		}
		{	// cert type
			String certType = "X.509 v" + certificate.getVersion();
			setText(R.id.certType, R.string.IDS_CERTIFICATE_TYPE, certType);
		}
		{	// SHA-1 thumbprint
			String sha1Fingerprint = null;
			// A failed digest leaves the value null, so the row reads unknown instead of the
			// screen failing.
			try {
				sha1Fingerprint = getThumbPrint(certificate, "SHA-1");
			} catch (Exception e) {
				// CertificateEncodingException from getEncoded() or NoSuchAlgorithmException
				XLog.w(TAG, "could not calculate SHA-1 fingerprint!", e);
			}
			String title = "SHA-1 " + getString(R.string.IDS_FINGERPRINT);
			setText(R.id.certSHA1Fingerprint, title, sha1Fingerprint);
		}
		{	// MD5 thumbprint
			String md5Fingerprint = null;
			try {
				md5Fingerprint = getThumbPrint(certificate, "MD5");
			} catch (Exception e) {
				// CertificateEncodingException from getEncoded() or NoSuchAlgorithmException
				XLog.w(TAG, "could not calculate MD5 fingerprint!", e);
			}
			String title = "MD5 " + getString(R.string.IDS_FINGERPRINT);
			setText(R.id.certMD5Fingerprint, title, md5Fingerprint);
		}
		{ // serial number should be displayed as hex number
			BigInteger serialNumber = certificate.getSerialNumber();
			String serialNubmerStr = null;

			if (serialNumber != null) {
				// Example: serial 0x1A2B3 gives "1A2B3". The loop adds a colon after each odd
				// index except the last, giving "1A:2B:3". Groups are counted from the left, so an
				// odd length ends in a single digit.
				String serialNrStr = serialNumber.toString(16).toUpperCase();
				final int length = serialNrStr.length();

				StringBuilder b = new StringBuilder(length * 2);
				for (int i = 0; i < length; i++) {
					b.append(serialNrStr.charAt(i));
					if (i != 0 && i != length - 1 && i % 2 == 1) {
						b.append(':');
					}
				}
				serialNubmerStr = b.toString();
			}

			setText(R.id.certSerialNumber, R.string.IDS_SERIAL_NR, serialNubmerStr);
		}
	}
	
	public static String getThumbPrint(X509Certificate cert, String algorithm) 
	throws NoSuchAlgorithmException, CertificateEncodingException {
		
		// Hashes the certificate's encoded (DER) form with the named algorithm. An unknown
		// algorithm or an encoding failure propagates to the caller, which then shows unknown.
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		byte[] derRepresentation = cert.getEncoded();

		digest.update(derRepresentation);
		return hexify(digest.digest());
	}


	/**
	 * Turns each byte into two uppercase hex digits joined by colons; for example {0x0F, 0xA0}
	 * gives "0F:A0".
	 */
	public static String hexify (byte bytes[]) {

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		StringBuffer buf = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xf0 before shifting stops a negative byte such as 0xA0 from
			// sign-extending, so the index stays within 0 to 15.
			buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
			buf.append(hexDigits[bytes[i] & 0x0f]);
			buf.append(':');
		}
		
		// Drops the trailing colon. Math.max keeps an empty array at length zero, so it returns
		// "".
		buf.setLength(Math.max(0, buf.length() - 1));

		String hexStr = buf.toString();
		return hexStr;
	}
	
	
	private void setText(int rowId, int title, String value) {
		setText(rowId, getString(title), value);
	}

	private void setText(int rowId, String title, String value) {
		View row = findViewById(rowId);
		TextView text1 = (TextView) row.findViewById(android.R.id.text1);
		TextView text2 = (TextView) row.findViewById(android.R.id.text2);
		
		text1.setText(title);
		// Null or empty values are shown as the unknown string.
		text2.setText(TextUtils.isEmpty(value) ? getString(R.string.IDS_UNKNOWN) : value);
	}
	
	
	public void onDenyCertificatePressed(View view) {
		this.finish();
	}
	
	public void onAcceptCertificatePressed(View view) {
		Intent data = new Intent();
		data.putExtra(EXTRA_CERTIFICATE, this.certificate);
		this.setResult(RESULT_OK, data);
		
		this.finish();
	}

	private void deleteCertificateAndFinish() {
		// If doInBackground returns true, the screen closes. If it returns false, the screen stays
		// open with the progress hidden.
		new AsyncTask<Void, Void, Boolean>() {
			protected void onPreExecute() {
				showProgress(true);
			};

			protected Boolean doInBackground(Void... args) {
				try {
					// The certificate leaves the store first. Then the executor's and the bound
					// service's HTTP clients are reset, so the next request builds a fresh
					// connection.
					SSLConnector.instance().removeCertificate(certificate);
					RemoteExecutor.instance().resetHttpClient();
					
					binder.resetHttpClient();

					// after resetting the SSLConnector, the next request will throw a
					// MyTrustManager.UntrustedCertificateException; executing a GetVersionRequest
					// fulfills two purposes:
					// 1. check if all is working (server might be down)
					// 2. get the new certificate details - but notify this with an exception
					//    that is not catched:
					RemoteExecutor.instance().execute(new GetVersionRequest());
				} catch (Exception e) {
					// Once the stored certificate is gone, the probe is expected to fail as
					// untrusted. That case counts as success, and publishProgress triggers logout
					// on the UI thread. Any other failure reports false.
					if (Utils.ExceptionUtils.getDeepestCause(e,
							  MyTrustManager.UntrustedCertificateException.class) != null) {

						// the request needs to be cancelled!
						publishProgress();
						return true;
					} else {
						return false;
					}
				}
				return true;
			};

			@Override
			protected void onProgressUpdate(Void... values) {
				// Runs on the UI thread, so the logout service is started from there.
				logout();
			}

			private void logout() {
				startService(new Intent(EventService.ACTION_LOGOUT).setPackage(getPackageName()));	
			}

			@Override
			protected void onPostExecute(final Boolean succeeded) {
				// Hiding the progress and finishing are delayed by 100 ms on the UI thread. finish
				// runs only when the task returned true.
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						showProgress(false);
						if (succeeded.booleanValue()) {
							finish();
						}
					}
				}, 100 /* 100ms */);
			}
		}.execute();
	}
}
