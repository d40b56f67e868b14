/*
 * Backs the support settings screen, where a website button opens the company site in a browser
 * and a report-problem button opens a context menu of four feedback categories. Picking a category
 * builds a mail intent whose subject carries the chosen item's title and attaches a zip archive.
 * The archive holds the log directory, a crash log when one exists, and a system info file that is
 * rewritten just before zipping so it shows the current versions. All these files sit under
 * Android/data/<package> on external storage. Server versions come from the version object held by
 * the parent activity's binder.
 */
package com.evvenex.apps.procallmobile.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Version;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.evvenex.apps.procallmobile.utils.ZipUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/*
 * "Support" in the preferences.
 * All functions that belong to the support dialog of the preferences.
 */
final class SupportPreferencesHandler extends AbstractPreferenceHandler {
    private static final String TAG = AbstractPreferenceHandler.class.getName();

    CheckedTextView ctvLogging;
    Button sendReportProblemButton;
    /**
     * These values are used as menu item ids, but onContextItemSelected goes by the item's title,
     * not its id.
     */
    private static final int FEEDBACK_TYPE_BUG                  = 0;
    private static final int FEEDBACK_TYPE_LOGIN_ERROR          = 1;
    private static final int FEEDBACK_TYPE_SLOW_PERFORMANCE     = 2;
    private static final int FEEDBACK_TYPE_OTHER                = 3;


    SupportPreferencesHandler(BaseActivity parent) {
        super(parent);
    }

    @Override
    void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_support);
        findViewById(R.id.websiteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebsitePressed(v);
            }
        });
        // Kept as a field because onReportProblemressed calls showContextMenu on it.
        sendReportProblemButton = (Button)findViewById(R.id.reportProblemButton);
        sendReportProblemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportProblemressed(v);
            }
        });
        // Registering the button is what lets showContextMenu, or a long press, raise the context
        // menu callbacks.
        parent.registerForContextMenu(sendReportProblemButton);
    }

    /*
     * Build the context menu with all feedback types.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // All four items share group 0 and order 0, so they appear in the order they are added.
        menu.setHeaderTitle(getString(R.string.IDS_CHOOSE_FEEDBACK_TYPE));
        menu.add(0, FEEDBACK_TYPE_BUG,              0, getString(R.string.IDS_FEEDBACK_TYPE_BUG));
        menu.add(0, FEEDBACK_TYPE_LOGIN_ERROR,      0, getString(R.string.IDS_FEEDBACK_TYPE_LOGIN_ERROR));
        menu.add(0, FEEDBACK_TYPE_SLOW_PERFORMANCE, 0, getString(R.string.IDS_FEEDBACK_TYPE_SLOW_PERFORMANCE));
        menu.add(0, FEEDBACK_TYPE_OTHER,            0, getString(R.string.IDS_FEEDBACK_TYPE_OTHER));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The localized label becomes the end of the mail subject, e.g. "Problem Report: <short
        // name> - <label>"; returning true marks the selection as handled.
        sendProblemReportMail(item.getTitle().toString());
        return true;
    }

    /**
     * Compress log files, crash log and system info for feedback
     */
    private File zipLogFiles(){
        // Stays empty if the package lookup fails, which gives an archive name such as
        // "Logs_<short name>_Mobile_.zip".
        String appVersion = "";
        try {
            appVersion = parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
            XLog.w(TAG, "Could not read client version!", ignore);
        }
        // The archive, the log directory and the system info file all share the
        // Android/data/<package> folder on external storage.
        File zipfile = new File(
                Environment.getExternalStorageDirectory() + File.separator
                + "Android" + File.separator + "data" + File.separator + EstosApplication.packageName + File.separator
                + "Logs_" + getString(R.string.IDS_OEM_PN_CTICLIENT_SHORT) + "_Mobile_" + appVersion + ".zip");
        File logDir         = new File(
                Environment.getExternalStorageDirectory() + File.separator
                + "Android" + File.separator + "data" + File.separator + EstosApplication.packageName + File.separator
                + "logs");
        File stackTraceLog  = EstosApplication.stackTraceLogfile;
        File systemInfoFile = new File(
                Environment.getExternalStorageDirectory() + File.separator
                        + "Android" + File.separator + "data" + File.separator + EstosApplication.packageName + File.separator
                        + "system_info.txt");

        // Set only after every entry has been written, so any exception leaves it false.
        Boolean logZipCreated = false;

        // Removes any archive left by an earlier report before a new one is written; the return
        // value of delete is not checked.
        zipfile.delete();

        // Must run before zipping, because the file is added to the archive further down.
        createSystemInfoFile(systemInfoFile);

        ZipOutputStream zos = null;
        try {
            zos = ZipUtil.createZipOutputStream(zipfile);
            ZipUtil.addDirectoryToZip(zos, logDir);

            if (stackTraceLog.exists()) {   // the crash log only exists after a crash
                ZipUtil.addFileToZip(zos, stackTraceLog, "crash.log");
            }

            ZipUtil.addFileToZip(zos, systemInfoFile);

            logZipCreated = true;
        } catch (IOException e) {
            XLog.e(TAG, "Failed to create log archive", e);
        } catch (OutOfMemoryError e) {      // catch OutOfMemoryError as well in case of devices with low memory
            XLog.e(TAG, "Failed to create log archive", e);
        } finally {
            // zos is still null if createZipOutputStream threw, so there is nothing to close.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    XLog.e(TAG, "Failed to close log archive", e);
                }
            }
        }

        if (logZipCreated) {
            XLog.i(TAG, "Log archive created (" + zipfile.length() + " bytes): " + zipfile.getAbsolutePath());
            // The archive is kept long enough for the mail app to read it and is marked for
            // removal when the VM exits.
            zipfile.deleteOnExit();
        } else {
            // The File is still returned on failure, and the caller decides whether to attach it
            // by checking exists().
            Toast.makeText(parent, getString(R.string.IDS_LOG_ARCHIVE_CREATION_FAILED), Toast.LENGTH_LONG).show();
        }

        return zipfile;
    }

    private void createSystemInfoFile(File systemInfoFile) {
        // These placeholders are written when the binder holds no Version yet.
        String currentInterfaceVersion = "<UNKNOWN>";
        String ucVersion = "<UNKNOWN>";
        String mobileServiceVersion = "<UNKNOWN>";
        Version v = parent.binder.data().getVersion();
        if (v != null) {
            currentInterfaceVersion = v.webservice.interfaceversion;
            ucVersion = v.ucserver.version;
            mobileServiceVersion = v.webservice.fileversion;
        }
        // The suffix is added even to the placeholder, giving "<UNKNOWN> (Limited Client OS)".
        if (parent.binder.data().isServiceLimited()) {
            mobileServiceVersion = mobileServiceVersion + " (Limited Client OS)";
        }

        try {
            // Deleting and recreating leaves an empty file, so the append-mode writer below in
            // effect overwrites it.
            systemInfoFile.delete();
            systemInfoFile.createNewFile();
            BufferedWriter bos = new BufferedWriter(new FileWriter(systemInfoFile, true));
            // Each line ends in CRLF.
            bos.write("Product Name: Mobile UC Client\r\n");
            bos.write("Product Version: " + parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName + "\r\n");
            bos.write("OS Name: Android\r\n");
            bos.write("OS Version: " + Build.VERSION.RELEASE + "\r\n");
            bos.write("SDK Version: " + Build.VERSION.SDK_INT + "\r\n");
            bos.write("Interface Version: " + currentInterfaceVersion + "\r\n");
            bos.write("MobileService Version: " + mobileServiceVersion + "\r\n");
            bos.write("UC-Server Version: " + ucVersion + "\r\n");
            bos.flush();
            bos.close();
        } catch (IOException e) {
            XLog.e(TAG, "Failed to create system info file.", e);
        } catch (PackageManager.NameNotFoundException e) {
            XLog.e(TAG, "Failed to create system info file - PackageName not found.", e);
        }
    }

    /**
     * Sends a problem report with the zipped logs by mail
     */
    private void sendProblemReportMail(String category) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Problem Report: " + getString(R.string.IDS_OEM_PN_CTICLIENT_SHORT) + " - " + category);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.IDS_PROBLEM_REPORT_MAIL_TEMPLATE, getString(R.string.IDS_OEM_SUPPORTWEBSITE)));
        // The message/rfc822 type makes the chooser offer apps that handle mail.
        emailIntent.setType("message/rfc822");
        // Zipping runs on the calling thread before the chooser opens, so large logs delay the
        // menu selection.
        File zipFile = zipLogFiles();
        // The archive is attached only if it exists on disk, so a failed zip still sends a mail
        // without an attachment.
        if (zipFile != null && zipFile.exists()) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + zipFile.getAbsolutePath()));
        }
        try {
            parent.startActivity(Intent.createChooser(emailIntent, getString(R.string.IDS_REPORT_PROBLEM)));
        }
        catch (ActivityNotFoundException ex) {
            // Shown when no app can handle the send intent.
            Toast.makeText(parent, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onReportProblemressed(View view) {
        // Opens the same category menu as a long press would, and the choice then flows through
        // onContextItemSelected.
        sendReportProblemButton.showContextMenu();
    }

    /**
     * The dialog to send feedback was pressed.
     */
    protected void onSendFeedbackPressed(View v){
        // Unlike the problem report, this mail goes to a recipient taken from resources, uses a
        // fixed subject and carries no attachment.
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

        String[] emailAddressList = {getString(R.string.IDS_ESTOS_EMAIL)};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddressList);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: ProCall Mobile");
        emailIntent.setType("message/rfc822");

        try {
            parent.startActivity(Intent.createChooser(emailIntent, getString(R.string.IDS_SEND_FEEDBACK)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parent, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Buttons in the handled dialog.
     */
    private void onWebsitePressed(View view) {
        String url = getString(R.string.IDS_OEM_COMPANYWEBSITE);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        parent.startActivity(browserIntent);
    }
}
