/*
 * Sleeps for a fixed time and then calls the manager's media timeout, but only if valid is still
 * true. Calling setValid(false) before the wait ends therefore cancels it. An interrupt prints the
 * trace and skips the callback.
 */
package com.evvenex.apps.procallmobile.av;

import android.os.Build;

import com.evvenex.apps.procallmobile.utils.XLog;

public class TimeoutRunnable implements Runnable {

    private static String TAG = TimeoutRunnable.class.getSimpleName();
    private boolean valid = true;
    private PeerconnectionManager pcm;

    public TimeoutRunnable(PeerconnectionManager pcm) {
        this.pcm = pcm;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void run() {
        try {
            int timeout = 15000;
            if ("google_sdk".equals(Build.PRODUCT)) {
                // On the emulator product the wait grows a hundredfold, from 15000 ms to 1500000
                // ms.
                timeout = timeout * 100;
            }
            XLog.d(TAG, "Waiting "+timeout+"ms till triggering Media / ICE Timeout");
            Thread.sleep(timeout);

            if (valid) {
                this.pcm.onMediaTimeoutOccured();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
