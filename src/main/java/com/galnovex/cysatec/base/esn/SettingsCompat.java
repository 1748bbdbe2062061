/*
 * Tells whether the app may draw over other apps and opens the screen where the user can grant it.
 * From API 23 it uses the public Settings calls; below that it reads the hidden app op by
 * reflection and opens the app's details screen. Every failure ends in a value or a quiet return,
 * never an exception.
 */
package com.galnovex.cysatec.base.esn;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Checks and opens the "draw over other apps" (floating window) permission on every API level.
 */
public class SettingsCompat {

    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden before API 23. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private SettingsCompat() {
    }

    /**
     * Whether this app may draw floating windows over other apps.
     */
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        // From API 23 the permission is a runtime special access that Settings reports directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Before API 23 the grant lives only in the app ops table.
        return checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * Opens the system screen where the user grants the floating window permission; falls back to
     * the app's details screen when that one is missing.
     */
    public static void manageDrawOverlays(Context context) {
        if (context == null) {
            return;
        }
        // The package uri makes the settings screen open on this app's entry rather than on the
        // full list.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
        // Needed because context may be an application or service context, which cannot start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (ActivityNotFoundException ignored) {
                // no settings screen at all
            }
        }
    }

    private static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (manager == null) {
                // With no app ops service there is nothing that could have been denied, so the
                // permission is treated as given.
                return true;
            }
            // The int-based checkOp is hidden from the SDK and must be found by reflection.
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, getCallingUid returns the app's own uid.
            int result = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all read as
            // not permitted.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Before API 19 there is no app op; the permission is granted at install.
            return true;
        }
    }
}
