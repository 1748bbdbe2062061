/*
 * Records uncaught crashes in the app's private preferences file and hands them out later as APM
 * records. getInstance gives the one handler, init supplies the context, and addHandler installs
 * it while keeping whatever default handler was there before, so the crash still reaches it. Each
 * crash is appended as an {errorTime, errorMsg} object to a JSON array stored as text under one
 * preference key. checkErrorLog turns every entry into a record built from a caller-supplied
 * template, and clearMsgLog drops the whole array. With no context from init or from the
 * application, crashes are neither stored nor read.
 */
package com.galnovex.mtl.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the error log of the APM plug-in. Installed as the default uncaught-exception handler, it
 * stores each crash (time and stack trace) in the app's preferences before the previous handler
 * runs; MTLAPMPlugin later turns the stored crashes into APM records, uploads them and clears the
 * log.
 */
public class MTLCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MTLCrashHandler";

    static final String PREFS_NAME = "mtl_apm_crash";
    static final String KEY_ERROR_LOG = "error_log";
    private static final String FIELD_TIME = "errorTime";
    private static final String FIELD_MSG = "errorMsg";

    /**
     * Double-checked locking: volatile makes sure another thread sees the instance only after it
     * is fully built.
     */
    private static volatile MTLCrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    private MTLCrashHandler() {
    }

    public static MTLCrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (MTLCrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new MTLCrashHandler();
                }
            }
        }
        return sInstance;
    }

    /** Gives the handler the context whose preferences hold the log. */
    public void init(Context context) {
        if (context != null) {
            // The application context is kept rather than the given one, so the singleton does not
            // hold an activity alive; the given context is used only when that is null.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Becomes the default uncaught-exception handler; calling it again changes nothing. */
    public synchronized void addHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps mPreviousHandler from pointing at this handler,
        // which would make every crash call itself without end.
        if (current != this) {
            mPreviousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is only logged, so the previous handler is still reached below.
        try {
            saveError(System.currentTimeMillis(), stackTrace(ex));
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot record the crash", e);
        }
        // Chaining hands the crash on to the handler that was installed before; with none, this
        // handler simply returns.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One APM record per stored crash: a copy of info (the app and device at this start) with
     * the crash's time and message. Empty when nothing is stored.
     */
    List<MTLAPMPlugin.APMInfo> checkErrorLog(MTLAPMPlugin.APMInfo info) {
        List<MTLAPMPlugin.APMInfo> result = new ArrayList<>();
        if (info == null) {
            return result;
        }
        JSONArray log = readLog();
        Gson gson = new Gson();
        // info is serialised once and parsed again for each entry, so each record starts from its
        // own object and changes buildErrorInfo makes to one do not reach the others. Example: two
        // stored crashes give two records with the same app and device fields, each with its own
        // time and message.
        String template = gson.toJson(info);
        for (int i = 0; i < log.length(); i++) {
            JSONObject error = log.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than failing the whole list.
            if (error == null) {
                continue;
            }
            MTLAPMPlugin.APMInfo copy = gson.fromJson(template, MTLAPMPlugin.APMInfo.class);
            result.add(MTLAPMPlugin.APMInfo.buildErrorInfo(copy, error.optLong(FIELD_TIME), error.optString(FIELD_MSG)));
        }
        return result;
    }

    /** Forgets every stored crash. */
    public void clearMsgLog() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit writes to disk before returning rather than in the background; without a
            // context there is nothing to clear.
            prefs.edit().remove(KEY_ERROR_LOG).commit();
        }
    }

    /**
     * Reading, appending and writing run under this object's lock, so two threads crashing
     * together cannot both read the old array and lose one entry.
     */
    synchronized void saveError(long time, String message) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // A missing or unreadable log starts a new array; otherwise a stored array of two entries
        // becomes three.
        JSONArray log = readLog();
        JSONObject error = new JSONObject();
        try {
            error.put(FIELD_TIME, time);
            error.put(FIELD_MSG, message);
        } catch (JSONException e) {
            return;
        }
        log.put(error);
        // commit, not apply: the process is about to end
        prefs.edit().putString(KEY_ERROR_LOG, log.toString()).commit();
    }

    /**
     * Gives the stored array, or an empty one when there is no context, no entry, or text that
     * does not parse; a bad log is therefore replaced on the next save.
     */
    private JSONArray readLog() {
        SharedPreferences prefs = prefs();
        String stored = prefs == null ? null : prefs.getString(KEY_ERROR_LOG, null);
        if (stored == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            Log.w(TAG, "unreadable error log dropped", e);
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        // Falls back to ESNBaseApplication.getContext() when init has not given a context; with
        // neither, callers store and read nothing.
        Context context = mContext != null ? mContext : ESNBaseApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The full printed trace, causes included, is what gets stored as errorMsg; a null throwable
     * stores no trace.
     */
    private static String stackTrace(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
