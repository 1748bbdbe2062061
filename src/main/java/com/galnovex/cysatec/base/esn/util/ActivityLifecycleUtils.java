/*
 * Keeps process-wide activity state, fed by the Callbacks that init registers once on the
 * Application. That state is a list of weak references ordered by creation and resume, a count of
 * started activities, and one dialog tied to the activity it was shown in. Until init runs, the
 * list is empty and the count is zero, so getTopActivity returns null and isAppInBackground
 * returns true. All state is guarded by the class lock, taken by the synchronized static methods
 * and by the synchronized blocks inside Callbacks.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the activities of the process through Application.ActivityLifecycleCallbacks: the
 * activity on top, whether any activity is started (foreground), and one app-wide dialog that
 * is dismissed when the activity it was shown in is destroyed.
 */
public class ActivityLifecycleUtils {

    /**
     * The activity that owns the dialog last given to {@link #registerWholeDialog}; null once
     * that activity is destroyed.
     */
    public static Activity mDialogActivity;

    /**
     * Held strongly, so the dialog stays reachable until it is replaced or its activity is
     * destroyed.
     */
    private static Dialog sWholeDialog;
    /** Created activities, oldest first. */
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    /**
     * Counts started rather than resumed activities. Going from A to B the count runs 1, 2, 1,
     * because B starts before A stops, so the app never reads as in the background in the middle
     * of the switch.
     */
    private static int sStartedCount = 0;
    private static boolean sRegistered = false;

    private ActivityLifecycleUtils() {
    }

    /**
     * Registers the lifecycle callbacks on the application of the given context; later calls do
     * nothing.
     */
    public static synchronized void init(Context context) {
        if (sRegistered || context == null) {
            return;
        }
        // The application context is preferred, and the given context is used only when it is
        // itself the Application.
        Context app = context.getApplicationContext();
        Application application = app instanceof Application ? (Application) app
                : context instanceof Application ? (Application) context : null;
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Callbacks());
        // Set only after a successful registration, so a call with no reachable Application can be
        // retried later.
        sRegistered = true;
    }

    /**
     * The most recently created activity that is still alive and not finishing, or null.
     */
    public static synchronized Activity getTopActivity() {
        // Scans newest first. Finishing or collected entries are skipped here but stay in the list
        // until removeFromStack runs.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * True when no activity of the app is between onStart and onStop.
     */
    public static synchronized boolean isAppInBackground() {
        return sStartedCount <= 0;
    }

    /**
     * Shows an app-wide dialog over the activity it was built in, in place of the last one, and
     * remembers both. When that activity is destroyed the dialog is dismissed and
     * {@link #mDialogActivity} is cleared, so the caller knows to build a new dialog for the next
     * top activity.
     */
    public static synchronized void registerWholeDialog(Dialog dialog, Activity activity) {
        // Passing the same dialog again does not dismiss it; only the owning activity is updated.
        if (sWholeDialog != null && sWholeDialog != dialog) {
            dismissQuietly(sWholeDialog);
        }
        sWholeDialog = dialog;
        mDialogActivity = activity;
        // Over a finishing activity the dialog is not shown, yet it is still remembered and is
        // dismissed when that activity is destroyed.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Failures from dismiss are printed, not thrown, so onDestroyed always goes on to clear the
     * dialog state.
     */
    private static void dismissQuietly(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized void onCreated(Activity activity) {
        // Removing first keeps an instance from appearing twice and also drops references already
        // cleared.
        removeFromStack(activity);
        sActivities.add(new WeakReference<>(activity));
    }

    private static synchronized void onResumed(Activity activity) {
        // Moves the resumed activity to the top, e.g. when a lower one comes back.
        removeFromStack(activity);
        sActivities.add(new WeakReference<>(activity));
    }

    private static synchronized void onDestroyed(Activity activity) {
        removeFromStack(activity);
        // Only the owner's destruction clears the dialog; other activities dying leave it in
        // place.
        if (activity == mDialogActivity) {
            if (sWholeDialog != null) {
                dismissQuietly(sWholeDialog);
            }
            sWholeDialog = null;
            mDialogActivity = null;
        }
    }

    /**
     * Walks backwards so that remove(i) never shifts entries still to be visited.
     */
    private static void removeFromStack(Activity activity) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity a = sActivities.get(i).get();
            if (a == null || a == activity) {
                sActivities.remove(i);
            }
        }
    }

    private static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (ActivityLifecycleUtils.class) {
                sStartedCount++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (ActivityLifecycleUtils.class) {
                // Never goes below zero, for example when a stop arrives for an activity that
                // started before the callbacks were registered.
                if (sStartedCount > 0) {
                    sStartedCount--;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroyed(activity);
        }
    }
}
