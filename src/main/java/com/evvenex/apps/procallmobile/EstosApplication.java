/*
 * Bootstraps the app process: a static block loads application.properties into a read-only map
 * before any other use of the class, and onCreate then records the package name and version, sets
 * up the SSL connector, initialises the remote executor with the lazily built preferences,
 * installs the crash handler and starts the event service. Static fields such as packageName,
 * appVersion and stackTraceLogfile are filled in during onCreate and read elsewhere as
 * process-wide state. Preferences are created once on first request and reused after that.
 */
package com.evvenex.apps.procallmobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.ssl.refactored.SSLConnector;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * Application entry point: sets up SSL, the remote executor and the crash
 * handler, and starts the event service.
 */
public class EstosApplication extends Application {
	
	private static final String TAG = "EstosApplication";
	private static final boolean DEBUG = false;
	
	/**
	 * Follows DEBUG, so it is false unless DEBUG is changed.
	 */
	public static final boolean DEVELOPER_MODE = DEBUG;

	public static boolean SHOW_SPLASH_SCREEN = true;
	public static boolean isUiShown = true;
	public static boolean USE_INTERNAL_AV_LIB = true;

	public static String packageName;
	public static String appVersion;
	
	public static File stackTraceLogfile;
	
	private EstosApplicationPreferences preferences;
	
	
	/**
	 * Filled once from application.properties on the classpath and wrapped as unmodifiable, so
	 * callers can read it but never change it.
	 */
	private static final Map<Object, Object> sConfiguration;
	static {
		Properties props = new Properties();
		try {
			props.load( EstosApplication.class.getClassLoader().getResourceAsStream( "application.properties"));
		} catch ( Throwable t) {
			// Any failure to load, including a missing resource stream, fails class
			// initialisation, so no part of the app can run without the properties file.
			throw new AssertionError( "Could not initialize configuration! Missing file: application.properties");
		}
		sConfiguration = Collections.unmodifiableMap( props);
	}

	public static Map<Object, Object> config()
	{
		return sConfiguration;
	}

	/**
	 * A key missing from the configuration is treated as a programming error and raises
	 * AssertionError rather than returning a default.
	 */
	public static String getProperty( String key) {
		Object value = sConfiguration.get( key);
		if ( value == null) {
			throw new AssertionError( "Missing property for key: " + key);
		}
		return (value == null) ? null : String.valueOf( value);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		packageName = getPackageName();
		
		// If the package lookup fails, the error is swallowed and appVersion stays null.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Throwable t) {
		}

		
		SSLConnector.createInstance(this);
		
		// Calls getPreferences, so this is where the preferences object is normally created for
		// the first time.
		initRemoteExecutor();
		
		// The handler is installed only after SSL and executor setup, so a crash during those
		// earlier steps does not reach it.
		setCustomUncaughtExceptionHandler();

		Intent serviceIntent = new Intent(this, EventService.class);
		startService(serviceIntent);
	}

	
	/**
	 * Creates the preferences on first call and returns the same instance afterwards; if
	 * construction throws, the process is terminated instead of returning null.
	 */
	public EstosApplicationPreferences getPreferences() {
	      if (preferences == null) {
	    	  Context context = getApplicationContext();
	    	  
	    	  try {
		    	  preferences = new EstosApplicationPreferences(context);
	    	  } catch (Throwable t) {
	    		XLog.e(TAG, "init preferences failed - terminate now!");
	    		System.exit(0);
	    	  }
	    	  
	      }
	      
	      return preferences;
	}

	private void initRemoteExecutor() {
	    Context context = getApplicationContext();
	    RemoteExecutor.init(context, getPreferences());
	}
	
	private void setCustomUncaughtExceptionHandler() {
		CustomExceptionHandler handler = new CustomExceptionHandler(this);
		// Exposes the handler's log file statically before it is installed as the default handler
		// for every thread.
		stackTraceLogfile = handler.getStackTracesLogfile();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	
	/**
	 * Logs each activity lifecycle callback at verbose level with the activity's class name.
	 */
	static class MyLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {

		private static final String TAG = "EstosApplication";

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Log.v(TAG, activity.getLocalClassName()+" - onActivityCreated");
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivityDestroyed");
		}

		@Override
		public void onActivityPaused(Activity activity) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivityPaused");
		}

		@Override
		public void onActivityResumed(Activity activity) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivityResumed");
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivitySaveInstanceState");
		}

		@Override
		public void onActivityStarted(Activity activity) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivityStarted");
		}

		@Override
		public void onActivityStopped(Activity activity) {
            Log.v(TAG, activity.getLocalClassName()+" - onActivityStopped");
		}
		
	}

}
