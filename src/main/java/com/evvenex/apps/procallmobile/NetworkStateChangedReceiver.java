/*
 * Reacts to connectivity-change broadcasts by scheduling the event service: the login action when
 * the device is online, the stop action when it is not, each five seconds after the broadcast.
 * Scheduling goes through AlarmManager with a fixed request code, so a new alarm for the same
 * action cancels the earlier pending one. isOnline is public and static so other code can run the
 * same connectivity check.
 */
package com.evvenex.apps.procallmobile;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenex.apps.procallmobile.service.EventService;

import java.util.Calendar;

public class NetworkStateChangedReceiver extends BroadcastReceiver {
	
	private static final int REQUEST_TRIGGER_EVENTING_SERVICE = 2142346953;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}
			  
		// Broadcasts with any other action are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			if (isOnline(context)) {
				startServiceDelayed(context, 5);
			} else {
				stopServiceDelayed(context, 5);
			}
		}
	}

	/**
	 * A network that is still connecting counts as online; a missing ConnectivityManager or no
	 * active network gives false.
	 */
	public static boolean isOnline(Context context) {
	    boolean isOnline = false;
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    	isOnline = true;
		    }
	    }
	    return isOnline;
	}
	
	private void startServiceDelayed(Context context, int delaySec) {
		Intent startPollingIntent = new Intent(EventService.ACTION_LOGIN).setPackage(context.getPackageName());
		callIntentServiceDelayed(context, startPollingIntent, delaySec);
	}

	private void stopServiceDelayed(Context context, int delaySec) {
		Intent startPollingIntent = new Intent(EventService.ACTION_STOP).setPackage(context.getPackageName());
		callIntentServiceDelayed(context, startPollingIntent, delaySec);
	}

	// schedules the service intent via an alarm after the given delay, replacing any pending one
	private void callIntentServiceDelayed(Context context, Intent intent, int delaySec) {
		// The trigger time is wall-clock time plus the delay; for example, 12:00:00 plus 5 seconds
		// fires at 12:00:05.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delaySec);
	  
		PendingIntent sender = PendingIntent.getService(context, REQUEST_TRIGGER_EVENTING_SERVICE, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	  
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP means the alarm also fires while the device is asleep.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	}
}
