/*
 * On any broadcast it receives (the action is not checked), it sets the application's UI-shown
 * flag to false and then starts the event service.
 */
package com.evvenex.apps.procallmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.XLog;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        XLog.v("BootCompletedBroadcastReceiver", "Device is up, starting EventService now...");

        EstosApplication.isUiShown = false;

        Intent startServiceIntent = new Intent(context, EventService.class);
        context.startService(startServiceIntent);
    }

}
