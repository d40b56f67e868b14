/*
 * Static helpers for intent and device-feature checks, a pooled HTTP client with a custom user
 * agent, date formatting and parsing, event-type set comparison, device identifiers, an
 * auto-complete field fed by a content provider, string and byte-size formatting, and walking
 * exception cause chains. No mutable state is shared except the two static date formatters, and
 * createHttpClient is the only helper that builds on another one (createUserAgentStr).
 */
package com.evvenex.apps.procallmobile.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;

import java.io.Closeable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Utils
{
	/**
	 * Used both as the wait for a free pooled connection and as the TCP connect timeout; the read
	 * timeout comes from the caller.
	 */
	public static final int CONNECTION_TIMEOUT_MS = 30000;

	/**
	 * These use the device's default locale and time zone, unlike the UTC formats used for JSON;
	 * format_ddMMyy writes a four-digit year.
	 */
	private static final transient SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
	private static final transient SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm:ss");

	public static boolean isIntentAvailable(Context context, String action)
	{
		return isIntentAvailable(context, new Intent(action));
	}

	public static boolean isIntentAvailable(Context context, Intent intent)
	{
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which plain
		// startActivity resolves against.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static int dipToPx(int dpValue, Context context)
	{
		// The float result is truncated by the cast: 3 dp at density 1.5 gives 4.5, which returns
		// 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	public static DefaultHttpClient createHttpClient(Context context, int socketTimeout)
	{
		// At most ten connections in total and ten per host, so a single host can use the whole
		// pool.
		HttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, CONNECTION_TIMEOUT_MS);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(10));
		ConnManagerParams.setMaxTotalConnections(httpParams, 10);

		final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setLinger(httpParams, 5);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		HttpProtocolParams.setUserAgent(httpParams, createUserAgentStr(context));

		try {

			// Plain http uses the stock socket factory on port 80, and https uses the SSLConnector
			// factory on port 443; any failure is printed and rethrown unchecked, so callers never
			// receive null.
			final LayeredSocketFactory socketFactory =
					SSLConnector.instance().createLayeredSocketFactory(false);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", socketFactory, 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);

			DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
			// Keep-alive durations follow the server's Keep-Alive header.
			httpClient.setHttpRequestRetryHandler(new EstosRetryHandler(3));
			httpClient.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
			return httpClient;

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Produces "<app name> <version> (<model>; Android <release>; <locale>)"; if the package info
	 * is not found, the version and its space are left out.
	 */
	private static String createUserAgentStr(Context context) {

		StringBuilder builder = new StringBuilder();

		Resources res = context.getResources();
		String appName = res.getString(R.string.IDS_APP_NAME);

		builder.append(appName);
		builder.append(" ");

		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

			String version = packageInfo.versionName;

			builder.append(version);
			builder.append(" ");

		} catch (PackageManager.NameNotFoundException e) {
		}

		builder.append("(");
		builder.append(android.os.Build.MODEL);
		builder.append("; ");

		builder.append("Android ");
		builder.append(android.os.Build.VERSION.RELEASE);
		builder.append("; ");

		String localeStr = Locale.getDefault().toString();
		builder.append(localeStr);
		builder.append(")");

		return builder.toString();
	}


	public static boolean hasFlag(int value, int flag) {
        // True when every bit of flag is set in value: for value 6, flag 2 gives 6 and true, flag
        // 1 gives 7 and false; flag 0 is always true.
        return (value | flag) == value;
    }

	/**
	 * Any failure, including null input, is logged and returns null instead of throwing.
	 */
	public static Date toDate(String dateto) {

		Date retVal = null;

		try {
			retVal = BaseRequest.SERVER_DATE_FORMAT.parse(dateto);
		} catch (Throwable t) {

			XLog.e("ProCall", t.getMessage());
			t.printStackTrace();
		}

		return retVal;
	}

	public static String format(Date date) {
		return BaseRequest.SERVER_DATE_FORMAT.format(date);
	}

	public static String format_ddMMyy(Date date)
	{
		return date == null ? "" : dfDate.format(date);
	}

	public static String format_HHmmss(Date date)
	{
		return date == null ? "" : dfTime.format(date);
	}



	/**
	 * eventstatus is added to both sets, so its presence never affects the result: [a] and [a,
	 * eventstatus] compare equal. Order and duplicates are ignored, and a null array counts as
	 * empty.
	 */
	public static boolean sameEventTypes(EventTypes[] typesA, EventTypes[] typesB)
	{
		boolean result = false;
		Collection<EventTypes> setA = toSet(typesA);
		Collection<EventTypes> setB = toSet(typesB);
		setA.add(EventTypes.eventstatus);
		setB.add(EventTypes.eventstatus);
		if (setA.size() == setB.size())
		{
			for (EventTypes eventTypeOfA : setA)
			{
				if (!setB.contains(eventTypeOfA))
				{
					return false;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Always returns a new mutable HashSet, even for null input, which sameEventTypes relies on
	 * when it adds to the set.
	 */
	public static <T> Set<T> toSet(T[] array)
	{
		final HashSet<T> set;
		if (array == null || array.length == 0)
		{
			set = new HashSet<T>(0);
		}
		else
		{
			set = new HashSet<T>(array.length);
			for (T element : array)
			{
				set.add(element);
			}
		}
		return set;
	}

	public static String getMyPhoneNumber(Context context)
	{
		String phoneNumber = null;
		// Without telephony the method returns null and TelephonyManager is never touched;
		// otherwise it returns whatever the platform reports.
		if (Utils.isFeatureSupported(PackageManager.FEATURE_TELEPHONY, context.getPackageManager()))
		{
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = mTelephonyMgr.getLine1Number();
		}
		return phoneNumber;
	}

	/**
	 * Returns true if provided {@code feature} is supported on current device
	 * @param feature Feature name
	 * @param packageManager Package manager instance
	 * @return True if provided {@code feature} is supported on current device
	 */
	public static boolean isFeatureSupported(final String feature, final PackageManager packageManager)
	{
		final FeatureInfo[] supportedFeatures = packageManager.getSystemAvailableFeatures();
		boolean supported = false;
		// A null feature or a null feature list gives false; names must match exactly.
		if (feature != null && supportedFeatures != null)
		{
			for (final FeatureInfo supportedFeature : supportedFeatures)
			{
				if (feature.equals(supportedFeature.name))
				{
					supported = true;
					break;
				}
			}
		}
		return supported;
	}

	public static String getAndroidID(ContentResolver cr)
	{
		String androidID = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		// Fully qualified because the simple name TextUtils resolves to this package's own class;
		// a null or empty ID falls back to one built from Build fields.
		if (android.text.TextUtils.isEmpty(androidID))
		{
			androidID = createPseudoDeviceId();
		}
		return androidID;
	}

	private final static String createPseudoDeviceId()
	{
		// Fifteen characters: "35" followed by thirteen digits, each one the length of a Build
		// string modulo 10, so devices whose field lengths match get equal IDs.
		String androidId = "35" +
			Build.BOARD.length()%10 + Build.BRAND.length()%10 +
			Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
			Build.DISPLAY.length()%10 + Build.HOST.length()%10 +
			Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +
			Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +
			Build.TAGS.length()%10 + Build.TYPE.length()%10 +
			Build.USER.length()%10; //13 digits
		return androidId;
	}

	/**
	 * Computes the base 2 logarithm as ln(num)/ln(2).
	 * @param num Any positive number greater than 0
	 * @return The log2 of num
	 */
	public static double log2(double num)
	{
		// log2(8) is 3 up to floating-point rounding; zero gives negative infinity and negative
		// input gives NaN.
		return Math.log(num)/Math.log(2);
	}

	/**
	 * Helper method checking if there is an active internet connection.
	 *
	 * @param context the {@link Context}
	 *
	 * @return <code>true</code> if an internet connection is available, <code>false</code> otherwise
	 */
	public static boolean checkInternetConnection(final Context context)
	{
		final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		// Be safe, check for null and network state
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static void setupAutoCompleteTextView(final AutoCompleteTextView tv, final Uri authorityUri, final Activity aActivity)
	{
		// The adapter starts with no cursor and gets a new cursor from the query provider each
		// time the field filters.
		Context context = new ContextThemeWrapper(aActivity, R.style.ApplicationStyle);

		final SimpleCursorAdapter suggestionAdapter = new SimpleCursorAdapter(context, R.layout.simple_list_item_1, null,
				new String[]{"display1"}, new int[]{android.R.id.text1});
		suggestionAdapter.setFilterQueryProvider(new FilterQueryProvider()
		{
			@Override
			public Cursor runQuery(CharSequence pConstraint)
			{
				String selection = null;
				String[] selectionArgs = null;
				if (pConstraint != null)
				{
					// Matches the typed text anywhere in display1; a null constraint has no
					// selection and returns all rows, and any % or _ in the text acts as a LIKE
					// wildcard.
					selection = "display1 like ?";
					selectionArgs = new String[]{"%" + pConstraint + "%"};
				}
				String[] projection = new String[]{"display1"};
				return aActivity.getContentResolver().query(authorityUri, projection, selection, selectionArgs, null);
			}
		});
		// The adapter and the click listener are attached only after 100 ms, so no suggestions
		// appear before then.
		tv.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				tv.setAdapter(suggestionAdapter);
				tv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
					{
						SimpleCursorAdapter adapter = (SimpleCursorAdapter) tv.getAdapter();
						Cursor cursor = adapter.getCursor();
						if (cursor.moveToPosition(i))
						{
							// Column 0 is display1 because it is the only column in the
							// projection; after the field is filled, focus moves to the next view
							// below, if there is one.
							String suggestion = cursor.getString(0);
							tv.setText(suggestion);
							View nextFocusView = tv.focusSearch(View.FOCUS_DOWN);
							if (nextFocusView != null)
							{
								nextFocusView.requestFocus();
							}
						}
					}
				});
			}
		}, 100);
	}

	/**
	 * Entries with exactly one '=' are kept and trimmed, so "a=1, b = 2,c,x=y=z" gives {a=1, b=2}.
	 * Null returns an immutable empty map, and a repeated key keeps its last value.
	 */
	public static Map<String, String> split(final String input)
	{
		final Map<String, String> map;
		if (input == null)
		{
			//return empty map
			map = Collections.emptyMap();
		}
		else
		{
			//init map with capacity to avoid realloc
			final String[] entries = input.split(",");
			map = new HashMap<String, String>(entries.length);

			for (final String entry : entries)
			{
				final String[] keyValue = entry.split("=");
				if (keyValue.length == 2)
				{
					map.put(keyValue[0].trim(), keyValue[1].trim());
				}
			}
		}
		return map;
	}

	/**
	 * The input is trimmed first, so whitespace never counts toward the limit; "  abcdefgh " with
	 * 5 gives "ab...". maxLength must be at least 3 when truncation happens.
	 */
	public static String trimToMaxLength(String string, final int maxLength)
	{
		string = string != null ? string.trim() : string;
		if (string != null && string.length() > maxLength)
		{
			//truncate
			string = string.substring(0, maxLength);
			StringBuilder sb = new StringBuilder(string);
			for (int i = 1; i <= 3; i++)
			{
				sb.setCharAt(maxLength - i, '.');
			}
			string = sb.toString();
		}
		return string;
	}

	public static void close(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				// Any throwable from close() is swallowed, so the caller gets no sign that closing
				// failed.
				closeable.close();
			}
			catch (Throwable t)
			{
			}
		}
	}

	public static String humanReadableByteCount(long bytes, boolean si)
	{
		int unit = si ? 1000 : 1024;
		String s;
		if (bytes < unit)
		{
			s = bytes + " B";
		}
		else
		{
			// exp is the largest power of unit not above bytes and picks the prefix: 1536 gives
			// "1.5 KiB", or "1.5 kB" with si. The number format follows the default locale.
			int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
			s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
		return s;
	}

	public static long getSize(File file)
	{
		long size;
		// Directories are summed recursively over their children, and the size of the directory
		// entry itself is not counted.
		if (file.isDirectory())
		{
			size = 0;
			for (File child : file.listFiles())
			{
				size += getSize(child);
			}
		}
		else
		{
			size = file.length();
		}
		return size;
	}

	public static class ExceptionUtils
	{
		/**
		 * Follows getCause to the end of the chain and returns the last non-null throwable; null
		 * input returns null.
		 */
		public static Throwable getDeepestCause(Throwable t)
		{
			Throwable retVal = t;
			while (t != null)
			{
				retVal = t;
				t = t.getCause();
			}
			return retVal;
		}

		public static <T extends Throwable> T getDeepestCause(Throwable t, Class<T> throwableClazz)
		{
			T retVal = null;
			if (t != null && throwableClazz != null)
			{
				do
				{
					// Only the exact class matches, not its subclasses, and a later match
					// overwrites an earlier one, so the deepest match wins; the result is null if
					// nothing matches or either argument is null.
					if (t.getClass().equals(throwableClazz))
					{
						retVal = (T) t;
					}
					t = t.getCause();
				}
				while (t != null);
			}
			return retVal;
		}
	}
}
