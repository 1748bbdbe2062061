/*
 * Tells whether a given service class is running, by scanning the ActivityManager's
 * running-service list for its class name.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service state checks.
 */
public class ServiceUtil {

    private ServiceUtil() {
    }

    /**
     * @return true if a service of the given class is running in this app
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // A missing context or class, a missing system service or a null list all give false
        // rather than an exception.
        if (context == null || serviceClass == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Since API 26 this lists only the caller's own services, which is what is asked here.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        // Services are matched on the fully qualified class name, so two classes with the same
        // simple name in different packages are not confused.
        String name = serviceClass.getName();
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && name.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
