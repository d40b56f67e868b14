/*
 * Login screen that takes a user name, password and server host, checks the server, and logs in.
 * Login runs in two chained requests: a version-interface check, then, if the server reports
 * itself compatible, a presence request. A successful login saves the data, records the host and
 * user as recent entries, starts the event service with the login action and leaves through the
 * overridden finish. Failures turn into dialogs. Certificate failures can add the certificate and
 * rerun the version check. A QR scan can fill in host and user. The field currentRequest allows
 * only one request at a time, and the RemoteExecutor static credentials are set once per attempt
 * and used by both requests.
 */
package com.evvenex.apps.procallmobile.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Interface;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.UnexpectedResponseException;
import com.evvenex.apps.procallmobile.net.requests.GetPresenceRequest;
import com.evvenex.apps.procallmobile.net.requests.GetVersionInterfaceRequest;
import com.evvenex.apps.procallmobile.net.ssl.refactored.MyTrustManager;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;
import com.evvenex.apps.procallmobile.provider.RecentHostsProvider;
import com.evvenex.apps.procallmobile.provider.RecentUsersProvider;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.settings.CertificateDetailsActivity;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.apache.http.conn.HttpHostConnectException;

/**
 * Its behaviour depends on the launching intent's action, read in initActionbar and finish, and on
 * the stored logged-in and auto-login state.
 */
public final class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";

	/**
	 * The two intent actions set how the activity ends: from settings it simply closes, otherwise
	 * it goes on to the dashboard.
	 */
	public static final String ACTION_FROM_SPLASH_SCREEN = "action.from.splash_screen";
	public static final String ACTION_FROM_SETTINGS = "action.from.settings";
	public static final String EXTRA_SHOW_VERSION_INFORMATION = "extra.show.version.info";

	/**
	 * Request codes used to route results in onActivityResult; each must stay distinct.
	 */
	private static final int REQUEST_SCAN_USING_ZXING = 66;
	private static final int REQUEST_SHOW_UNTRUSTED_CERTIFICATE = 10;
	private static final int REQUEST_SHOW_EXPIRED_CERTIFICATE = 11;

	private EditText pass;
	private AutoCompleteTextView user;
	private AutoCompleteTextView host;

	private Button loginUsingQrCode;
	private Button loginToggleBig;

	/**
	 * Non-null while a version or presence request is running. doCheckVersion and doLogin do
	 * nothing while it is set, and every listener clears it before doing anything else so the next
	 * step can start.
	 */
	private AsyncRequestExecutor<?> currentRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
		initActionbar();
		updateUI();
	}

	private void initUI() {
		setContentView(R.layout.login_activity);

		pass = (EditText) findViewById(R.id.LoginPassword);
		// Commits the password to preferences on every edit, so what was typed is kept even if
		// login never succeeds.
		pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				final EstosApplicationPreferences prefs = getPreferences();
				final SharedPreferences.Editor editor = prefs.edit();
				prefs.setPassword(s.toString(), editor);
				editor.commit();
			}
		});

		host = (AutoCompleteTextView) findViewById(R.id.LoginServer);
		// The suggestions for host and user come from the recent-entries providers that
		// storeLoginData fills after a successful login.
		Utils.setupAutoCompleteTextView(host, RecentHostsProvider.AUTHORITY_URI, this);

		user = (AutoCompleteTextView) findViewById(R.id.LoginUsername);
		Utils.setupAutoCompleteTextView(user, RecentUsersProvider.AUTHORITY_URI, this);

		loginUsingQrCode = (Button) findViewById(R.id.loginUsingQrCode);

		loginToggleBig = (Button) findViewById(R.id.loginToggleButtonBig);

		// Runs after all fields are found, because it writes into them and attaches listeners.
		loadLastLoginData();
	}

	private void initActionbar() {
		// A logout button appears when opened from settings or when the stored state says logged
		// in; otherwise a login button appears.
		if (ACTION_FROM_SETTINGS.equals(getIntent().getAction())
				|| getPreferences().isInLoggedInState()) {
			addActionButton(R.drawable.ic_action_logout,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onLogoutPressed(v);
						}
					});
		} else {
			addActionButton(R.drawable.ic_action_login, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLoginPressed(v);
				}
			});
		}

		addActionButton(R.drawable.ic_action_settings, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSettingsMenu();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// close the cursors explicitly
		try {
			// If an adapter is not a CursorAdapter, or is null, the failure lands in the catch,
			// which only logs, so super.onDestroy still runs.
			Cursor[] cursors = new Cursor[] {
					((CursorAdapter) host.getAdapter()).getCursor(),
					((CursorAdapter) user.getAdapter()).getCursor() };
			for (Cursor cursor : cursors) {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception ex) {
			XLog.e(TAG, "Cleanup on destroy failed", ex);
		}

		super.onDestroy();
	}

	public void loginUsingQrCode(View view) {
		XLog.w(TAG, "QR-Code button pressed...");
		final Intent startZxingIntent = new Intent(
				"com.evvenex.apps.procallmobile.SCAN");
		// Limits the scan to QR codes; the scanned text comes back in onActivityResult under
		// REQUEST_SCAN_USING_ZXING.
		startZxingIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(startZxingIntent, REQUEST_SCAN_USING_ZXING);
	}

	private void loadLastLoginData() {
		final EstosApplicationPreferences prefs = getPreferences();
		user.setText(prefs.getUserName());
		pass.setText(prefs.getPassword());
		host.setText(prefs.getServerHost());
		// Puts the cursor after the stored host so typing appends to it.
		host.setSelection(host.getText().length());

		TextView.OnEditorActionListener noLinebreak = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter is consumed on both key down and key up, but focus moves only on up, so
				// one press advances exactly one field. Any other action, including IME actions
				// that arrive with a null event, returns false and gets default handling.
				boolean consumed = true;
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && v != null)
				{ // hit "return"
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						focusNext(v);
					}
				}
				else
				{
					consumed = false;
				}

				return consumed;
			}

			private void focusNext(final View currentView)
			{
				// Finds the next focusable view below in layout order; nothing happens if there is
				// none.
				View next = currentView.focusSearch(View.FOCUS_DOWN);
				if (next != null)
				{
					next.requestFocus();
					if (next instanceof EditText)
					{ // move the cursor to the end of the text
						final EditText editText = (EditText) next;
						editText.setSelection(editText.getText().length());
					}
				}
			}


		};

		// Only host and user get this listener; the password field keeps its default Enter
		// handling.
		host.setOnEditorActionListener(noLinebreak);
		user.setOnEditorActionListener(noLinebreak);
	}

	/**
	 * Called only after the presence request succeeds, so only working credentials are marked as
	 * logged in.
	 */
	private void storeLoginData() {
		final EstosApplicationPreferences prefs = getPreferences();
		final SharedPreferences.Editor editor = prefs.edit();

		prefs.setUserName(user.getText().toString(), editor);
		prefs.setPassword(pass.getText().toString(), editor);
		prefs.setServerHost(host.getText().toString(), editor);
		prefs.setLoggedInState(true, editor);

		editor.commit();

		ContentValues cv = new ContentValues();
		cv.put("display1", host.getText().toString());
		// The same ContentValues is reused; the second put replaces display1, so the user insert
		// carries only the user name.
		getContentResolver().insert(RecentHostsProvider.AUTHORITY_URI, cv);

		cv.put("display1", user.getText().toString());
		getContentResolver().insert(RecentUsersProvider.AUTHORITY_URI, cv);
	}

	private void updateUI() {
		// While auto-login is possible the screen only shows the stored data: fields are locked,
		// QR login is off, and the title and home button change.
		boolean connected = getPreferences().canCurrentlyAutoLogin();

		final EditText[] editTexts = new EditText[] { user, pass, host };
		// Clears a logged-in flag that cannot be acted on, so the toggle button below shows Login
		// instead of Logout.
		if( getPreferences().isInLoggedInState() && !connected ) {
			getPreferences().setLoggedInState(false);
		}
		for (EditText editText : editTexts) {
			editText.setEnabled(!connected);
			editText.setFocusable(!connected);
			editText.setFocusableInTouchMode(!connected);
			editText.setClickable(!connected);
		}

		final boolean hasCamera = Utils.isFeatureSupported(
				"android.hardware.camera", getPackageManager());
		final boolean supportsLandscape = Utils.isFeatureSupported(
				"android.hardware.screen.landscape", getPackageManager());
		// QR login needs both the camera and the landscape-screen feature, and is off while
		// connected.
		loginUsingQrCode.setEnabled( hasCamera && supportsLandscape && !connected);

		loginToggleBig
				.setText(getPreferences().isInLoggedInState() ? R.string.IDS_LOGOUT
						: R.string.IDS_LOGIN);
		setTitle(connected ? R.string.IDS_SETTINGS_SECTION_LOGIN_DATA
				: R.string.IDS_SETTINGS_SECTION_LOGIN);

		showHomeButton(connected);
	}

	/**
	 * The big button switches between the two actions according to the stored logged-in flag, not
	 * the connection state.
	 */
	public synchronized void onLoginTogglePressed(View view) {
		if (getPreferences().isInLoggedInState()) {
			onLogoutPressed(view);
		} else {
			onLoginPressed(view);
		}
	}

	public synchronized void onLoginPressed(View view) {
		// Does nothing while auto-login is possible, which matches the locked fields.
		if (!getPreferences().canCurrentlyAutoLogin()) {

			if (TextUtils.isEmpty(user.getText())) {
				new AlertDialog.Builder(context())
						.setMessage(R.string.IDS_ERROR_LOGIN_MISSING_USER)
						.setTitle(R.string.IDS_ERROR_TITLE_MISSING_INPUT)
						.setPositiveButton(android.R.string.ok, null).create()
						.show();
			} else if (TextUtils.isEmpty(host.getText())) {
				new AlertDialog.Builder(context())
						.setMessage(R.string.IDS_ERROR_LOGIN_MISSING_HOST)
						.setTitle(R.string.IDS_ERROR_TITLE_MISSING_INPUT)
						.setPositiveButton(android.R.string.ok, null).create()
						.show();
			} else {
				final String host = this.host.getText().toString().toLowerCase();
				final boolean https = host.startsWith("https://");
				final boolean http = host.startsWith("http://");
				final boolean hasProtocoll = http || https;

				if( https ) {
					doCheckVersion(true);
				} else if( http ) {
					askIfReallyUsingUnsecureConnection();
				} else if( !hasProtocoll ) {
					this.host.setText("https://" + this.host.getText());
					doCheckVersion(true);
				}
			}
		}
	}

	/**
	 * Asks the event service to log out, marking the logout as user-initiated. After 100 ms it
	 * finishes this screen and reopens it with the splash-screen action, so the new instance's
	 * finish goes to the dashboard.
	 */
	public void onLogoutPressed(View view) {
		Intent intent = new Intent(EventService.ACTION_LOGOUT).setPackage(getPackageName());
		intent.putExtra("extra.logout.byuser", true);
		startService(intent);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();

				Intent intent = new Intent(context(), LoginActivity.class);
				intent.setAction(ACTION_FROM_SPLASH_SCREEN);
				startActivity(intent);
			}
		}, 100);
	}

	private void askIfReallyUsingUnsecureConnection() {
		new AlertDialog.Builder(context()).setTitle(R.string.IDS_SECURE_CONNECTION)
				.setMessage(R.string.IDS_USE_HTTPS_INSTEAD)
				.setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String addr = host.getText().toString();
						host.setText("https://" + addr.substring(7));
						doCheckVersion(true);
					}
				}).setNegativeButton(R.string.IDS_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining keeps the http address and goes on with secureConnection
						// false.
						doCheckVersion(false);
					}
				}).create().show();
	}

	private void doCheckVersion(final boolean secureConnection) {
		if (currentRequest == null)
		{
			// Static fields shared with RemoteExecutor; they are set here only, before the version
			// request, and the later presence request relies on the same values.
			RemoteExecutor.user = user.getText().toString();
			RemoteExecutor.pass = pass.getText().toString();
			RemoteExecutor.host = host.getText().toString();

			final String expectedVersion = getString(R.string.expectedWebServiceVersion);
			// An incompatible interface goes to handleVersionsIncompatible and never reaches
			// doLogin.
			currentRequest = new AsyncRequestExecutor<Interface>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Interface>() {
				@Override
				public void onSucceeded(BaseResponse<Interface> response) {
					final Interface webServiceInterface = response.parsedData;

					final boolean compatible = webServiceInterface.isCompatible();
					// Must be cleared before doLogin, since doLogin does nothing while a request
					// is recorded.
					currentRequest = null;

					if (compatible) {
						doLogin(secureConnection);
					} else {
						handleVersionsIncompatible(webServiceInterface, false);
					}
				}

				@Override
				public void onFailed(Exception exception) {
					currentRequest = null;
					XLog.w(TAG, "doCheckVersion failed");
					// The order matters: server error responses first, then certificate and SSL
					// failures, and only if neither claims the exception the generic connection
					// message.
					final boolean ok = handleErrorResponse(exception)
							|| handleSSLException(exception);
					if (!ok) {
						handleGeneralIOError(exception);
					}
				}
			});
			// The progress indicator is shown here only; doLogin starts its request without
			// calling it again.
			showProgress(true);
			currentRequest
					.execute(new BaseRequest[] { new GetVersionInterfaceRequest(expectedVersion) });
		}
	}

	private void doLogin(final boolean secureConnection)
	{
		if (currentRequest == null) {
			currentRequest = new AsyncRequestExecutor<MyPresence>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<MyPresence>() {
				@Override
				public void onSucceeded(BaseResponse<MyPresence> response)
				{
					currentRequest = null;
					// The presence is cached only while the service binder is available; login
					// goes on either way.
					if( binder != null ) {
						binder.data().setMyPresence(response.parsedData);
					}
					// Saving comes before finish, because finish may open the dashboard, which
					// then depends on the stored state.
					storeLoginData();
					Intent intent = new Intent(EventService.ACTION_LOGIN).setPackage(getPackageName());
					startService(intent);
					finish();
				}

				@Override
				public void onFailed(Exception exception)
				{
					currentRequest = null;

					XLog.w(TAG, "Login failed", exception);

					final boolean ok = handleErrorResponse(exception)
							|| handleSSLException(exception);
					if (!ok)
					{
						handleGeneralIOError(exception);
					}
				}
			});
			currentRequest.execute(new BaseRequest[] { new GetPresenceRequest() });
		}
	}

	private boolean handleErrorResponse(Exception exception) {

		if (exception instanceof RemoteExecutor.ErrorResponse) {
			final RemoteExecutor.ErrorResponse err = (RemoteExecutor.ErrorResponse) exception;
			// 403 shows the same invalid-credentials dialog as 401. Any other status gets the
			// general server-error dialog, so the method returns true for every ErrorResponse.
			switch(err.statusCode) {
				case 401: handleHttp401(); break;
				case 403: handleHttp403(); break;
				case 404: handleHttp404(); break;
				case 502: handleHttp502(); break;
				default: handleGeneralLoginError(exception); break;
			}
		}

		return exception instanceof RemoteExecutor.ErrorResponse;
	}

	private void handleHttp401() {
		showSimpleDialog(R.string.IDS_ERROR_LOGIN_INVALID_CREDENTIALS, R.string.IDS_ERROR_LOGIN);
	}

	private void handleHttp403() {
		handleHttp401();
	}

	private void handleHttp404() {
		showSimpleDialog(R.string.IDS_ERROR_LOGIN_INVALID_HOST, R.string.IDS_ERROR_LOGIN);
	}

	private void handleHttp502() {
		showSimpleDialog(R.string.IDS_ERROR_LOGIN_BAD_GATEWAY, R.string.IDS_CONNECTION_ERROR);
	}

	private void handleGeneralLoginError(final Exception exception) {
		showSimpleDialog(R.string.IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR, R.string.IDS_ERROR_LOGIN);
	}

	/**
	 * Looks through the cause chain for an untrusted certificate first, then an expired one, then
	 * checks the exception itself for a plain SSLException. It returns false only when none of
	 * these match, leaving the error to the generic handler.
	 */
	private boolean handleSSLException(final Exception exception) {
		boolean handled = true;

		final MyTrustManager.UntrustedCertificateException untrustedCertEx =
					Utils.ExceptionUtils.getDeepestCause(exception, MyTrustManager.UntrustedCertificateException.class) ;
		if (untrustedCertEx != null)
		{
			final X509Certificate[] certificates = untrustedCertEx.certificates;

			new AlertDialog.Builder(this)
					.setTitle(R.string.IDS_WARNING_INVALID_SERVER_CERTIFICATE)
					.setMessage(R.string.IDS_WARNING_INVALID_SERVER_CERTIFICATE_PROCEED)
					.setPositiveButton(R.string.IDS_PRESENCE_DENY, null)
					.setNeutralButton(R.string.IDS_DETAILS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							final Intent intent = new Intent(context(), CertificateDetailsActivity.class);
							intent.putExtra("extra.certificate", certificates[0]);
							intent.putExtra("extra.in.truststore", false);
							startActivityForResult(intent, REQUEST_SHOW_UNTRUSTED_CERTIFICATE);
						}
					})
					.setNegativeButton(R.string.IDS_ACCEPT, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting adds the certificate and, on success, reruns the version
							// check.
							createAsyncAddCertificateTask().execute(certificates);
						}
					}).create().show();
		}
		else
		{
			final MyTrustManager.ExpiredCertificateException expiredCertEx =
					Utils.ExceptionUtils.getDeepestCause(exception, MyTrustManager.ExpiredCertificateException.class);
			if (expiredCertEx != null)
			{
				final X509Certificate[] certificates = expiredCertEx.certificates;

				new AlertDialog.Builder(this)
						.setTitle(R.string.IDS_WARNING_EXPIRED_SERVER_CERTIFICATE)
						.setMessage(R.string.IDS_WARNING_EXPIRED_SERVER_CERTIFICATE_PROCEED)
						.setPositiveButton(R.string.IDS_PRESENCE_DENY, null)
						.setNeutralButton(R.string.IDS_DETAILS, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final Intent intent = new Intent(context(), CertificateDetailsActivity.class);
								intent.putExtra("extra.certificate", certificates[0]);
								intent.putExtra("extra.in.truststore", false);
								startActivityForResult(intent, REQUEST_SHOW_EXPIRED_CERTIFICATE);
							}
						}).setNegativeButton(R.string.IDS_IGNORE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						createAsyncAddCertificate2Task().execute(certificates);
					}
				}).create().show();
			}
			else if( exception instanceof SSLException)
			{
				showSimpleDialog(R.string.IDS_ERROR_LOGIN_SSL_FAILED, R.string.IDS_ERROR_LOGIN);
			}
			else
			{
				handled = false;
			}
		}

		return handled;
	}

	private void handleGeneralIOError(final Exception e)
	{
		final int message;
		// Connectivity is checked first, so with no connection every error shows the no-connection
		// message, even for an unknown host.
		if( !Utils.checkInternetConnection(this) ) {
			message = R.string.IDS_ERROR_LOGIN_NO_CONNECTION;
		} else if( e instanceof UnexpectedResponseException ) {
			message = R.string.IDS_ERROR_INVALID_RESPONSE;
		} else if( e instanceof UnknownHostException || e instanceof HttpHostConnectException ) {
			message = R.string.IDS_ERROR_LOGIN_INVALID_HOST;
		} else {
			message = R.string.IDS_ERROR_LOGIN_NO_CONNECTION;
		}

		showSimpleDialog(message, R.string.IDS_ERROR_LOGIN);
	}

	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // Only RESULT_OK results are handled; a cancelled scan or certificate screen is ignored.
	      if ( resultCode == RESULT_OK ) {
	    	  if( requestCode == REQUEST_SHOW_UNTRUSTED_CERTIFICATE )
	    	  {
	    		  final X509Certificate certificate = (X509Certificate) data.getSerializableExtra("extra.certificate");
	    		  createAsyncAddCertificateTask().execute(certificate);
	    	  }
	    	  else if( requestCode == REQUEST_SHOW_EXPIRED_CERTIFICATE)
	    	  {
	    		  final X509Certificate certificate = (X509Certificate) data.getSerializableExtra("extra.certificate");
	    		  createAsyncAddCertificate2Task().execute(certificate);
	    	  }
		 else if (requestCode == REQUEST_SCAN_USING_ZXING)
		 {
			 // The certificate branches above read the certificate from the returned intent rather
			 // than the one originally sent.
			 final String zxingContent = data.getStringExtra("SCAN_RESULT");
			 XLog.i(TAG, "Scanned QR-Code: "+zxingContent);

			 String devUser = null;
			 String devSrv = null;

			 if (zxingContent.startsWith("PROCALL:"))
			 {
				 Pattern p = Pattern.compile("USER:\\{([^\\}]*)");
				 Matcher m = p.matcher(zxingContent);
				 if (m.find())
				 {
					 devUser = m.group(1);
				 }
				 p = Pattern.compile("MOBILESERVICE:\\{([^\\}]*)");
				 m = p.matcher(zxingContent);
				 if (m.find())
				 {
					 devSrv = m.group(1);
				 }
			 }
			 // The no-data message stays unless both values were found. In that case host and user
			 // are filled in and the password is cleared, since it belonged to the previous entry.
			 String msg = this.getResources().getString(R.string.IDS_QR_CODE_ERROR_NO_PROCALL_DATA);
			 if ((devUser != null) && (devSrv != null))
			 {
				 msg = this.getResources().getString(R.string.IDS_POPUP_ENTER_PWD_FOR_USER, devUser);

				 host.setText(devSrv);
				 user.setText(devUser);
				 pass.setText("");
			 }

			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage(msg).setCancelable(true).setTitle(this.getResources().getString(R.string.IDS_QR_CODE_IDENTIFIED)).setNegativeButton(this.getResources().getString(R.string.IDS_OK), new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int id)
				 {
					 dialog.cancel();
				 }
			 });
			 AlertDialog alert = builder.create();
			 alert.show();

			 // Focus and the soft keyboard go to the password field, the only field the scan
			 // leaves empty.
			 if ((devUser != null) && (devSrv != null))
			 {
				 pass.requestFocusFromTouch();
				 com.evvenex.apps.procallmobile.utils.TextUtils.showSoftKeyboard(this, pass);
			 }
		 }
	      }
	   }

	/**
	 * The certs parameter is not read; the certificates come from execute. The background step
	 * adds the first certificate and resets the HTTP client, so the next request uses a client
	 * created after the change. On success the version check reruns with secureConnection true; on
	 * failure only the stack trace is printed.
	 */
	private AsyncTask<X509Certificate, Void, Boolean> createAsyncAddCertificateTask(X509Certificate...certs) {
		return new AsyncTask<X509Certificate, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showProgress(true);
			}

			@Override
			protected Boolean doInBackground(X509Certificate...certificates) {
				try
				{
					SSLConnector.instance().addCertificate(certificates[0]);
					RemoteExecutor.instance().resetHttpClient();
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				if( succeeded )
					doCheckVersion(true);
			}
		};
	}

	/**
	 * Same flow as the task above, but it adds the certificate through addCertificate2.
	 * Expired-certificate handling and its details screen use this task.
	 */
	private AsyncTask<X509Certificate, Void, Boolean> createAsyncAddCertificate2Task(X509Certificate...certs) {
		return new AsyncTask<X509Certificate, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				showProgress(true);
			}

			@Override
			protected Boolean doInBackground(X509Certificate...certificates) {
				try
				{
					SSLConnector.instance().addCertificate2(certificates[0]);
					RemoteExecutor.instance().resetHttpClient();
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				if( succeeded )
					doCheckVersion(true);
			}
		};
	}

	/**
	 * From settings it simply closes. Otherwise it opens the dashboard with CLEAR_TOP and asks for
	 * a cleared activity stack when auto-login is not possible. It closes itself only when
	 * launched from the splash screen; for any other action this call does not end the activity
	 * directly.
	 */
	@Override
	public void finish() {
		if( ACTION_FROM_SETTINGS.equals(getIntent().getAction()) ) {
			super.finish();
		} else {
			Intent intent = new Intent(this, EstosDashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if( !getPreferences().canCurrentlyAutoLogin() ) {
				// issue a clear stack when not logged in
				intent.putExtra("extra.clear.activity.stack", true);
			}
			startActivity(intent);
			if( ACTION_FROM_SPLASH_SCREEN.equals(getIntent().getAction())) {
				super.finish();
			}
		}
	}

}
