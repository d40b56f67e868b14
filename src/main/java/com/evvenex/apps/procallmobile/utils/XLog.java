package com.evvenex.apps.procallmobile.utils;

import android.os.Build;
import android.os.Environment;

import com.evvenex.apps.procallmobile.EstosApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides log helper functions.
 * 
 */
public final class XLog
{
    /*
     * #########################################################################
     * # Private Constants
     * #########################################################################
     */

    //
    private static final String TAG = "XLog";

    /** Switch debugging off / on */
    private final static boolean D = false;

    /** Switch to write messages on console. */
    private final static boolean WRITE_ON_CONSOLE = false;

    /** Switch to write messages also to a file */
    private final static boolean WRITE_TO_FILE = true;

    /** 10 MB (10 * 1024 * 1024 Byte) */
    public final static long MAX_FILE_SIZE = 10 * 1024 * 1024;

    /** 100 MB (10 * MAX_FILE_SIZE) */
    public final static long MAX_LOG_SIZE = 10 * MAX_FILE_SIZE;

    /**
     * Used only on the single executor thread, so this SimpleDateFormat is never shared between
     * threads.
     */
    private static final DateFormat LOG_ENTRY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Gives the UTC date followed by the literal text "_{N}.txt"; {N} is later replaced by the
     * two-digit rotation number.
     */
    private static final DateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'_{N}.txt'", Locale.US);
    private static final ExecutorService EXECUTOR;
    private static final Pattern FILE_PATTERN;
    private static final FileFilter LOGFILES_OF_TODAY;

    private static FileFilter LOGFILES;
    private static File _logDirectory;

    /*
     * #########################################################################
     * # Public Construction / Destruction
     * #########################################################################
     */

    static
    {
        // Both formats use UTC, so file names and entry stamps do not depend on the device time
        // zone.
        final TimeZone utc = TimeZone.getTimeZone("UTC");
        LOG_FILE_FORMAT.setTimeZone(utc);
        LOG_ENTRY_DATE_FORMAT.setTimeZone(utc);

        // One worker thread writes entries in the order they were submitted, and file access is
        // never concurrent.
        EXECUTOR = Executors.newFixedThreadPool(1);
        // Group 1 captures the rotation number, for example "03" in a name ending "_03.txt".
        FILE_PATTERN = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}_(\\d{1,}).txt");
        LOGFILES_OF_TODAY = new FileFilter()
        {
            @Override
            public boolean accept(final File pathname)
            {
                // "Today" is decided by the file's last-modified time in device local time, not by
                // the date in its name. LOGFILES is read when accept runs, after the static block
                // has assigned it.
                return android.text.format.DateUtils.isToday(pathname.lastModified()) && XLog.LOGFILES.accept(pathname);
            }
        };

        // Assigned after LOGFILES_OF_TODAY, which is valid because that filter only reads this
        // field when it is called.
        LOGFILES = new FileFilter()
        {
            @Override
            public boolean accept(final File pathname)
            {
                return XLog.FILE_PATTERN.matcher(pathname.getName()).matches();
            }
        };
    }

    /*
     * #########################################################################
     * # Public Logging Functions
     * #########################################################################
     */

    /**
     * 
     * Send a verbose message to the application log.
     * 
     * @param tag
     *            This is used to identify the source of log message. It usually identifies the class or activity where
     *            the log call occurs.
     * @param msg
     *            This is the message you would like logged.
     */
    public static void v(final String tag, final String msg)
    {
        writeInFile(tag, msg, null);
    }

    /**
     * Send a verbose message to the application log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void v(final String tag, final String msg, final Throwable tr)
    {
        writeInFile(tag, msg, tr);
    }

    /**
     * Send a debug message to the application log.
     * 
     * @param tag
     * @param msg
     */
    public static void d(final String tag, final String msg)
    {
        writeInFile(tag, msg, null);
    }

    /**
     * Send a debug message to the application log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void d(final String tag, final String msg, final Throwable tr)
    {
        writeInFile(tag, msg, tr);
    }
    
    /**
     * Send an informative message to the application log.
     * 
     * @param tag
     * @param msg
     */
    public static void i(final String tag, final String msg)
    {
        writeInFile(tag, msg, null);
    }

    /**
     * Send an informative message to the application log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void i(final String tag, final String msg, final Throwable tr)
    {
        writeInFile(tag, msg, tr);
    }

    /**
     * Send an warning message to the application log.
     * 
     * @param tag
     * @param msg
     */
    public static void w(final String tag, final String msg)
    {
        writeInFile(tag, msg, null);
    }

    /**
     * Send an warning message to the application log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void w(final String tag, final String msg, final Throwable tr)
    {
        writeInFile(tag, msg, tr);
    }

    /**
     * Send an warning message to the application log.
     * 
     * @param tag
     * @param tr
     */
    public static void w(final String tag, final Throwable tr)
    {
        writeInFile(tag, null, tr);
    }

    /**
     * Send an error message to the application log.
     * 
     * @param tag
     * @param msg
     */
    public static void e(final String tag, final String msg)
    {
        writeInFile(tag, msg, null);
    }

    /**
     * Send an error message to the application log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(final String tag, final String msg, final Throwable tr)
    {
        writeInFile(tag, msg, tr);
    }

    /*
     * #########################################################################
     * # Private Helper Functions
     * #########################################################################
     */

    /**
     * Write incoming log message in file, asynchronously on the executor.
     * 
     * @param tag
     * @param msg
     * @param t
     */
    private static void writeInFile(final String tag, final String msg, final Throwable t)
    {
        // Taken on the caller's thread, so the entry shows when the call was made, not when the
        // executor gets to it.
        final long timestamp = System.currentTimeMillis();

        // Returns at once; all file I/O runs on the executor thread.
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                writeInFileFromExecutor(tag, msg, t, timestamp);
            }
        });
    }

    /**
     * Should only be called by the executor.
     * 
     * @param timestamp
     *            The moment this event has occured.
     */
    private static void writeInFileFromExecutor(final String tag, final String msg, final Throwable t,
            final long timestamp)
    {
        // If external storage is not mounted, the entry is dropped without notice.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            try
            {
                StringBuilder buff = new StringBuilder();
                buff.append(LOG_ENTRY_DATE_FORMAT.format(new Date(timestamp)));
                buff.append('\t');
                buff.append(tag).append('\t');
                // A null msg is appended as the text "null", as in w(tag, tr).
                buff.append(msg);
                buff.append('\n');

                // Any failure is swallowed below, so logging never throws into the executor
                // thread.
                logToFile(buff.toString(), t);
            }
            catch (Throwable e) // NOSONAR
            {
                // Do nothing
            }
        }
    }

    /**
     * 
     * @param message
     *            the message to write to the log file.
     * @param t
     *            a throwable (can be null).
     */
    private static synchronized void logToFile(final String message, final Throwable t)
    {
        // Encoded with the platform default charset.
        byte[] bytesToWrite = message.getBytes();

        FileOutputStream out = null;
        try
        {
            // get current file and write bytes.
            final File directory = getLogDirectory();

            // get current number of rotations and assemble the filename.
            final int rotationNo = getCurrentRotationNumber(directory);
            // Uses the current time, not the entry timestamp, so a queued entry can land in the
            // next UTC day's file.
            final String filePattern = LOG_FILE_FORMAT.format(new Date());
            // Pads to at least two digits, for example 3 becomes "03". This keeps name sorting in
            // numeric order up to 99.
            final String filename = filePattern.replace("{N}", String.format("%02d", rotationNo));
            File recentLogfile = new File(directory, filename);

            // get current size in bytes and append the size of bytes in buffer
            long currentSizeBytes = recentLogfile.length();
            File logfile;
            // Rotates when the append would go past 10 MB. For example, 10,485,700 bytes already
            // written plus a 100-byte entry gives 10,485,800, which is more than 10,485,760, so
            // the entry goes to rotation N+1.
            if (bytesToWrite.length + currentSizeBytes > MAX_FILE_SIZE)
            {
                final String name = filePattern.replace("{N}", String.format("%02d", rotationNo + 1));
                logfile = new File(directory, name);
            }
            else
            {
                logfile = recentLogfile;
            }

            if (!logfile.exists())
            {
                // The header is written only when this call created the file.
                if (logfile.createNewFile())
                {
                    writeFileHeader(logfile);
                }

                // Cleanup runs only when a new file appears, not on every write.
                cleanupLogFolder(getLogDirectory());
            }

            // Opens in append mode, so existing entries are kept.
            out = new FileOutputStream(logfile, true);
            if (message != null)
            {
                out.write(bytesToWrite);
            }

            if (t != null)
            {
                // The PrintStream is not closed itself; closing out in the finally block releases
                // the file.
                t.printStackTrace(new PrintStream(out, false));
            }

            out.flush();
        }
        catch (final IOException e)
        {
            // Do nothing
        }
        finally
        {
            Utils.close(out);
        }
    }

    /**
     * This writes the file header to log file.
     * 
     * @param file
     */
    private static void writeFileHeader(File file)
    {
        final StringBuilder header = new StringBuilder();
        header.append("---- BEGIN HEADER ----\n");
        append(header, "user.timezone.long",
                TimeZone.getDefault().getDisplayName(false, TimeZone.LONG, Locale.US));
        append(header, "user.timezone.short",
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US));
        // This is device local time in the default zone, unlike the UTC entry stamps. The time
        // zone lines above let readers convert between them.
        append(header, "user.localtime", DateFormat.getDateTimeInstance().format(new Date()));
        append(header, "user.locale", Locale.getDefault());
        append(header, "application.name", EstosApplication.packageName);
        append(header, "application.version", EstosApplication.appVersion);
        append(header, "application.mode", "PROD");
        append(header, "android.os.build.version.sdk", Build.VERSION.SDK_INT);
        append(header, "android.os.build.manufacturer", Build.MANUFACTURER);
        append(header, "android.os.build.model", Build.MODEL);
        header.append("----- END HEADER -----\n");

        try
        {
            // "rwd" writes the content through to storage synchronously. Writing starts at offset
            // 0 of the new empty file.
            final RandomAccessFile fos = new RandomAccessFile(file, "rwd");
            fos.write(header.toString().getBytes());
            fos.close();
        }
        catch (final IOException e)
        {
            // Do nothing
        }
    }

    private static void append(final StringBuilder builder, final String key, final Object value)
    {
        builder.append(key).append(" = ").append(value).append('\n');
    }

    /**
     * Gets the path where the actual log files can be found.
     * 
     * @return
     */

    private static File getLogDirectory()
    {
        // Built once and cached. It is only reached from the synchronized logToFile, so it is
        // never built twice at the same time.
        if (_logDirectory == null)
        {
            final StringBuilder path = new StringBuilder();
            path.append(Environment.getExternalStorageDirectory()).append(File.separator);
            path.append("Android").append(File.separator);
            path.append("data").append(File.separator);
            path.append(EstosApplication.packageName).append(File.separator);
            // Resolves to <external storage>/Android/data/<package>/logs.
            path.append("logs");

            _logDirectory = new File(path.toString());
            if (!_logDirectory.exists())
            {
                // A failed mkdirs is ignored; creating the log file later then fails with an
                // IOException, which logToFile catches.
                if (!_logDirectory.mkdirs())
                {
                }
            }
        }
        return _logDirectory;
    }

    /**
     * Finds out the current rotations. The filename pattern is: "yyyy-MM-dd_{N}.txt".
     * 
     * @param dir
     *            the directory where the log files are stored.
     * @return the current rotation number.
     */
    private static int getCurrentRotationNumber(final File dir)
    {
        // Stays 1 when today has zero or one log file, so the first file of a day is _01.
        int rotationNumber = 1;
        final File[] logfiles = dir.listFiles(LOGFILES_OF_TODAY);
        // File sorts by pathname, so the highest rotation number comes last while numbers stay two
        // digits.
        Arrays.sort(logfiles);

        if (logfiles.length > 1)
        {
            // more than one entry exists.
            // For example: yyyy-MM-dd_01.txt, yyyy-MM-dd_02.txt
            File last = logfiles[logfiles.length - 1];
            String name = last.getName();
            Matcher mr = FILE_PATTERN.matcher(name);
            mr.matches();
            String group = mr.group(1);
            // Parsed as a long, then narrowed to int.
            rotationNumber = (int) Long.parseLong(group);
        }

        return rotationNumber;
    } // end method.

    /**
     * If log folder reaches maximum size of MAX_LOG_SIZE, delete old files.
     * 
     * @param dir
     *            the directory.
     */
    private static void cleanupLogFolder(final File dir)
    {
        if (dir != null)
        {
            if (dir.exists() && dir.isDirectory())
            {
                int count = 0;
                final File[] files = dir.listFiles();
                for (final File f : files)
                {
                    // Every file whose name starts with "log_" is removed on each cleanup,
                    // whatever its size.
                    if (f.getName().startsWith("log_"))
                    {
                        if (f.delete())
                        {
                            ++count;
                        }
                    }
                }

                // delete the oldest log file until the folder fits again
                while (Utils.getSize(dir) > MAX_LOG_SIZE)
                {
                    final File[] oldestFiles = dir.listFiles(LOGFILES);
                    // Names start with yyyy-MM-dd, so the first entry is the earliest day and,
                    // within it, the lowest rotation.
                    Arrays.sort(oldestFiles);
                    if (oldestFiles.length > 0)
                    {
                        final File f = oldestFiles[0];
                        long current = f.length();
                        if (f.delete())
                        {
                            ++count;
                        }
                        else
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }

            }
        }
    }

    private static String assertNotNull(String string)
    {
        return string == null ? "" : string;
    }

} // end class
