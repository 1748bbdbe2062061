/*
 * Static logging facade with verbose, debug, info, warn and error levels. Each call goes to the
 * logger registered with UtilInjectManager when one is present, passing isForce along; otherwise
 * it writes to android.util.Log only when BuildCfg.isDebug() returns true or isForce is set. The
 * two-argument overloads pass isForce false, so without an injected logger they print only in
 * debug builds.
 */
package com.galnovex.cysatec.base.esn.util;

import android.util.Log;

import com.galnovex.cysatec.base.esn.util.inject.UtilInjectManager;
import com.galnovex.cysatec.base.esn.util.log.IEsnLogger;

public class YYLog {

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean isForce) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        // The logger is looked up on every call, so one registered later takes effect at once, and
        // once present it alone decides whether anything is printed.
        if (logger != null) {
            logger.v(tag, msg, isForce);
            return;
        }

        if (BuildCfg.isDebug() || isForce)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean isForce) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        if (logger != null) {
            logger.d(tag, msg, isForce);
            return;
        }

        if (BuildCfg.isDebug() || isForce)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean isForce) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        if (logger != null) {
            logger.i(tag, msg, isForce);
            return;
        }


        if (BuildCfg.isDebug() || isForce)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean isForce) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        if (logger != null) {
            logger.w(tag, msg, isForce);
            return;
        }

        if (BuildCfg.isDebug() || isForce)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean isForce) {
        e(tag, msg, isForce, null);
    }

    public static void e(String tag, String msg, boolean isForce, Throwable throwable) {
        IEsnLogger logger = UtilInjectManager.getInstance().getLogger();
        if (logger != null) {
            logger.e(tag, msg, isForce, throwable);
            return;
        }

        // The throwable may be null, which is what the three-argument overload passes.
        if (BuildCfg.isDebug() || isForce)
            Log.e(tag, msg, throwable);
    }
}
