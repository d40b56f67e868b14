/*
 * Keeps a user logged in to a remote web service by running one background thread that opens an
 * event session and long-polls it for events, while start intents drive login, logout, stop and
 * poll restarts. Each poll response goes to the main thread, where DataManager absorbs it and
 * returns change bits that are broadcast as intent flags. The session id, ETag and event types
 * live in app preferences, which the polling thread, the logout path and ChangeEventingJob all
 * read and write. eventPollingThreadLock guards the creation and teardown of the thread. Leaving
 * the foreground writes a cache and schedules a switch to fewer event types sixty seconds later;
 * returning restores the saved full set.
 */
package com.evvenex.apps.procallmobile.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.NetworkStateChangedReceiver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.av.AVSignaling;
import com.evvenex.apps.procallmobile.io.model.AbsentState;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.EventSessionId;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.EventsResult;
import com.evvenex.apps.procallmobile.io.model.Interface;
import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.io.model.Version;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.GetVersionInterfaceRequest;
import com.evvenex.apps.procallmobile.net.requests.GetVersionRequest;
import com.evvenex.apps.procallmobile.net.requests.PollForEventsRequest;
import com.evvenex.apps.procallmobile.net.requests.PostStartEventSessionRequest;
import com.evvenex.apps.procallmobile.net.requests.PutEventSessionRequest;
import com.evvenex.apps.procallmobile.net.ssl.refactored.MyTrustManager;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.DefaultHttpClient;

public class EventService extends Service {

	/**
	 * Each flag is a distinct bit, so several changes combine into one int that travels in the
	 * BROADCAST_RECEIVED_EVENT intent's flags; contacts plus chats gives 0x02 | 0x10 = 0x12, and 0
	 * means no broadcast is sent.
	 */
	public final static int FLAG_NOTHING_HAS_CHANGED = 0x0;
	public final static int FLAG_MY_PRESENCE_CHANGED = 0x01;
	public final static int FLAG_CONTACTS_CHANGED = 0x02;
	public final static int FLAG_JOURNAL_CHANGED = 0x04;
	public final static int FLAG_EVENTSTATUS_CHANGED = 0x08;
	public final static int FLAG_CHATS_CHANGED = 0x10;
	public final static int FLAG_TASKS_CHANGED = 0x20;
	public final static int FLAG_RIGHTS_CHANGED = 0x40;
	public final static int FLAG_CHATREQUESTS_CHANGED = 0x80;
	public final static int FLAG_AV_CHANGED = 0x100;
	public final static int FLAG_LINES_CHANGED = 0x200;
	
	private static final String TAG = "EventService";
	/**
	 * All action and broadcast names below are built from this application property, so they
	 * depend on it being set before the class loads.
	 */
	private static final String PACKAGE = EstosApplication.getProperty("package.name");

	//actions which this service should resolve:
	public static final String ACTION_LOGIN = PACKAGE + ".service.ACTION_LOGIN";
	/**
	 * Handled in onStartCommand, where EXTRA_LOGOUT_BY_USER and EXTRA_KEEP_DATA decide whether a
	 * toast is shown and whether stored data and credentials survive.
	 */
	public static final String ACTION_LOGOUT = PACKAGE + ".service.ACTION_LOGOUT";
	/**
	 * Stops polling and the service without ending the server session, so the stored session id
	 * stays usable for the next start.
	 */
	public static final String ACTION_STOP = PACKAGE + ".service.ACTION_STOP";
	/** Service action to restart a long running polling request without logging out the user */
	public static final String ACTION_ABORT_CURRENT_POLLING_REQUEST = PACKAGE + ".service.ACTION_ABORT_CURRENT_POLLING_REQUEST";
	
	//broadcast which clients could subscribe for data changes:

	/**
	 * With this action an {@link Intent} can be checked if it's an broadcast which tells us that the service version
	 * of the server is incompatible with this application version.</br> <b>NOTE:</b>Check the implementation to know
	 * how to check that!
	 */
	public static final String BROADCAST_SERVICE_VERSION_INCOMPATIBLE = PACKAGE + ".service.ACTION_SERVICE_VERSION_INCOMPATIBLE";
	
	/**
	 * Extra which contains the interface with the (incompatible) remote service version
	 */
	public static final String EXTRA_SERVICE_INTERFACE = "extra.service.interface";
	
	/**
	 * Carries an IOException built from the failure's text, added to BROADCAST_STATE_CHANGED when
	 * starting a session fails for reasons other than authentication or certificates.
	 */
	public static final String EXTRA_CONNECTION_ERROR = "extra.connection.error";
	
	/**
	 * The same receiver also handles ACTION_SCREEN_OFF, so turning the screen off is treated like
	 * the UI detaching.
	 */
	public static final String BROADCAST_UI_DEATACHED = PACKAGE + ".service.BROADCAST_UI_DEATACHED";			
	public static final String BROADCAST_UI_ATACHED = PACKAGE + ".service.BROADCAST_UI_ATACHED";
	/**
	 * Sent by setState only when the state actually changes, and restricted to this package.
	 */
	public static final String BROADCAST_STATE_CHANGED = PACKAGE + ".service.BROADCAST_STATE_CHANGED";
		
	/** broadcast on data change events, the changed data is given by the intent flags */
	public static final String BROADCAST_RECEIVED_EVENT = "com.evvenex.apps.procallmobile.service.BROADCAST_RECEIVED_EVENT";
	
	/**
	 * Logout extras, both false when absent: the first shows a success toast and deletes the JSON
	 * cache, the second keeps preferences, data and credentials.
	 */
	public static final String EXTRA_LOGOUT_BY_USER = "extra.logout.byuser";
	public static final String EXTRA_KEEP_DATA = "extra.logout.keepcredentials";

	/**
	 * CONNECTING lasts only while the version checks and session start run; isOnlineState counts
	 * it as online.
	 */
	public enum ConnectionState {
		DISCONNECTED, CONNECTING, CONNECTED
	};
	
	/**
	 * Written from the polling thread and the main thread through setState, read by clients
	 * through the binder.
	 */
	private ConnectionState connState = ConnectionState.DISCONNECTED;
	/**
	 * True between reduceEventing and returnToFullEventing; guards both so each switch runs once
	 * per transition.
	 */
	private boolean isReducedEventing = false;
	
	private DataManager dataManager;
	private ExecutorService eventingTypeChanger;
	/**
	 * Snapshot of desired plus last event types taken when reducing, used to restore the full set
	 * later.
	 */
	private Set<EventTypes> fullEventingTypes;
	private AVSignaling avSignaling;
	private ContactStateIdleHandler screenStateChangedReceiver;
	private ReduceEventingRunnable suspendEventingTask;
	/**
	 * Static and single-threaded, used only to delay the reduced-eventing switch.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		
	/**
	 * The earlier runnable is not removed from the scheduler; invalidate turns its later run into
	 * a no-op, so only the newest schedule takes effect. Example: background at t=0s, foreground
	 * at t=30s, background again at t=40s, so reduction happens at t=100s, not t=60s.
	 */
	private void scheduleSuspendEveingTask() {
		XLog.i(TAG, "Will switch to reduced eventing in 60 sec...");
		if (suspendEventingTask != null) {
			suspendEventingTask.invalidate();
		}
		suspendEventingTask = new ReduceEventingRunnable();
		worker.schedule(suspendEventingTask, 60, TimeUnit.SECONDS);
	}
	
	@Override
	public void onCreate() {
		XLog.d(TAG,"onCreate()");
		super.onCreate();
		// connState already starts as DISCONNECTED, so this call sends no broadcast.
		setState(ConnectionState.DISCONNECTED);
		
		dataManager = DataManager.getInstance(getResources());
		eventingTypeChanger = createEventingTypeChanger();
		
		/* Filter for receive notifications if UI is not shown anymore */
		IntentFilter guiNotShownFilter = new IntentFilter(BROADCAST_UI_DEATACHED);
		guiNotShownFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Both the custom detach broadcast and screen-off reach uiDeatachedBroadcastReceiver.
		registerReceiver(uiDeatachedBroadcastReceiver, guiNotShownFilter);
		/* Filter for receiving message if UI has been shown */
		IntentFilter guiShownFilter = new IntentFilter(BROADCAST_UI_ATACHED);
		registerReceiver(uiAtachedBroadcastReceiver, guiShownFilter);
		
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SHUTDOWN);

			// Gets screen on, screen off and shutdown events and is told the absent state in
			// onStartLogin; it is unregistered in onDestroy.
			screenStateChangedReceiver = new ContactStateIdleHandler(getPreferences(), getApplicationContext());
			registerReceiver(screenStateChangedReceiver, filter);
		}
		
		// The binder field is set by its initializer before onCreate runs, so AVSignaling receives
		// a non-null binder.
		avSignaling = new AVSignaling(binder);
		
		// The call passes an empty varargs array, so onStartLogin falls back to the event types
		// stored from the last session.
		if (getPreferences().canCurrentlyAutoLogin()) {
			onStartLogin();
		}
	}
	
	public AVSignaling getAVSignaling() {
		return avSignaling;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or action, as when the system restarts the service, skips all handling and
		// only the superclass result is returned.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			XLog.d(TAG,"onStartCommand(action=" + action +")");
			if (action.equals(ACTION_ABORT_CURRENT_POLLING_REQUEST)) {
				// If the request is running longer than 10 minutes, restart the polling
				synchronized (eventPollingThreadLock) {
					if (eventPollingThread != null 
							&& eventPollingThread.currentRequest != null
							&& eventPollingThread.isRequestOlderThan(TimeUnit.SECONDS, 60 * 10)) {
						XLog.d(TAG,"Aborting polling request  (older than 10 minutes) ...");
						eventPollingThread.cancel();
						eventPollingThread = new EventPollingThread(getEventTypes());
						eventPollingThread.start();
					}
				}
			} else if (action.equals(ACTION_LOGIN)) {
				// combineWithRequiredStartEventTypes later adds chatevents and tasksevents to
				// these three.
				onStartLogin(EventTypes.eventstatus, EventTypes.myevents, EventTypes.lineevents);
			} else if (action.equals(ACTION_LOGOUT)) {
				
				boolean isTriggeredByUser = intent.getBooleanExtra(EXTRA_LOGOUT_BY_USER, false);
				boolean keepData = intent.getBooleanExtra(EXTRA_KEEP_DATA, false);
				
				// Read before the logged-in flag may be cleared below, so the server session is
				// ended only if the user was logged in.
				boolean cleanupSession = getPreferences().isInLoggedInState();
				
				if (!keepData) {
					getPreferences().setLoggedInState(false);
				}
				
				//clean task reminders
				EstosNotificationManager.handleTasks(this, null, true);
				EstosNotificationManager.removeChatNotifications(this);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancelAll();
				
				// Stops queued event-type changes after logout; onStartLogin creates a new
				// executor when it next runs.
				if (eventingTypeChanger != null) 
					eventingTypeChanger.shutdown();
				eventingTypeChanger = null;
				
				// Runs before the preference reset below, so onStartLogout still reads the stored
				// session id for SessionCleanupThread and invalidates the data types still stored.
				onStartLogout(cleanupSession, isTriggeredByUser);
				
				// With keepData set, session id, event types, ETag and credentials all stay, so a
				// later login can resume the same session.
				if (!keepData) {
					dataManager.resetData();
					DashboardItems.reset();
					
					EstosApplicationPreferences prefs = getPreferences();
					SharedPreferences.Editor editor = prefs.edit();
					prefs.setDefaultPrimaryLine(editor);
					prefs.removeLastEventSessionId(editor);
					prefs.resetLastEventTypes(editor);
					prefs.resetDesiredEventTypes(editor);
					prefs.removeLastETAG(editor);
					editor.commit();
					
					// reset remote executor credentials
					RemoteExecutor.user = null;
					// startEventSession copies these before its request, so clearing them here
					// does not affect a session start already in progress.
					RemoteExecutor.pass = null;
				}
				
				stopSelf();
			} else if (action.equals(ACTION_STOP)) {
				// The session is kept on the server and in preferences, unlike a user logout.
				boolean cleanupSession = false;
				onStartLogout(cleanupSession, false);
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Synchronized on the service and does nothing while a polling thread exists or auto-login is
	 * not possible, so repeated login intents never start a second thread.
	 */
	private synchronized void onStartLogin(EventTypes... eventTypes) {
		if (eventingTypeChanger == null) {
			eventingTypeChanger = createEventingTypeChanger();
		}

		EstosApplicationPreferences prefs = getPreferences();
		if (eventPollingThread == null && prefs.canCurrentlyAutoLogin()) {
			if (eventTypes == null || eventTypes.length == 0) {
				eventTypes = getEventTypes();
			}
			
			// The EventPollingThread constructor stores this combined list as the last event
			// types, which every later getEventTypes call returns.
			List<EventTypes> startEventypes = combineWithRequiredStartEventTypes(eventTypes);
			EventTypes[] typess = startEventypes.toArray(new EventTypes[0]);
			XLog.i(TAG,"Listen again on " + Arrays.toString(typess));
			
			// RemoteExecutor keeps these in static fields, and all requests made without explicit
			// credentials use them.
			RemoteExecutor.user = prefs.getUserName();
			RemoteExecutor.pass = prefs.getPassword();
			RemoteExecutor.host = prefs.getServerHost();
			
			// Fills only empty DataManager lists from the JSON cache, so the UI has data before
			// the first poll answers.
			restoreCache();
			
			synchronized (eventPollingThreadLock) {
				eventPollingThread = new EventPollingThread(typess);
				eventPollingThread.start();
			}
			
			// This checks the application flag, while the absent-state choice below checks process
			// importance; the two can differ right after a UI change.
			if (!EstosApplication.isUiShown) {
				scheduleSuspendEveingTask();
			}
			
			if (!isUIShown()) {
				screenStateChangedReceiver.setAbsentState(AbsentState.State.IDLE);
			} else {
				screenStateChangedReceiver.setAbsentState(AbsentState.State.IDLERESET);
			}			
		}
	}
	
	/**
	 * Reads the session id before cancelling, so SessionCleanupThread can end that server session.
	 * Clearing the stored id afterwards makes the next login open a new session. The toast is
	 * posted to the main-thread handler because this method is also called from the polling
	 * thread.
	 */
	private synchronized void onStartLogout(boolean cleanupSession, boolean isTriggeredByUser) {
		
		synchronized (eventPollingThreadLock) {
			if (eventPollingThread != null) {
				// Clears the stored ETag and broadcasts the change flags of the invalidated data.
				doInvalidateData(getEventTypes()); // clear ETag
				
				String sessionID = getSession(); 
				
				//delete all cached data
				if (isTriggeredByUser) 
					deleteCache();
				
				eventPollingThread.cancel();
				eventPollingThread = null;
				
				if (cleanupSession) {
					SessionCleanupThread thread = new SessionCleanupThread(sessionID, getApplicationContext());
					// For a logout intent the static credentials are still set here, because
					// onStartCommand clears them only after this method returns.
					thread.setLoginData(RemoteExecutor.user, RemoteExecutor.pass, RemoteExecutor.host);
					thread.start();
					setSession(null);
					
				}
			}
		}
		if (isTriggeredByUser) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.IDS_LOGOUT_SUCCESS_INFO), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		XLog.d(TAG,"onDestroy()");
		super.onDestroy();
		
		// Unregisters only the three receivers registered in onCreate.
		unregisterReceiver(uiDeatachedBroadcastReceiver);
		unregisterReceiver(uiAtachedBroadcastReceiver);
		unregisterReceiver(screenStateChangedReceiver);
	}

	
	//BROADCAST RECEIVER that listens for notications that the the UI is not shown anymore:
    private final Handler mHandler = new Handler();  

    /**
     * Waits one second before checking process importance, so a quick switch between activities
     * that brings the process back to the foreground does not count as going to the background.
     */
    private final BroadcastReceiver uiDeatachedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			
			mHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					XLog.d(TAG,"Received 'deatached' broadcast");
					if (!isUIShown()) {
						XLog.i(TAG, "Application is in now background!");
						EstosApplication.isUiShown = false;
						notifyApplicationIsInBackground();
					}
				}
				
				private void notifyApplicationIsInBackground() {
					writeCache();
					scheduleSuspendEveingTask();
				}
			}, 1000);				
		}
	};
	
	/**
	 * Acts only on the change from background to foreground, as shown by the application flag. It
	 * stops a pending reduction before restoring the full event types, so the two changes cannot
	 * cross.
	 */
	private final BroadcastReceiver uiAtachedBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (isUIShown() && !EstosApplication.isUiShown) {
						XLog.i(TAG, "Application went to foreground again!");
						EstosApplication.isUiShown = true;
						notifyApplicationIsInForeground();
					}
				}
				
				private void notifyApplicationIsInForeground() {
					if (suspendEventingTask != null) {
						suspendEventingTask.invalidate();
					}
					returnToFullEventing();
				}
			});			
		}
	};
	
	//binder
	private final EventServiceBinder binder = new EventServiceBinder();
	/**
	 * Null while no polling runs; set and cleared under eventPollingThreadLock, though the polling
	 * thread also sets it to null itself when starting a session fails.
	 */
	private EventPollingThread eventPollingThread = null;
	private Object eventPollingThreadLock = new Object();
	
	/**
	 * Bound clients use this to reach the service, its connection state and the DataManager.
	 */
	public final class EventServiceBinder extends Binder {
		
		public EventService getService() {
			return EventService.this;
		}
		
		public ConnectionState getState(){
			return connState;
		}
		
		public DataManager data(){
			return dataManager;
		}
		
		/**
		 * Invalidates the local cached data of the given eventtypes.
		 * A new http request for the given eventtypes is done with the next request loop. 
		 */
		public void invalidateData(EventTypes... eventTypes) {
			doInvalidateData(eventTypes);
		}
		
		/**
		 * Merges the types into the stored desired set and queues a ChangeEventingJob.
		 */
		public void addEventsToSession(EventTypes... eventTypes) {
			addEventingTypes(eventTypes);
		}
		
		/**
		 * Cancels and drops the current thread without starting a new one; a thread created later
		 * by onStartLogin builds its own HTTP client on first use.
		 */
		public void resetHttpClient() {
			synchronized (eventPollingThreadLock) {
				if (eventPollingThread != null) {
					eventPollingThread.httpClient = null; // httpClient is lazy-initialized in httpClient() method
					eventPollingThread.cancel();
					eventPollingThread = null;
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void setState(ConnectionState connState) {
		Intent bcIntent = new Intent(BROADCAST_STATE_CHANGED);
		setState(connState, bcIntent);
	}
	
	/**
	 * Comparing with the current state means repeated calls, such as CONNECTED on every poll
	 * round, broadcast nothing. An error extra is lost if the state was already DISCONNECTED.
	 */
	private void setState(ConnectionState connState, Intent bcIntent) {

		if (this.connState != connState) {
			XLog.d(TAG, "EventPollingThread switching to "+connState);
			this.connState = connState;
			bcIntent.setPackage(this.getPackageName());
			sendBroadcast(bcIntent);
		}
	}
	public ConnectionState getState() {
		return connState;
	}
	/**
	 * Also true while CONNECTING.
	 */
	public boolean isOnlineState() {
		return connState != ConnectionState.DISCONNECTED;
	}
	
	/**
	 * Receivers read the changed-data bits from the intent's flags; an empty response or zero
	 * flags sends nothing.
	 */
	private void notifyNewDataArrived(BaseResponse<EventsResult> response, int flags) {
		
		if (response == null || response.parsedData == null || flags == FLAG_NOTHING_HAS_CHANGED)
			return;

		Intent intent = new Intent(BROADCAST_RECEIVED_EVENT);
		
		intent.setFlags(flags);

		sendBroadcast(intent);
	}
	
    /**
     * Skips responses without an events object and responses that changed nothing.
     */
    private void handleAVSignaling(BaseResponse<EventsResult> response, int flags) {
        if (response == null || response.parsedData == null || response.parsedData.events == null || flags == FLAG_NOTHING_HAS_CHANGED) return;

        avSignaling.onEvent(response.parsedData.events);
    }
	
	/**
	 * Reminders are refreshed only when the task bit is set, passing along whether the server sent
	 * task events as initial data.
	 */
	private void handleTaskReminders(BaseResponse<EventsResult> response, int flags) {
		
		if (response == null || response.parsedData == null)
			return;
		if (Utils.hasFlag(flags, FLAG_TASKS_CHANGED)) {
			EstosNotificationManager.handleTasks(this, dataManager.getTasks(), response.parsedData.events.tasksEvents.initialdata);
		}
	}

	/**
	 * Runs for every poll response whatever the flags, so each chat that is still unread and not
	 * active on this device is broadcast again after every poll.
	 */
	private void handleChatNotifications(BaseResponse<EventsResult> response, int flags) {

		List<Chat> chats = dataManager.getChats();
		
		for (Chat chat : chats) {
			if (!chat.isRead() && !chat.isActiveOnDevice())  {
				Intent intent = new Intent(EstosNotificationManager.ACTION_NOTIFY_CHATS);
				intent.putExtra("extra.chat", chat);
	
				intent.setPackage(this.getPackageName());
				sendBroadcast(intent);
			}
		}
	}
	
	private void notifyDataInvalidated(int flags){
		
		if (flags == FLAG_NOTHING_HAS_CHANGED) return;
		
		XLog.v(TAG,"notifyDataInvalidated()");

		Intent intent = new Intent(BROADCAST_RECEIVED_EVENT);
		
		intent.setFlags(flags);
		
		sendBroadcast(intent);
		
	}
	
	/**
	 * getProcessImportance returns -1 when the process is missing from the list, which counts as
	 * not shown.
	 */
	private boolean isUIShown() {
		return getProcessImportance() == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}
	
	/**
	 * Matches entries by process name equal to the package name and stops at the first match.
	 */
	private int getProcessImportance() {
		int importance = -1;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
    	if(list != null) {
	        final String packageName = getPackageName();
    		for(ActivityManager.RunningAppProcessInfo info : list) {
	    		if(info.processName.equals(packageName)) {
	    			importance = info.importance;
	    		  	break;
	        	}
	     	}
    	}
    	return importance;
	}
	
	private EstosApplicationPreferences getPreferences(){
		EstosApplication app = (EstosApplication) getApplication();
		return app.getPreferences();
	}


	private final static boolean DEBUG = false;

	/**
	 * Removing the ETag makes the next poll ask for data without a condition.
	 * DataManager.invalidate returns the bits of the cleared data, and those are broadcast.
	 */
	public void doInvalidateData(EventTypes... eventTypes){
		
		getPreferences().removeLastETAG();
		
		final int changedFlags = dataManager.invalidate(eventTypes);
		
		notifyDataInvalidated(changedFlags);
	}
	
	/**
	 * Event types are persisted, so the polling thread, ChangeEventingJob and a later login all
	 * share the last value written.
	 */
	private EventTypes[] getEventTypes() {
		return getPreferences().getLastEventTypes();
	}

	private void setEventTypes(EventTypes... eventTypes) {
		getPreferences().setLastEventTypes(eventTypes);
	}
	
	/**
	 * A null session id is what makes the polling thread open a new session.
	 */
	private String getSession() {
		return getPreferences().getLastEventSessionId();
	}
	private void setSession(String ls) {
		getPreferences().setLastEventSessionId(ls);
	}
	
	public boolean isDeviceOnline() {
		return NetworkStateChangedReceiver.isOnline(getApplicationContext());
	}

	/**
	 * Each round checks for cancellation and connectivity, opens a session if none is stored, runs
	 * one blocking poll with the stored ETag, hands the response to the main thread and stores the
	 * new ETag. Failures either continue at once, end the thread or wait with a growing delay.
	 */
	private final class EventPollingThread extends Thread {

		private static final int MIN_RETRY_DELAY_MS = 10 * 1000; 
		/**
		 * Delays double from 10s up to 1280s, so the wait sequence is 10, 20, 40, 80, 160, 320,
		 * 640 and 1280 seconds before it wraps back to 10s.
		 */
		private static final int MAX_RETRY_DELAY_MS = MIN_RETRY_DELAY_MS * 128;
				
		/**
		 * Set only by cancel, from another thread; the loop reads it at the top of each round and
		 * after each request.
		 */
		private boolean canceled = false;
		/**
		 * Cleared in the finally block after each poll attempt.
		 */
		private volatile boolean aborted = false;
		private PollForEventsRequest currentRequest = null;

		private int retryDelayMs = MIN_RETRY_DELAY_MS;
		/**
		 * Stays -1 until the first poll starts, so isRequestOlderThan reports false before then.
		 */
		private long lastRequestTimestamp = -1; 
		private DefaultHttpClient httpClient = null;
		
		/**
		 * Created on first use with a 75-second connection timeout and reused for every poll of
		 * this thread.
		 */
		private DefaultHttpClient httpClient() {
			if (httpClient == null) {
				
				final int connTimeoutMs = 75000;
				
				httpClient = Utils.createHttpClient(EventService.this, connTimeoutMs);
			}
			return httpClient;
		}
		
		/**
		 * Persisting the types here means the polling and session-start requests read them back
		 * from preferences.
		 */
		EventPollingThread(EventTypes... eventTypes){
			super("EventPollingThread");
			setEventTypes(eventTypes);
		}
		
		/**
		 * Aborting the in-flight request makes the blocking execute call fail, so the loop reaches
		 * the canceled check and returns instead of waiting for the long poll to finish.
		 */
		void cancel(){
			setState(ConnectionState.DISCONNECTED);
			canceled = true;
			if (currentRequest!=null){
				
				if (!currentRequest.isAborted()) {
					currentRequest.abort();
					currentRequest = null;
				}
			}
		}

		public void run() {
			
			while (true) {
				if (canceled) return;
				/* check device state (disconnected) */
				if (!isDeviceOnline()) {
					onStartLogout(false, false); // does also cancel the polling-request 
					stopSelf();
					break;
				}
				
				/* if there is no active EventSession, start one now */
				if (getSession() == null) {
					try {
						setState(ConnectionState.CONNECTING);
						// The interface check runs first, so an incompatible server makes a logout
						// request and ends the thread before any session is opened.
						doCheckServiceVersion();
						doUpdateServerVersion();
						startEventSession();
						// Continuing returns at the loop top when canceled; when only aborted, the
						// next round finds the stored session and polls.
						if (canceled || aborted) { // has the polling been canceled in the meantime?
							setState(ConnectionState.DISCONNECTED);
							continue;
						}
						setState(ConnectionState.CONNECTED);
					}
					catch (IOException e) {
						if (isDeviceOnline()) {
							XLog.e(TAG, "startEventSession failed.", e);
						}
						
						if (!isSSLCertificateExpired(e)) {
							Intent bcIntent = new Intent(BROADCAST_STATE_CHANGED);
							bcIntent.putExtra(EXTRA_CONNECTION_ERROR, new IOException(e.toString()));
							setState(ConnectionState.DISCONNECTED, bcIntent);
							doInvalidateData(getEventTypes());
							eventPollingThread = null;
						}
					
						break; // break the thread
					}
					catch (RemoteExecutor.ErrorResponse e) {	
						// 401 or 403 are treated as a rejected login; the logout intent is sent
						// back to this service rather than handled inline.
						boolean isAuthenticationError = (e.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || e.statusCode == HttpURLConnection.HTTP_FORBIDDEN);
						if (isAuthenticationError) {
							
							// let the responsibility for showing the alert on the user to the UI
							getPreferences().setLoggedInState(false);
							
							startService(new Intent(ACTION_LOGOUT).setPackage(getPackageName()));
							break; // break the thread
						}
						
						XLog.e(TAG, "startEventSession failed.", e);
						Intent bcIntent = new Intent(BROADCAST_STATE_CHANGED);
						if (e instanceof Serializable) {
							bcIntent.putExtra(EXTRA_CONNECTION_ERROR, new IOException(e.toString()));
						}
						setState(ConnectionState.DISCONNECTED, bcIntent);
						doInvalidateData(getEventTypes());
						eventPollingThread = null;
						break; // break the thread
					}
				}
				else {
					// A stored session is assumed valid; a 404 on the poll later clears it.
					setState(ConnectionState.CONNECTED);
				}
				
				// Fills in the server version after a session is resumed, when the version was
				// never fetched in this process.
				if (binder != null && binder.data() != null && binder.data().getVersion() == null) {
					doUpdateServerVersion();
				}
				
				/* request new events by open polling connection to server */
				currentRequest = new PollForEventsRequest(getSession());
				
				/* ensures that the eTag is always invalid if there are no data */
				if (!dataManager.hasAlreadyReceivedEvent()) {
					getPreferences().setLastETAG(null);
				} 
				
				// A null ETag comes from a cleared preference or from a logout, as well as from
				// the check above.
				currentRequest.setEtag(getPreferences().getLastETAG());
				
				final long requestId = currentRequest.getRequestId();
				try{
					currentRequest.setEventTypes(getEventTypes());

					// The 10-minute abort check in onStartCommand compares against this time.
					lastRequestTimestamp = System.currentTimeMillis();
					
					// Blocks until the server answers the long poll, the connection times out or
					// cancel aborts the request.
					final BaseResponse<EventsResult> response = RemoteExecutor.instance().execute(currentRequest, httpClient(), RemoteExecutor.ProgressType.DURING_LOADING);
					
					// has the polling been canceled in the meantime?
					if (canceled || aborted) continue;
					
					currentRequest = null;

					// post data for processing to main thread (not in this background thread):
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							final int flags =  dataManager.offer(response, EventService.this);
							notifyNewDataArrived(response, flags);
							handleTaskReminders(response, flags);
							handleChatNotifications(response, flags);
							handleAVSignaling(response, flags);
						}
					});
			
					// Stored after success from the X-ETag header and sent with the next poll.
					final String etag = response.headers.get("X-ETag");
					getPreferences().setLastETAG(etag);
					
					resetRetryDelay();
				}
				catch (Throwable t){

					// Cleared before any branch, so cancel does not try to abort a finished
					// request.
					currentRequest = null;
					
					// A failure caused by cancel or abort is not counted as an error.
					if (canceled || aborted) {
						continue;
					} 					
					
					// handle non-ok http-responses:
					
					// If the certificate is not trustful or is expired
					if (isSSLCertificateExpired(t)) {
						// A logout has been requested, and the loop goes on until that logout
						// cancels this thread.
						continue;
					}
					
					if (t instanceof RemoteExecutor.ErrorResponse) {
						final int sc = ((RemoteExecutor.ErrorResponse) t).statusCode;
						
						// 404 means the server no longer knows the session; once it is cleared,
						// the next round opens a new one with no delay.
						final boolean invalidSession = 404 == sc;
						
						if (invalidSession) {
							
							// remove the sessionID from the local store. A new request starts in the next round 
							invalidateSession();
							continue;
						}
						
						// 304 and 504 start the next poll at once, without a delay, backoff or
						// data invalidation.
						final boolean noConnection = sc == 304 || sc == 504;
						
						if (noConnection) {
							continue;
						}
						
						// Returns right away, ending the thread; the logout intent then cancels
						// and clears the thread reference.
						final boolean authenticationError = sc == 401 || sc == 403;
						if (authenticationError) {
							// let the responsibility for showing the alert on the user to the UI
							getPreferences().setLoggedInState(false);
							
							startService(new Intent(ACTION_LOGOUT).setPackage(getPackageName()));
							return;
						}	
					}
					
					/* if errors occur even after 3 times sessionID is deleted */
					final int attempt = (int)Utils.log2(retryDelayMs/MIN_RETRY_DELAY_MS)+1;
					XLog.w(TAG, String.format("EventPolling failed on %d. attempt for events: %s", attempt, Arrays.toString(getEventTypes())), t);
					
					XLog.i(TAG, "Retry EventPolling in "+(retryDelayMs/1000)+" seconds.");

					// Each counted failure clears the ETag and cached data, so the first
					// successful poll after it brings complete data.
					doInvalidateData(getEventTypes());
					
					try {					
						// Waits on the thread object itself, so the delay ends early only on a
						// notify or an interrupt; an interrupt resets the delay instead of growing
						// it.
						synchronized (this) {
							wait(retryDelayMs);
						}						
						/* increase next throttle interval */
						increaseRetryDelay();

					} catch (InterruptedException e) {										
						resetRetryDelay();
					}
					
				} finally {
					// Clears the abort mark whichever way the poll attempt ended.
					aborted = false;					
				}
			}
		}

		/**
		 * Besides answering, it marks the user as logged out and sends a logout intent when an
		 * untrusted or expired certificate appears anywhere in the cause chain; callers rely on
		 * that side effect.
		 */
		private boolean isSSLCertificateExpired(Throwable t) {
			
			if (t == null) return false;
			
			boolean logout = Utils.ExceptionUtils.getDeepestCause(t, MyTrustManager.UntrustedCertificateException.class) != null; 
			boolean expired = Utils.ExceptionUtils.getDeepestCause(t, MyTrustManager.ExpiredCertificateException.class) != null; 
			
			if (logout || expired) {
				getPreferences().setLoggedInState(false);
				
				startService(new Intent(ACTION_LOGOUT).setPackage(getPackageName()));
				
				return true;
			}
			return false;
		}

		/**
		 * Acts only when a session id is stored; removing it makes the next round of run open a
		 * new session.
		 */
		private void invalidateSession() {
		
			String deprecatedSessionID = getPreferences().getLastEventSessionId();
			if (deprecatedSessionID != null) {
				XLog.i(TAG, String.format("Session '%s' is invalid. Clear it from local data.", deprecatedSessionID));
				getPreferences().removeLastEventSessionId();
				getPreferences().removeLastETAG();
				setState(ConnectionState.DISCONNECTED);
			}
		}
		
		/**
		 * Checks if the time of the initiated polling-request is older than a specific value 
		 * 
		 * @param tu timeUnit (e.g. hour(s), minute(s), second(s))
		 * @param count specific timeUnit value
		 * @return true if the initiated polling time is older than the specific value
		 */
		private boolean isRequestOlderThan(TimeUnit tu, int count) {
			// Example: count 600 with SECONDS gives 600000 ms, so a poll started 601 seconds ago
			// counts as older.
			if (lastRequestTimestamp < 0) return false;
			
			long now = System.currentTimeMillis();
			
			long toBeCompared = tu.toMillis(count);
			long differenceBetweenNowAndRequest = now - lastRequestTimestamp;
			
			return differenceBetweenNowAndRequest > toBeCompared;
		};

		/**
		 * The delay is checked before doubling: the failure that waited 40s is attempt 3, so the
		 * session is cleared and the next wait is 80s. After the 1280s wait the delay doubles to
		 * 2560s, which exceeds the maximum and wraps to 10s, so the cycle and the third-attempt
		 * check can recur.
		 */
		private void increaseRetryDelay() {
			int attempts = (int)Utils.log2(retryDelayMs/MIN_RETRY_DELAY_MS)+1;
			if (attempts == 3){
				XLog.v(TAG, "invalidate session after 3rd attempt.");
				
				invalidateSession();
			}

			retryDelayMs *= 2;
			if (retryDelayMs > MAX_RETRY_DELAY_MS) retryDelayMs = MIN_RETRY_DELAY_MS;
		}

		private void resetRetryDelay() {
			retryDelayMs = MIN_RETRY_DELAY_MS;
		}
		
		/**
		 * When the interface is incompatible it requests a logout, broadcasts the interface and
		 * throws, so the IOException branch of run ends the thread.
		 */
		private void doCheckServiceVersion () throws IOException, RemoteExecutor.ErrorResponse{
			XLog.v(TAG, "Start version check of WebService.");
		
			String expectedVersion = getString(R.string.expectedWebServiceVersion);
			GetVersionInterfaceRequest vc = new GetVersionInterfaceRequest(expectedVersion);
			BaseResponse<Interface> response = RemoteExecutor.instance()
				    .execute(vc);

			Interface serviceInterface = response.parsedData;
			XLog.v(TAG, String.format("VersionCheck completed. Expected Version is '%s'.\n%s", expectedVersion, serviceInterface.toString()));
			boolean isCompatible = serviceInterface.isCompatible();
			if (!isCompatible){
				Intent logout = new Intent(ACTION_LOGOUT).setPackage(getPackageName());
				startService(logout);
				
				Intent intent = new Intent(BROADCAST_SERVICE_VERSION_INCOMPATIBLE);
				intent.putExtra(EventService.EXTRA_SERVICE_INTERFACE, serviceInterface);
				sendBroadcast(intent);				
				throw new IOException("Service version invalid");
			}
		}
		
		/**
		 * Unlike the job's session start, this copies the credentials and checks for cancellation
		 * before storing the id.
		 */
		private void startEventSession() throws IOException, RemoteExecutor.ErrorResponse {
			
			PostStartEventSessionRequest request = new PostStartEventSessionRequest();

			// The server session starts with the last event types plus the required ones.
			List<EventTypes> startEventypes = combineWithRequiredStartEventTypes(getEventTypes());
			request.add(startEventypes);
			
			// Own copies of the credentials: a logout clears the static ones while this request runs.
			String user = RemoteExecutor.user, pass = RemoteExecutor.pass, host = RemoteExecutor.host;
			BaseResponse<EventSessionId> response = RemoteExecutor.instance().execute(request, null, user, pass, host, RemoteExecutor.ProgressType.DURING_CONNECTION);
			// The check and the store share onStartLogout's lock, so a logout either sees the
			// stored id and ends that session itself, or has already set canceled and this method
			// ends it.
			synchronized (eventPollingThreadLock) {
				if (!canceled) {
					getPreferences().setLastEventSessionId(response.parsedData.id);
					return;
				}
			}
			// Cancelled (by a logout) while the server opened the session: onStartLogout did not
			// know its id, so this thread ends it instead of storing it.
			SessionCleanupThread thread = new SessionCleanupThread(response.parsedData.id, getApplicationContext());
			thread.setLoginData(user, pass, host);
			thread.start();
		}
	}
	
	/**
	 * Failures are only logged, and the next round of run retries while the version is still
	 * missing. The false default applies only to the log line; setServiceLimited gets the raw
	 * header value, which may be null.
	 */
	private void doUpdateServerVersion() {
		
		GetVersionRequest getVersion = new GetVersionRequest();
		try {
			final BaseResponse<Version> response = RemoteExecutor.instance().execute(getVersion);
			
			Boolean limitedOS = response.getHeaderUCWSLimited();
			if (limitedOS == null) {
				limitedOS = false;
			}
			
			XLog.i(TAG, String.format("Version Info: WebService-Version='%s' WebService-Interface='%s' WebService-LimitedOS='%s' UCServer-Version='%s'", 
					response.parsedData.webservice.fileversion,
					response.parsedData.webservice.interfaceversion,
					limitedOS,
					response.parsedData.ucserver.version));
			
			// Runs from the polling thread, so the DataManager setters are called off the main
			// thread.
			if (binder != null) {
				binder.data().setVersion(response.parsedData);
				binder.data().setServiceLimited(response.getHeaderUCWSLimited());
			}
		} catch (IOException e) {
			XLog.v(TAG, "Failed to update server version", e);
		} catch (RemoteExecutor.ErrorResponse e) {
			XLog.v(TAG, "Failed to update server version", e);
		}
		
	}
	
	// cache handling
	private void writeCache(){
		// Each data set is written as JSON into preferences. An exception stops the remaining
		// writes and is logged; the caches already written stay.
		if (binder == null || binder.data() == null)
			return;
			
		
		XLog.v(TAG, "Writing cache...");
		EstosApplicationPreferences prefs = getPreferences();
		try {
			// meCache
			List<MyPresence> l = new ArrayList<MyPresence>();
			// Presence is stored as a one-element list so it can use the same list wrapper format.
			l.add(binder.data().getMyPresence());
			ListWrapper.MyPresenceListWrapper x = new ListWrapper.MyPresenceListWrapper(l);
			String meCache = x.toJsonString();
			prefs.setMeCache(meCache);
			
			// journalCache
			String journalCache = new ListWrapper.JournalListWrapper(binder.data().getJournal()).toJsonString();
			prefs.setJournalCache(journalCache);		
			
			// chatCache
			String chatCache = new ListWrapper.ChatListWrapper(binder.data().getChats()).toJsonString();
			prefs.setChatCache(chatCache);
			
			// privateContacts
			String favCache = new ListWrapper.FavoritesListWrapper(binder.data().getFavorites()).toJsonString();
			prefs.setFavoritesCache(favCache);
			
			String taskCache = new ListWrapper.TaskListWrapper(binder.data().getTasks()).toJsonString();
			prefs.setTaskCache(taskCache);
			
			XLog.v(TAG, "Writing cache... DONE");
		} catch (Exception ex) {
			XLog.e(TAG, "Failed to write cache", ex);
		}
	}
	
	
	private void restoreCache(){
		// Restores a list only when DataManager's copy is empty and a cache exists, so live data
		// is never overwritten.
		if (binder == null || binder.data() == null)
			return;
			
		
		XLog.v(TAG, "Restoring cache...");
		EstosApplicationPreferences prefs = getPreferences();
		try {
			
			// meCache
			MyPresence mp = binder.data().getMyPresence();
			String meCache = prefs.getMeCache();
			if (mp == null && meCache != null && meCache.length() > 0) {
				ListWrapper.MyPresenceListWrapper x = ListWrapper.MyPresenceListWrapper.fromJsonString(meCache);
				// The cached presence list holds a single element, as written by writeCache.
				binder.data().setMyPresence(x.getList().get(0));
			}
			
			// journalCache
			List<JournalEntry> journal = binder.data().getJournal();
			String journalCache = prefs.getJournalCache();
			if (isReadyForRestore(journal, journalCache)) {
				ListWrapper.JournalListWrapper x = ListWrapper.JournalListWrapper.fromJsonString(journalCache);
				binder.data().setJournal(x.getList());
			}
			
			// chatCache
			List<Chat> chats = binder.data().getChats();
			String chatCache = prefs.getChatCache();
			if (isReadyForRestore(chats, chatCache)) {
				ListWrapper.ChatListWrapper x = ListWrapper.ChatListWrapper.fromJsonString(chatCache);
				binder.data().setChats(x.getList());
			}
			
			// privateContacts
			List<Contact> fav = binder.data().getFavorites();
			String favCache = prefs.getFavoritesCache();
			if (isReadyForRestore(fav, favCache)) {
				ListWrapper.FavoritesListWrapper x = ListWrapper.FavoritesListWrapper.fromJsonString(favCache);
				binder.data().setFavorites(x.getList());
			}
			
			List<Task> tasks = binder.data().getTasks();
			String taskCache = prefs.getTaskCache();
			if (isReadyForRestore(tasks, taskCache)) {
				ListWrapper.TaskListWrapper x = ListWrapper.TaskListWrapper.fromJsonString(taskCache);
				binder.data().setTasks(x.getList());
			}
			
			XLog.v(TAG, "Restoring cache... DONE");
		} catch (Exception ex) {
			XLog.e(TAG, "Failed to restore cache", ex);
		}
	}
	
	/**
	 * Example: a journal of three entries is not restored, and neither is an empty list with an
	 * empty cache string.
	 */
	private boolean isReadyForRestore(List<?> data, String cache) {
		return (data == null || data.size() == 0) &&  cache != null && cache.length() > 0;
	}
	
	/**
	 * Empty strings count as no cache in restoreCache and isReadyForRestore.
	 */
	private void deleteCache(){
		XLog.v(TAG, "Deleting cache...");
		EstosApplicationPreferences prefs = getPreferences();
		try {
			
			prefs.setMeCache("");
			prefs.setMeCache("");
			prefs.setJournalCache("");
			prefs.setChatCache("");
			prefs.setFavoritesCache("");
			prefs.setTaskCache("");
			
			XLog.v(TAG, "Deleting cache... DONE");
		} catch (Exception ex) {
			XLog.e(TAG, "Failed to delete cache", ex);
		}
	}
	
	/**
	 * Keeps the given types in their order and appends each missing required type once.
	 * [eventstatus, myevents, lineevents] becomes [eventstatus, myevents, lineevents, chatevents,
	 * tasksevents], and a null array gives just the five required types. Duplicates already in the
	 * input are kept.
	 */
	private static List<EventTypes> combineWithRequiredStartEventTypes(EventTypes[] eventTypes) {
		List<EventTypes> startEventypes = new ArrayList<EventTypes>();
		
		if (eventTypes != null) {
			for (EventTypes t : eventTypes) {
				startEventypes.add(t);
			}
		}
		
		if (!startEventypes.contains(EventTypes.chatevents)) {
			startEventypes.add(EventTypes.chatevents);
		}
		
		if (!startEventypes.contains(EventTypes.myevents)) {
			startEventypes.add(EventTypes.myevents);
		}
		
		if (!startEventypes.contains(EventTypes.lineevents)) {
			startEventypes.add(EventTypes.lineevents);
		}
		
		// add necessary eventTypes
		if (!startEventypes.contains(EventTypes.eventstatus)) {
			startEventypes.add(EventTypes.eventstatus);
		}
		if (!startEventypes.contains(EventTypes.tasksevents)) {
			startEventypes.add(EventTypes.tasksevents);
		}
		
		return startEventypes;
	}
	
	// --------------------------------------------
	// handling of changing desired event-types
	// --------------------------------------------

	@SuppressWarnings("unused")
	final class ChangeEventingJob implements Runnable {
		/**
		 * Shadows the service TAG, so this job's log lines carry their own tag.
		 */
		static final String TAG = "ChangeEventingJob";

		/**
		 * Built as a set, so duplicates are dropped; sent as-is in changeSession.
		 */
		final Set<EventTypes> desiredEventTypes;

		ChangeEventingJob(EventTypes... newEventTypes) {
			this.desiredEventTypes = Utils.toSet(newEventTypes);
		}

		/**
		 * With no polling thread it first tries to log in with these types, which does nothing if
		 * auto-login is not possible. It then updates the server session either way.
		 */
		@Override
		public void run() {
			final EventTypes[] eventTypes = desiredEventTypes.toArray(new EventTypes[desiredEventTypes.size()]);

			if (eventPollingThread == null) {
				resumeOrStartEventingSession(eventTypes);
			}

			changeEventingSession(eventTypes);
		}

		/**
		 * True when the given types differ from the last stored ones.
		 */
		boolean didEventTypesChanged(EventTypes... newEventTypes){
			EventTypes[] oldEventTypes = getPreferences().getLastEventTypes();
			final boolean sameEventTypes = Utils.sameEventTypes(newEventTypes, oldEventTypes);
			return !sameEventTypes;
		}

		/**
		 * The last event types are stored only after the server accepts the change. A missing
		 * local session is treated like a 404, so the stored id and ETag are removed and the
		 * polling thread opens a new session when it next checks.
		 */
		void changeEventingSession(EventTypes... newEventTypes) {
			try {
				final String currentSessionID = getSession();
				if (currentSessionID == null)
					throw new RemoteExecutor.ErrorResponse(404); // no session available on the local device -> handled like an invalid session

				changeSession(currentSessionID);
				getPreferences().setLastEventTypes(newEventTypes);
				XLog.v(TAG, "Changed EventTypes to "+Arrays.toString(newEventTypes));
			}
			catch (IOException io_ex) {
				XLog.e(TAG, "Changing EventingSession failed.", io_ex);
			}
			catch (RemoteExecutor.ErrorResponse err) {
				final boolean invalidSession = 404 == err.statusCode;

			    if (invalidSession) {
			    	XLog.i(TAG, "Session is invalid");
					getPreferences().removeLastEventSessionId();
					getPreferences().removeLastETAG();
			    	
					String newSessionID = getSession();
					if (newSessionID != null) {
						try {
							startEventSession(newEventTypes);
						}
						catch (IOException e) {
							XLog.w(TAG, "changeEventingSession failed.", e);
						}
						catch (RemoteExecutor.ErrorResponse err2) {
							XLog.w(TAG, "changeEventingSession failed.", err2);
						}
					}
			    }
			}
			catch (Exception ex) {
				 // Errors other than I/O and error responses are logged only while online.
				 if (isDeviceOnline()) {
					 XLog.w(TAG, "Changing the event session failed.", ex);
				 }
			}
		}

		/**
		 * Uses RemoteExecutor's static credentials and stores the new id without the lock or a
		 * cancel check.
		 */
		private void startEventSession(EventTypes... newEventTypes) throws IOException, RemoteExecutor.ErrorResponse {
			PostStartEventSessionRequest request = new PostStartEventSessionRequest();
			request.add(newEventTypes);

			BaseResponse<EventSessionId> response = RemoteExecutor.instance().execute(request);
			getPreferences().setLastEventSessionId(response.parsedData.id);
		}

		void resumeOrStartEventingSession(EventTypes... newEventTypes) {
			onStartLogin(newEventTypes);
		}

		/**
		 * Sends the full desired set, which replaces the session's event types on the server.
		 */
		void changeSession(String sessionID) throws IOException, RemoteExecutor.ErrorResponse {
			RemoteExecutor.instance().execute(new PutEventSessionRequest(sessionID, desiredEventTypes));
		}
	}
	
	/**
	 * Core size 1 and queue capacity 5 mean one worker handles jobs in order, and more threads
	 * start only when the queue is full. When all five threads are busy and the queue is full, the
	 * handler clears the queue and keeps only the newest job. After shutdown, rejected jobs are
	 * dropped.
	 */
	private final ExecutorService createEventingTypeChanger() {
		/* human-factor for re-changing eventtypes on the UI while a thread is 
		 * trying to change eventing  */
		final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5);
		final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				if (!eventingTypeChanger.isShutdown()) {
					workQueue.clear(); // clears all previous jobs, because the last one is most important
					workQueue.add(r);
				}
			}
		};
		return new ThreadPoolExecutor(1, 5, 30, TimeUnit.SECONDS, workQueue, handler);
	}
	
	/**
	 * Synchronized on the service. Example: new {avevents} with stored {myevents} gives {avevents,
	 * eventstatus, tasksevents, myevents}, which is stored as desired and queued; as a set it has
	 * no fixed order. Without an executor, as after logout, only the preference changes.
	 */
	private final synchronized void addEventingTypes(EventTypes... newEventTypes){
		
		final Set<EventTypes> additionalET = Utils.toSet(newEventTypes);
		additionalET.add(EventTypes.eventstatus);
		additionalET.add(EventTypes.tasksevents);
		
		final Set<EventTypes> desiredAndLastEventTypes = getPreferences().getDesiredAndLastEventTypesAsSet();
		
		additionalET.addAll(desiredAndLastEventTypes); // combines the event-types that are already present with the new desired ones
		
		getPreferences().setDesiredEventTypes(additionalET.toArray(new EventTypes[additionalET.size()]));
		
		final EventTypes[] newEventTypesCompleted = additionalET.toArray(new EventTypes[additionalET.size()]);
		
		if (eventingTypeChanger != null) {
			eventingTypeChanger.execute(new ChangeEventingJob(newEventTypesCompleted));
		}
	}
	
	/**
	 * Example: full set {eventstatus, myevents, chatevents} reduces to [eventstatus, chatevents];
	 * eventstatus is always kept. The full set is saved only on the first switch while not
	 * reduced.
	 */
	public final void reduceEventing() {
		if (getPreferences().canCurrentlyAutoLogin()) {
			if (!isReducedEventing) {
				isReducedEventing = true;
				
				XLog.i(TAG, "Switching to reduced eventing");
				
				fullEventingTypes = getPreferences().getDesiredAndLastEventTypesAsSet();
				
				List<EventTypes> reducedEventTypes = new ArrayList<EventTypes>();
				reducedEventTypes.add(EventTypes.eventstatus);
				if (fullEventingTypes.contains(EventTypes.chatevents)) reducedEventTypes.add(EventTypes.chatevents);
				if (fullEventingTypes.contains(EventTypes.avevents)) reducedEventTypes.add(EventTypes.avevents);
				
				eventingTypeChanger.execute(new ChangeEventingJob(reducedEventTypes.toArray(new EventTypes[0])));
			}
		} else {
			XLog.v(TAG, "Skip Switching to reduced eventing. No user is currently logged in.");
		}
	}
	
	/**
	 * Does nothing unless eventing was reduced, a full set was saved and the executor exists.
	 */
	public final void returnToFullEventing() {
		if (isReducedEventing && fullEventingTypes != null && eventingTypeChanger != null) {
			isReducedEventing = false;
			XLog.i(TAG, "Switching back to full eventing");
			// fullEventingTypes is kept afterwards, but the next reduction takes a fresh snapshot.
			EventTypes[] eventTypes = fullEventingTypes.toArray(new EventTypes[fullEventingTypes.size()]);
			
			eventingTypeChanger.execute(new ChangeEventingJob(eventTypes));
		}
	}
	
	/**
	 * Runs on the static worker thread; after invalidate, its scheduled run does nothing.
	 */
	private class ReduceEventingRunnable implements Runnable {
		private boolean isValid = true;
		
		public void invalidate() {
			isValid = false;
		}
		
		@Override
		public void run() {
			if (isValid) {
				reduceEventing();
			}
		}
	}
}
