/*
 * When run, shows a long toast with the text on the activity; it does nothing if either is null.
 */
package com.evvenex.apps.procallmobile.av;

import android.app.Activity;
import android.widget.Toast;

public class ToastRunnable implements Runnable {

    private Activity activity;
    private String toast;

    public ToastRunnable(Activity activity, String toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        if (activity != null && toast != null) {
            Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
        }
    }

}
