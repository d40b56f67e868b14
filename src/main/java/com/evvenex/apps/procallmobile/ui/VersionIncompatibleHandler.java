/*
 * Shows a dialog that the user cannot dismiss, reporting a version mismatch between the app and
 * the web service. compareInterface compares dotted version strings segment by segment as numbers.
 * handleVersionsIncompatible passes the expected interface version from resources as the first
 * argument and the server's interface version as the second, then uses the result to choose which
 * side is reported as too old. The message is filled in with the app's version name and the
 * server's version string. When asked to, the OK button sends a logout intent to EventService and
 * then navigates home.
 */
package com.evvenex.apps.procallmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Interface;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.XLog;

public class VersionIncompatibleHandler
{
	private static final String TAG = "VersionIncompatibleHandler";
	
    /**
     * Returns -1 when the first version is lower, 1 when it is higher, and 0 when they are equal,
     * when either is null, or when parsing fails before any difference is found. The shorter
     * version is padded with zeros, so "1.2" against "1.2.0" gives 0, and "1.10" against "1.9"
     * gives 1, because 10 > 9 at index 1.
     */
    public static int compareInterface(String clientVersion, String serviceVersion)
    {
        if ((clientVersion != null) && (serviceVersion != null))
        {
            String[] split1 = clientVersion.split("\\.");
            String[] split2 = serviceVersion.split("\\.");
            int[] i1 = new int[Math.max(split1.length, split2.length)];
            int[] i2 = new int[Math.max(split1.length, split2.length)];
           
            try
            {
                for (int i = 0; i < i1.length; i++)
                {
                    // Segments are parsed one index at a time, so a non-numeric segment after the
                    // first difference is never read: "2.x" against "1.0" returns 1 at index 0.
                    if (i < split1.length) i1[i] = Integer.parseInt(split1[i]);
                    if (i < split2.length) i2[i] = Integer.parseInt(split2[i]);
                    if(i1[i] < i2[i]) return -1;
                    if(i1[i] > i2[i]) return 1;
                }
            }
            catch (NumberFormatException e) {}
        }
        return 0;
    }
    
    public static void handleVersionsIncompatible(Interface webServiceInterface, Activity parent, boolean forceResetLoginData)
    {
		// Stays empty if the app's own package info cannot be found.
		String clientVersion = "";
        try
        {
            clientVersion = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e1) {}
        
        String serverVersion = "";
		// The server version string is used only in the message text; the decision rests on
		// interfaceVersion.
		if (webServiceInterface != null && webServiceInterface.version != null) serverVersion = webServiceInterface.version;
		
		String interfaceVersion = webServiceInterface != null ? webServiceInterface.interfaceVersion : null;
		
		String msg;

		XLog.w(TAG, "Version expected: " + parent.getString(R.string.expectedWebServiceVersion));
		XLog.w(TAG, "Version webservice: " + interfaceVersion);

		// -1 means the expected interface is older than the server's, so the app is reported as
		// too old; 1 means the service is reported as too old.
		int interfaceComp = compareInterface(parent.getString(R.string.expectedWebServiceVersion), interfaceVersion);

		if(interfaceComp == -1) // client version:
		{
			msg = parent.getString(R.string.IDS_ERROR_APP_VERSION_TOO_OLD);
			msg = String.format(msg, clientVersion, serverVersion);
			
			XLog.w(TAG, "App is too old and needs to be updated");
		}
		else if(interfaceComp == 1) // server version:
		{
			msg = parent.getString(R.string.IDS_ERROR_SERVICE_VERSION_TOO_OLD);
			// The argument order is reversed compared with the other two messages: the server
			// version comes first here.
			msg = String.format(msg, serverVersion, clientVersion);

			XLog.w(TAG, "Web Service is too old and needs to be updated");
		}
		else
		{
			msg = parent.getString(R.string.IDS_ERROR_APP_VERSION_COMPATIBILITY);
			msg = String.format(msg, clientVersion, serverVersion);

			XLog.w(TAG, "Version check failed. Could not determine, if client or webservice is outdated!");
		}

		// When forceResetLoginData is false, OK only dismisses the dialog.
		DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (forceResetLoginData)
				{
					// reset login data
					parent.startService(new Intent(EventService.ACTION_LOGOUT).setPackage(parent.getPackageName()));
					
					// go home
					new Handler().postDelayed(new Runnable() {
	                      @Override
	                      public void run() {
	                          // With forceResetLoginData true, parent must be a BaseActivity, or
	                          // this cast throws when the delayed task runs 100 ms after the
	                          // logout intent is sent.
	                          BaseActivity baseAct = (BaseActivity)parent;
	                          baseAct.onHomeButtonPressed(null);
	                      }
	                  }, 100);
				}
			}
		};

		// Not cancelable, so only the OK button closes it and runs the callback.
		new AlertDialog.Builder(parent)
		.setTitle(R.string.IDS_ERROR_TITLE_COMPATIBILITY)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.IDS_OK, callback)
		.create()
		.show();
    }
}
