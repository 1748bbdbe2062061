/*
 * Records uncaught exceptions as text reports in the app's private storage and then passes them
 * on. getInstance gives the one shared instance. init must run with a Context before any crash can
 * be written, because saveCrashInfo returns null while mContext is unset. On a crash,
 * uncaughtException has saveCrashInfo create the folder and a time-named file and fill it with
 * buildReport's text; only after that does the exception go to the handler that init replaced.
 */
package com.selrivo.youpu.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's crash recorder, installed once the user has agreed to the privacy terms. An uncaught
 * exception is written, with the app version and device, to a file in the app's private
 * "crash" folder; then the handler that was in place before gets the exception as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    static final String CRASH_DIR = "crash";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance, not a half-constructed one.
     */
    private static volatile CrashHandler sInstance;

    private Context mContext;
    /**
     * The handler that was in place when init first installed this one. When there was none it is
     * null, and uncaughtException stops after recording.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashHandler();
                }
            }
        }
        return sInstance;
    }

    /** Becomes the default uncaught-exception handler; a second call changes nothing. */
    public synchronized void init(Context context) {
        if (context != null) {
            // The application context is kept rather than the caller's, so a crashed Activity is
            // not held. The caller's context is used only when getApplicationContext gives null.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check, a second init would record this handler as its own predecessor, and
        // uncaughtException would then call itself endlessly.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Recording comes first. A RuntimeException while writing is logged and swallowed so the
        // earlier handler still runs; an IOException is already handled inside saveCrashInfo.
        try {
            saveCrashInfo(thread, ex);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot record the crash", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /** Writes the report and returns its file, or null when there is nowhere to write it. */
    File saveCrashInfo(Thread thread, Throwable ex) {
        if (mContext == null || ex == null) {
            return null;
        }
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        // mkdirs runs only when the folder is missing. If it fails, no report is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        Date now = new Date();
        // Locale.US keeps the digits ASCII whatever the device language, so names follow
        // crash-yyyyMMdd-HHmmss-SSS.log. The millisecond part separates crashes within the same
        // second.
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now);
        File file = new File(dir, "crash-" + stamp + ".log");
        // try-with-resources closes the writer, which flushes the UTF-8 text, even when write
        // throws. On IOException the created file stays and null is returned.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(buildReport(thread, ex, now));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return null;
        }
        // Passing ex also prints the stack trace to logcat next to the file path.
        Log.e(TAG, "crash recorded in " + file, ex);
        return file;
    }

    private String buildReport(Thread thread, Throwable ex, Date time) {
        StringBuilder sb = new StringBuilder();
        // Report layout is one key=value per line: time, versionName, device as manufacturer and
        // model, sdk, thread. A blank line then separates them from the full stack trace, causes
        // included.
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(time)).append('\n');
        try {
            android.content.pm.PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
        } catch (Exception e) {
            sb.append("versionName=unknown\n");
        }
        sb.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread == null ? "unknown" : thread.getName()).append("\n\n");
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        sb.append(trace);
        return sb.toString();
    }
}
