/*
 * Static helpers that any code holding a Context can call. dp conversion and toasts go straight to
 * Util and ToastUtil, and two helpers read an activity's theme and rewrite its orientation. Two
 * entry points turn an activity result or a permission answer into an EventBus post. Both first
 * resolve an Activity with findActivity, then hand the work to a headless TransferFragment or to
 * PermissionUtils, and a callback builds the event from the outcome. When no activity is found,
 * that callback runs at once on the calling thread rather than later on the main thread, so
 * subscribers can see either.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import com.galnovex.cysatec.base.esn.data.ActivityResultEvent;
import com.galnovex.cysatec.base.esn.data.RequestPermissionEvent;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * Activity helpers of the base layer: sizes and toasts, the Android 8.0 orientation fix for
 * translucent activities, and starting a screen or a permission request for a result that is
 * then posted on EventBus ({@link ActivityResultEvent}, {@link RequestPermissionEvent}).
 * (Not to be confused with com.selrivo.youpu.util.UtlsTools, which only holds the shared
 * Bluetooth printer.)
 */
public class UtlsTools {

    /**
     * Private, so the class is used only through its static methods.
     */
    private UtlsTools() {
    }

    public static int dip2px(Context context, int dpValue) {
        return Util.dip2px(context, dpValue);
    }

    public static void showShortToast(Context context, String message) {
        ToastUtil.showShortToast(context, message);
    }

    /**
     * @return true if the activity's theme makes it translucent or floating (such activities may
     * not fix their orientation on Android 8.0)
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        if (activity == null) {
            return false;
        }
        return themeFlag(activity, android.R.attr.windowIsTranslucent)
                || themeFlag(activity, android.R.attr.windowIsFloating);
    }

    /**
     * Reads one boolean attribute from the activity's theme. A missing attribute reads as false,
     * and a RuntimeException while resolving it also gives false instead of reaching the caller.
     */
    private static boolean themeFlag(Activity activity, int attr) {
        TypedArray ta = null;
        try {
            ta = activity.obtainStyledAttributes(new int[]{attr});
            return ta.getBoolean(0, false);
        } catch (RuntimeException e) {
            return false;
        } finally {
            // The TypedArray is recycled on every path, including after a failed lookup, because
            // obtainStyledAttributes hands out pooled arrays.
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Clears the orientation the manifest gives the activity (sets it to unspecified), which
     * Android 8.0 rejects for translucent activities.
     *
     * @return true if it was cleared
     */
    public static boolean fixOrientation(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // Reads the framework's private field by reflection. Where the field is absent or
            // cannot be opened, the catch below turns that into false and the manifest orientation
            // stays.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info == null) {
                return false;
            }
            // Changes in place the ActivityInfo object this activity holds, so only this activity
            // instance is affected.
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Starts intent for a result from the activity of context (or the top activity when context
     * is not one) and posts an {@link ActivityResultEvent} with the result code when the screen
     * returns. Without an activity, or when nothing handles the intent, the event is posted at
     * once with RESULT_CANCELED.
     */
    public static void startToTransferSkipActivity(Context context, Intent intent) {
        // findActivity may return null; startForResult then answers RESULT_CANCELED right away.
        // The result Intent is dropped, so only the result code reaches subscribers.
        TransferFragment.startForResult(findActivity(context), intent, new TransferFragment.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                ActivityResultEvent event = new ActivityResultEvent(resultCode);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Asks the user for the permissions from the activity of context (or the top activity) and
     * posts a {@link RequestPermissionEvent} whose isSuccess says whether all were granted.
     */
    public static void startRquestPermissionActivity(Context context, String[] permissions) {
        // Resolved before the callback is built, so both branches below post through the same
        // callback.
        Activity activity = findActivity(context);
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                RequestPermissionEvent event = new RequestPermissionEvent();
                event.isSuccess = granted;
                EventBus.getDefault().post(event);
            }
        };
        if (activity == null) {
            // With no activity no dialog can be shown, so the event reports only whether the
            // permissions are already held.
            callback.onResult(PermissionUtils.isGranted(context, permissions));
            return;
        }
        PermissionUtils.requestPermissions(activity, permissions, callback);
    }

    /**
     * The activity a context belongs to, else the app's top activity, else null.
     */
    static Activity findActivity(Context context) {
        // Follows getBaseContext from wrapper to wrapper until it meets an Activity or a context
        // that is not a ContextWrapper.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            // A wrapper whose base is itself would otherwise make the loop spin forever.
            if (base == c) {
                break;
            }
            c = base;
        }
        // Reached for application or service contexts, or when the chain holds no activity; the
        // result can still be null.
        return ActivityLifecycleUtils.getTopActivity();
    }

    /**
     * A fragment without a view, added to an activity for one request: it starts an intent for a
     * result or asks for permissions, hands the outcome to its callback on the main thread, and
     * removes itself. It keeps its instance across configuration changes so the callback is
     * kept.
     */
    public static class TransferFragment extends Fragment {

        /** Receives the result of {@link #startForResult(Activity, Intent, ResultCallback)}. */
        public interface ResultCallback {
            void onActivityResult(int resultCode, Intent data);
        }

        /**
         * Each added fragment gets this prefix plus a fresh sequence number, so several requests
         * can be pending in one activity without their tags colliding.
         */
        private static final String TAG_PREFIX = "esn_transfer_";
        /**
         * One code serves both activity results and permission requests; each fragment carries
         * only one request, so the two never meet in the same instance.
         */
        private static final int REQUEST_CODE = 0x3E5;
        /**
         * Process-wide counter for tag suffixes, incremented inside attach's runnable: the first
         * fragment is tagged esn_transfer_1, the next esn_transfer_2.
         */
        private static final AtomicInteger SEQUENCE = new AtomicInteger();

        /**
         * The factory methods set either mIntent or mPermissions, never both, and onCreate picks
         * the request by whichever is non-null.
         */
        private Intent mIntent;
        private ResultCallback mResultCallback;
        private String[] mPermissions;
        private PermissionUtils.PermissionCallback mPermissionCallback;
        /**
         * Keeps onCreate from starting the request a second time on the same instance.
         */
        private boolean mStarted;
        /**
         * Makes delivery one-shot: whichever comes first wins, whether the real result, a launch
         * failure or finishWithoutActivity, and later ones are ignored.
         */
        private boolean mDone;

        /**
         * The framework needs a public no-argument constructor to re-create fragments. An instance
         * re-created that way has no request and removes itself in onCreate.
         */
        public TransferFragment() {
        }

        /**
         * callback must be non-null because the early exit calls it directly. A null or finishing
         * activity, or a null intent, ends as RESULT_CANCELED with null data, synchronously on the
         * caller's thread.
         */
        static void startForResult(final Activity activity, Intent intent, final ResultCallback callback) {
            if (activity == null || intent == null || activity.isFinishing()) {
                callback.onActivityResult(Activity.RESULT_CANCELED, null);
                return;
            }
            TransferFragment fragment = new TransferFragment();
            fragment.mIntent = intent;
            fragment.mResultCallback = callback;
            attach(activity, fragment);
        }

        static void requestPermissions(Activity activity, String[] permissions,
                                       PermissionUtils.PermissionCallback callback) {
            // A null callback is allowed here: on the fragment path the permission request is
            // still made and its answer is dropped.
            if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before Android 6.0 permissions are granted at install, so the answer is known.
                if (callback != null) {
                    callback.onResult(PermissionUtils.isGranted(activity, permissions));
                }
                return;
            }
            TransferFragment fragment = new TransferFragment();
            fragment.mPermissions = permissions;
            fragment.mPermissionCallback = callback;
            attach(activity, fragment);
        }

        /**
         * Fragment transactions must run on the main thread, so the add is posted there.
         * runOnUiThread runs it immediately when the caller is already on that thread.
         */
        private static void attach(final Activity activity, final TransferFragment fragment) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = activity.getFragmentManager();
                    // The activity may begin finishing between the call and this runnable. The
                    // fragment is then never added, and the request is answered as a failure.
                    if (activity.isFinishing() || fm.isDestroyed()) {
                        fragment.finishWithoutActivity();
                        return;
                    }
                    // commitAllowingStateLoss lets the add go through even after
                    // onSaveInstanceState, where commit would throw. The fragment's onCreate,
                    // which starts the request, runs when the transaction executes.
                    fm.beginTransaction()
                            .add(fragment, TAG_PREFIX + SEQUENCE.incrementAndGet())
                            .commitAllowingStateLoss();
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (mStarted) {
                return;
            }
            mStarted = true;
            if (mIntent != null) {
                try {
                    // Launching from the fragment routes the result to this fragment's
                    // onActivityResult instead of the activity's.
                    startActivityForResult(mIntent, REQUEST_CODE);
                } catch (ActivityNotFoundException | SecurityException e) {
                    deliverActivityResult(Activity.RESULT_CANCELED, null);
                }
            } else if (mPermissions != null) {
                requestPermissions(mPermissions, REQUEST_CODE);
            } else {
                // Recreated without a request (the process was restarted): nothing to do.
                removeSelf();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results with other request codes are not this fragment's request and are ignored.
            if (requestCode == REQUEST_CODE) {
                deliverActivityResult(resultCode, data);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Starts true only when at least one result exists, so an empty array counts as
            // denied. Example: {GRANTED, DENIED} starts true, then the second entry sets false and
            // ends the loop.
            boolean granted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            deliverPermissionResult(granted);
        }

        /** The activity went away before the fragment was added: answer with a failure. */
        private void finishWithoutActivity() {
            if (mIntent != null) {
                deliverActivityResult(Activity.RESULT_CANCELED, null);
            } else {
                deliverPermissionResult(false);
            }
        }

        /**
         * The callback reference is cleared before the call, so the retained fragment stops
         * holding the caller. The fragment is removed before the callback runs, so a callback that
         * throws still leaves no fragment behind.
         */
        private void deliverActivityResult(int resultCode, Intent data) {
            if (mDone) {
                return;
            }
            mDone = true;
            ResultCallback callback = mResultCallback;
            mResultCallback = null;
            removeSelf();
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }

        /**
         * The same one-shot order as deliverActivityResult, applied to permission answers.
         */
        private void deliverPermissionResult(boolean granted) {
            if (mDone) {
                return;
            }
            mDone = true;
            PermissionUtils.PermissionCallback callback = mPermissionCallback;
            mPermissionCallback = null;
            removeSelf();
            if (callback != null) {
                callback.onResult(granted);
            }
        }

        private void removeSelf() {
            // Does nothing when the fragment was never added, as on the finishWithoutActivity
            // path, or when its manager is already destroyed. The removal allows state loss,
            // matching the add.
            FragmentManager fm = getFragmentManager();
            if (fm != null && isAdded() && !fm.isDestroyed()) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
