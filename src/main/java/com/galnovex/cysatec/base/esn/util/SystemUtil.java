/*
 * Collects facts about the device, the OS and the current process for the rest of the app. It
 * covers brand, model, release, screen size, tablet and handheld-scanner detection, process name
 * and network kind. Most methods pass the call on to DeviceInfoUtils or Util. The class also holds
 * one flag shared between threads for the location permission screen, and a call that ends the
 * process.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Facts about the device, the OS and this app's process.
 */
public class SystemUtil {

    /**
     * True while the location permission screen is showing, so the location service asks it
     * again through an event instead of opening a second one.
     */
    public static volatile boolean isGpsPermissionActvitiyRun = false;

    /**
     * Brands (Build.BRAND) of the handhelds with a built-in scanner that the app supports; the
     * same list as ScanManager.PDA in com.lanletix.barcode.manager.
     */
    private static final String[] PDA_BRANDS = {"Honeywell", "Newland", "Zebra", "PAMS-4"};

    /** Manufacturers (Build.MANUFACTURER) of supported handhelds. */
    private static final String[] PDA_MANUFACTURERS = {"Unitech_Electronics"};

    private SystemUtil() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "13". */
    public static String getOsVersion() {
        return DeviceInfoUtils.getOSVersion();
    }

    /** versionName of this app, "" if unknown. */
    public static String getAppVersionName(Context context) {
        return Util.getVersionName(context);
    }

    public static int getScreenWidth(Activity activity) {
        return Util.getWindowWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return Util.getWindowHeight(activity);
    }

    /**
     * @return true on a tablet: a large or larger screen layout
     */
    public static boolean isPad(Context context) {
        // The mask picks out the size bits of screenLayout. LARGE and XLARGE count as a tablet,
        // while SMALL, NORMAL and UNDEFINED do not.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * @return true on one of the supported scanner handhelds (PDA)
     */
    public static boolean isPDA() {
        // A device counts as a PDA if either its brand or its manufacturer is on a list, so a
        // match on one list is enough.
        for (String brand : PDA_BRANDS) {
            if (brand.equals(Build.BRAND)) {
                return true;
            }
        }
        for (String manufacturer : PDA_MANUFACTURERS) {
            if (manufacturer.equals(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Name of the current process, e.g. "com.selrivo.youpu" or "com.selrivo.youpu:push".
     */
    public static String getCurProcessName(Context context) {
        // From Android P the process name is available directly, without querying ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        // On older releases the name is found by matching this process's pid in the
        // running-process list.
        int pid = Process.myPid();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // The last fallback is the package name, which is the name of the app's main process. A
        // secondary process therefore reports the main process name when the lookup above fails.
        return context == null ? null : context.getPackageName();
    }

    /**
     * The kind of the active network, as {@link DeviceInfoUtils#getNetworkType(Context)} names it:
     * "WIFI", "2G", "3G", "4G", "unknown" or "none".
     */
    public static String getNetStatStr(Context context) {
        if (context == null) {
            // A null context is answered with "none" without consulting DeviceInfoUtils.
            return "none";
        }
        return DeviceInfoUtils.getNetworkType(context);
    }

    /**
     * Ends this app's process (the system kills it; nothing after this call is guaranteed to run).
     */
    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }
}
