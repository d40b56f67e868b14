/*
 * Uncaught-exception handler that appends a timestamped stack trace to traces.log under
 * Android/data/<package>/stacktraces on external storage, and then forwards the exception to the
 * handler that was the default when this object was constructed. Installing it after construction
 * therefore chains the two handlers. The log path is fixed by the constructor and exposed through
 * getStackTracesLogfile.
 */
package com.evvenex.apps.procallmobile;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultUEH;

    private final File stackTracesLogfile;

    /**
     * Gives the dd-MM-yyyy-HH:mm:ss form used in each log header.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss");

    public CustomExceptionHandler(Context appContext) {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

        stackTracesLogfile = getStackTraceFile(appContext.getPackageName());
    }

    public File getStackTracesLogfile() {
        return stackTracesLogfile;
    }

    private File getStackTraceFile(String packageName) {
        return new File(Environment.getExternalStorageDirectory() + File.separator
                + "Android" + File.separator + "data" + File.separator
                + packageName + File.separator + "stacktraces" + File.separator
                + "traces.log");
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Logging runs first, so the trace reaches the file before the previous handler acts.
        handleUncaughtException(t, e);

        // pass the exception on to the previous default handler
        defaultUEH.uncaughtException(t, e);
    }

    private void handleUncaughtException(Thread t, Throwable e) {
        String timestamp = df.format(new Date());
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        // print timestamp
        printWriter.write("Crashlog from: " + timestamp + "\n");

        // write stacktrace
        e.printStackTrace(printWriter);

        // now just get string content
        String stacktrace = result.toString();

        // clean up printwriter
        printWriter.close();

        writeToFile(stacktrace);
    }

    private void writeToFile(String stacktrace) {

        // Writes only when external storage is mounted; otherwise the trace is not written to the
        // file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // log stack trace

            try {
                // Parent directories and the file are created on the first write; later writes
                // append, because the FileWriter is opened with append set to true.
                if (!stackTracesLogfile.exists()) {
                    File parent = stackTracesLogfile.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                        parent.mkdir();
                    }
                    stackTracesLogfile.createNewFile();
                }
                BufferedWriter bos = new BufferedWriter(new FileWriter(stackTracesLogfile, true));
                bos.write(stacktrace);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
