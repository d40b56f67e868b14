/*
 * Deletes a server session on a background thread by sending DeleteServerSessionRequest through
 * RemoteExecutor with the stored login data. The creator passes the session id to the constructor,
 * sets user, password and host through setLoginData and then starts the thread. run makes at most
 * RETRY_COUNT attempts and stops at the first success.
 */
package com.evvenex.apps.procallmobile.service;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.DeleteServerSessionRequest;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.IOException;

/**
 * Background thread to remove any previously created session on the server.
 */
final class SessionCleanupThread extends Thread {

    private static final String TAG = "SessionCleanupThread";
    private static final int RETRY_COUNT = 3;

    private final String sessionId;
    private String user;
    private String pass;
    private String host;

    /**
     * Constructor to create a new instance with the given session id.
     *
     * @param sessionId the UUID of the server session.
     * @param appContext the application context.
     */
    SessionCleanupThread(String sessionId, Context appContext) {
        super("SessionCleanupThread");
        this.sessionId = sessionId;
    }


    /**
     * The fields are plain and unsynchronized, so these values should be set before start() for
     * run to use them.
     */
    protected void setLoginData(String user, String pass, String host) {
        this.user = user;
        this.pass = pass;
        this.host = host;
    }

    /**
     * Sends a call to the servers delete session api.
     *
     * If no session id is available, nothing will happen. If an execution failure occurs (e.g. due to connection errors),
     * RETRY_COUNT attempts will be initiated.
     */
    @Override
    public void run() {
        // only if we have a session id at all
        if (!TextUtils.isEmpty(sessionId)) {
            // try to execute cleanup max ONCE * RETRY_COUNT
            for (int i = 0; i < RETRY_COUNT; i++) {
                XLog.d(TAG, "start cleaning up session: " + sessionId + " (" + i + ". attempt)");
                try {
                    RemoteExecutor.instance().execute(new DeleteServerSessionRequest(sessionId), null, user, pass, host, RemoteExecutor.ProgressType.NEVER);
                    XLog.d(TAG, "session has been deleted successfully! ");
                    return;
                } catch (IOException e) {
                    XLog.w(TAG, "deleting session failed", e);
                } catch (RemoteExecutor.ErrorResponse errorResponse) {
                    XLog.w(TAG, "deleting session failed", errorResponse);
                    return;
                }

                SystemClock.sleep(2000);
            }
        }
    }
}
