/*
 * Reads phone calendar events for a time window and hands them to a callback, either synchronously
 * or on the shared background pool. loadEvent picks the path, query does the read and turns any
 * exception into an empty map, and deliver routes the result, posting it to the main thread when
 * asked. One lazily created instance owns the main-thread Handler.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.vo.NewScheduleData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the events of the phone's calendar for a time window through
 * {@link CalenderUtil#getPhoneSchedule}, grouped by day.
 */
public class CalendarLoaderManager {

    private static volatile CalendarLoaderManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CalendarLoaderManager() {
    }

    public static CalendarLoaderManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two racing threads from each creating one. The volatile field makes the
        // published object fully visible to other threads.
        if (sInstance == null) {
            synchronized (CalendarLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new CalendarLoaderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the phone's events between startTime and endTime (milliseconds).
     *
     * @param async    true: the query runs on {@link CommonThreadPoolExecutor} and the callback
     *                 runs on the main thread; false: both run on the calling thread
     * @param callback receives a map from each day's start (seconds) to that day's events, or
     *                 null when calendar permission is missing
     */
    public void loadEvent(final Activity activity, final long startTime, final long endTime, boolean async,
                          final ICallback<HashMap<Long, ArrayList<NewScheduleData>>> callback) {
        // With no activity there is no context to query, so the callback gets null, on the main
        // thread when async is true.
        if (activity == null) {
            deliver(callback, null, async);
            return;
        }
        if (!async) {
            deliver(callback, query(activity, startTime, endTime), false);
            return;
        }
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, query(activity, startTime, endTime), true);
            }
        });
    }

    private static HashMap<Long, ArrayList<NewScheduleData>> query(Activity activity, long startTime, long endTime) {
        try {
            return CalenderUtil.getPhoneSchedule(activity.getApplicationContext(), startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    private void deliver(final ICallback<HashMap<Long, ArrayList<NewScheduleData>>> callback,
                         final HashMap<Long, ArrayList<NewScheduleData>> result, boolean onMain) {
        if (callback == null) {
            return;
        }
        // Calls the callback directly when no hop is needed, that is in synchronous mode or when
        // already on the main thread; otherwise it is posted to the main looper.
        if (!onMain || Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(result);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
