/*
 * Keeps one pending callback per request code in a static map and dispatches each activity result
 * to it once. A caller registers before starting the other activity, and the hosting activity
 * forwards every result. The entry is removed under the lock before the callback runs, so a second
 * result for the same code finds nothing and returns false.
 */
package com.galnovex.mtl.util;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Routes activity results to the OnActivityForResultCallback registered for their request code
 * (photo and camera pickers started from a page). The hosting activity passes every result to
 * {@link #onActivityResult}; each registration answers once and is then dropped.
 */
public class OnActivityForResultUtils {

    /**
     * Guarded by itself and shared across the process, so pickers waiting at the same time need
     * different request codes.
     */
    private static final SparseArray<OnActivityForResultCallback> sCallbacks = new SparseArray<>();

    private OnActivityForResultUtils() {
    }

    /** Waits for the result of requestCode; a later registration for the same code replaces it. */
    public static void registerActivityResult(int requestCode, OnActivityForResultCallback callback) {
        synchronized (sCallbacks) {
            if (callback == null) {
                sCallbacks.remove(requestCode);
            } else {
                sCallbacks.put(requestCode, callback);
            }
        }
    }

    /**
     * Hands the result to the callback registered for requestCode: RESULT_OK to success,
     * RESULT_CANCELED to cancel, any other code to result. Returns false when nothing was
     * registered for it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityForResultCallback callback;
        synchronized (sCallbacks) {
            callback = sCallbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            // The entry is removed before dispatch, so the callback may register the same code
            // again for a new request without that registration being wiped.
            sCallbacks.remove(requestCode);
        }
        // Example: RESULT_FIRST_USER goes to result, because only the two standard codes have
        // their own methods.
        if (resultCode == Activity.RESULT_OK) {
            callback.success(requestCode, data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.cancel(data);
        } else {
            callback.result(requestCode, data);
        }
        return true;
    }
}
