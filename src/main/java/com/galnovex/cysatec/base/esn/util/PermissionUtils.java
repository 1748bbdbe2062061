/*
 * Checks runtime permissions against an app context and asks for missing ones through
 * UtlsTools.TransferFragment, which reports the outcome through PermissionCallback. isGranted is
 * the shared test. Its public form takes any context; the private form uses ESNBaseApplication's
 * context and is what the nested kind classes call with their fixed permissions.
 * requestPermissions answers at once when nothing needs asking and passes everything else to the
 * fragment.
 */
package com.galnovex.cysatec.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

/**
 * Runtime permission checks by kind (Storage, Camera, Microphone, Location, Contacts) and
 * permission requests from any activity.
 */
public class PermissionUtils {

    /**
     * Result of a permission request.
     */
    public interface PermissionCallback {
        /**
         * @param granted true if every requested permission was granted
         */
        void onResult(boolean granted);
    }

    private PermissionUtils() {
    }

    /**
     * @return true if every given permission is granted to the app (false without an app
     * context)
     */
    public static boolean isGranted(Context context, String... permissions) {
        // A null permissions array counts as not granted, while an empty array passes the loop and
        // counts as granted.
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            // ContextCompat gives the same answer on every API level; before runtime permissions
            // existed, every manifest permission counts as granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(String... permissions) {
        return isGranted(ESNBaseApplication.getContext(), permissions);
    }

    /**
     * Asks the user for one permission; see {@link #requestPermissions(Activity, String[], PermissionCallback)}.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, callback);
    }

    /**
     * Asks the user for the permissions that are not yet granted, through a hidden fragment of
     * the activity, and reports the outcome to callback (may be null) on the main thread. When
     * all are granted already, the callback gets true at once.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Having nothing to ask for counts as success, so callers need no special case for an
        // empty list.
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // A null activity skips this shortcut and goes on to TransferFragment as it is.
        if (activity != null && isGranted(activity, permissions)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // The full array is passed on, including permissions that are already granted.
        UtlsTools.TransferFragment.requestPermissions(activity, permissions, callback);
    }

    /** Shared external storage (read and write). */
    public static final class Storage {
        private Storage() {
        }

        /** @return true if the app may write (and so read) shared external storage */
        public static boolean checkPermission() {
            // Returns false while ESNBaseApplication has no context; otherwise StorageUtil
            // decides.
            return ESNBaseApplication.getContext() != null && StorageUtil.hasExternalStoragePermission();
        }
    }

    /** The camera. */
    public static final class Camera {
        private Camera() {
        }

        public static boolean checkPermission() {
            return isGranted(Manifest.permission.CAMERA);
        }
    }

    /** Audio recording. */
    public static final class Microphone {
        private Microphone() {
        }

        public static boolean checkPermission() {
            return isGranted(Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Location, precise or approximate. */
    public static final class Location {
        private Location() {
        }

        public static boolean checkPermission() {
            // Either precise or approximate location is enough. Fine location is checked first,
            // and coarse only when fine is missing.
            return isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                    || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /** Reading the contacts. */
    public static final class Contacts {
        private Contacts() {
        }

        public static boolean checkPermission() {
            return isGranted(Manifest.permission.READ_CONTACTS);
        }
    }
}
