package com.evvenex.apps.procallmobile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.io.model.AbsentState;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.PutPresenceRequest;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A BroadcastReceiver receiving SCREEN_ON/SCREEN_OFF events, and reporting them as presence states to the server.
 * <p/>
 * The handling of the server calls happens asynchronous in a dedicated thread.
 */
public final class ContactStateIdleHandler extends BroadcastReceiver {

    static final String TAG = "ContactStateIdleHandler";

    /**
     * The preferences of the estos settings.
     */
    private EstosApplicationPreferences preferences;

    /**
     * An internal executor responsible for handling run() calls asynchronously in one single thread.
     */
    private final ExecutorService executor;

    /**
     * A context for starting services.
     */
    private final Context appContext;

    /**
     * Returns a new instance of ContactStateIdleHandler.
     *
     * @param preferences the current estos preferences
     * @param context     a context for starting services
     */
    /* package-local */ ContactStateIdleHandler(EstosApplicationPreferences preferences, Context context) {
        this.preferences = preferences;
        this.appContext = context;
        this.executor = createExecutor();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and unrelated actions are ignored.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            XLog.i(TAG, "handle ACTION_SCREEN_ON");
            handleActionScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            XLog.i(TAG, "handle ACTION_SCREEN_OFF");
            handleActionScreenOff();
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            XLog.i(TAG, "handle ACTION_SHUTDOWN");
            handleActionShutdown();
        }
    }

    private boolean isLoggedIn() {
        return preferences.canCurrentlyAutoLogin();
    }

    private void handleActionScreenOn() {
        setAbsentState(AbsentState.State.IDLERESET);
    }

    private void handleActionScreenOff() {
        setAbsentState(AbsentState.State.IDLE);
    }

    private void handleActionShutdown() {
        // The logout is flagged as not user-initiated and keeps stored credentials.
        Intent logoutIntent = new Intent(EventService.ACTION_LOGOUT).setPackage(appContext.getPackageName());
        logoutIntent.putExtra("extra.logout.byuser", false);
        logoutIntent.putExtra("extra.logout.keepcredentials", true);
        appContext.startService(logoutIntent);
    }

    /**
     * Sets the absent state to the provided state.
     * <p/>
     * This gets executed asynchronously, in the context of a {@link java.util.concurrent.ExecutorService}.
     *
     * @param state The idle state to set
     */
    public void setAbsentState(AbsentState.State state) {
		/*
		 * ThreadPoolExecutor
		 * - with a single thread and a keep alive time of 30 sec
		 * - with a bounded queue of max. one element
		 * - if the queue is full, the waiting operation is removed
		 *   and the new operation is added instead
		 *
		 * This is to enqueue the state change operations into one single
		 * thread and drop intermediate states.
		 */

        executor.execute(createChangeIdleStateRunnable(state));
    }

    private ExecutorService createExecutor() {
        // The capacity of one means at most one state change runs and one waits. A newer request
        // always overwrites the waiting one.
        final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(1);
        final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // After shutdown, rejected tasks are dropped quietly instead of being requeued.
                if (executor.isShutdown()) {
                    return;
                }
                // The queue is full here. Swapping the waiting task for the latest one means quick
                // OFF, ON, OFF events while one call runs leave only the final OFF pending.
                workQueue.clear();
                workQueue.add(r);
            }
        };

        // A single thread serialises the server calls, so state changes reach the server in the
        // order they were kept.
        return new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, workQueue, handler);
    }

    /**
     * Creates a runnable that changes the idle state to the given state.
     * <p/>
     * The server call inside the runnable is executed synchronously.
     *
     * @param state The idle state to apply
     */
    private Runnable createChangeIdleStateRunnable(final AbsentState.State state) {
        return new Runnable() {
            public void run() {
                // Polling is aborted before the login check, so it happens on screen-on even
                // without a logged-in user.
                if (state == AbsentState.State.IDLERESET) {
                    // abort the currently running polling request
                    Intent intent = new Intent(EventService.ACTION_ABORT_CURRENT_POLLING_REQUEST);
                    intent.setPackage(appContext.getPackageName());
                    appContext.startService(intent);
                }
                if (!isLoggedIn()) {
                    XLog.v(TAG, "Skip change idle state, as no user is currently logged in.");
                    return;
                }
                changeIdleState(state);
            }

            private void changeIdleState(final AbsentState.State state) {
                final AbsentState absentState = new AbsentState();
                absentState.state = state;

                PutPresenceRequest request = new PutPresenceRequest(absentState);

                // Failures are only logged. The state is not retried, and a later event is needed
                // to update the server.
                try {
                    RemoteExecutor.instance().execute(request);
                } catch (IOException e) {
                    XLog.w(TAG, "Changing IdleState to " + state + " failed.", e);
                } catch (RemoteExecutor.ErrorResponse e) {
                    XLog.w(TAG, "Changing IdleState to " + state + " failed.", e);
                }
            }
        };
    }

}
