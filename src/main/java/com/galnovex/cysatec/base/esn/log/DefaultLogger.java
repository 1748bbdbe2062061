/*
 * Sends each level to logcat through one print helper that maps the method to a Log priority and
 * splits long text into pieces of fixed size.
 */
package com.galnovex.cysatec.base.esn.log;

import android.util.Log;

/**
 * DefaultLogger
 * <p>
 * The console logger of EsnLogger: writes to the platform log (logcat). Messages longer than one
 * logcat entry are split into several entries, so nothing is cut off.
 */
public class DefaultLogger implements ILogger {

    /** logcat drops what is beyond about 4K per entry; stay below that. */
    private static final int MAX_CHUNK = 3800;

    @Override
    public void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        // A null message is logged as an empty entry instead of failing.
        if (msg == null) {
            msg = "";
        }
        if (msg.length() <= MAX_CHUNK) {
            Log.println(priority, tag, msg);
            return;
        }
        // Example: 8000 chars give entries [0,3800), [3800,7600) and [7600,8000). The last piece
        // is shorter, and a cut may fall inside a word or a surrogate pair.
        for (int start = 0; start < msg.length(); start += MAX_CHUNK) {
            int end = Math.min(msg.length(), start + MAX_CHUNK);
            Log.println(priority, tag, msg.substring(start, end));
        }
    }
}
