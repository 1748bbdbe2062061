/*
 * Schedules deferred work through the platform JobScheduler and routes the service's start and
 * stop messages back to per-job listeners. The public addJob wraps a Runnable in a listener that
 * hands it to the shared thread pool on start. The private addJob starts EsnSchedulerService with
 * a Messenger bound to this class's handler, stores the listener under a fresh job id, and
 * schedules a job for that service. The handler looks up the listener using the message's obj as
 * the job id, calls start or stop, and drops the entry on stop.
 */
package com.galnovex.cysatec.base.esn.util.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;

import java.util.HashMap;
import java.util.Map;

public class SchedulerManager {
    private static final String TAG = "SchedulerManager";

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile SchedulerManager sInstance;

    /**
     * Listeners keyed by job id; entries are added in addJob and removed only when a stop message
     * for that id arrives.
     */
    private Map<Integer, EsnSchedulerListener> map = new HashMap<Integer, EsnSchedulerListener>();

    /**
     * The leading dot marks the key as not yet prefixed; addJob rewrites it once to the package
     * name followed by this suffix.
     */
    public static String MESSENGER_INTENT_KEY = ".MESSENGER_INTENT_KEY";

    public static String WORK_DURATION_KEY = ".WORK_DURATION_KEY";

    /**
     * Last job id handed out; it starts at 0, so the first job gets id 1, and later ids wrap
     * modulo Integer.MAX_VALUE.
     */
    private int mJobId;

    /**
     * Values of msg.what that the handler treats as job start and job stop; other values are
     * ignored.
     */
    public static final int MSG_COLOR_START = 1;

    public static final int MSG_COLOR_STOP = 2;

    private SchedulerManager() {
    }

    public static SchedulerManager getInstance() {
        if (sInstance == null) {
            synchronized (SchedulerManager.class) {
                if (sInstance == null) {
                    sInstance = new SchedulerManager();
                }
            }
        }
        return sInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void addJob(Context context, EsnSchedulerListener listener) {
        // The package name is prepended on the first call only; the service must read the key
        // with the same value.
        if (MESSENGER_INTENT_KEY.startsWith(".")) {
            MESSENGER_INTENT_KEY = context.getPackageName() + MESSENGER_INTENT_KEY;
        }
        if (WORK_DURATION_KEY.startsWith(".")) {
            WORK_DURATION_KEY = context.getPackageName() + WORK_DURATION_KEY;
        }
        JobScheduler tm = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        /* start the service */
        Intent startServiceIntent = new Intent(context,
                EsnSchedulerService.class);

        // The service gets this Messenger in the start intent so it can post messages to the
        // handler below.
        Messenger messengerIncoming = new Messenger(handler);
        startServiceIntent.putExtra(MESSENGER_INTENT_KEY, messengerIncoming);

        context.startService(startServiceIntent);

        ComponentName mServiceName = new ComponentName(context,
                EsnSchedulerService.class);

        /* add the job */
        mJobId = (mJobId + 1) % Integer.MAX_VALUE;
        // The listener is stored before tm.schedule, so it is already in the map under the new id
        // when the job is handed to the system.
        map.put(mJobId, listener);
        Log.i(TAG, "add the job:" + mJobId);
        PersistableBundle extras = new PersistableBundle();
        // The extras carry 6000 under the package-prefixed key; the job runs no sooner than 5 s
        // and no later than 60 s after scheduling.
        extras.putLong(WORK_DURATION_KEY, 6000);
        tm.schedule(new JobInfo.Builder(mJobId, mServiceName)
                .setMinimumLatency(5 * 1000).setOverrideDeadline(60 * 1000)
                .setExtras(extras).build());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void addJob(final Context context, final Runnable runnable) {
        // The wrapper runs the runnable on the CommonThreadPoolExecutor rather than on the
        // handler's thread; stop only logs.
        addJob(context, new EsnSchedulerListener() {
            @Override
            public void onStartJob(Object job) {
                Log.i(TAG, "start the job:" + job);
                /* start run runnable */
                CommonThreadPoolExecutor.getInstance().execute(runnable);
            }

            @Override
            public void onStopJob(Object job) {
                Log.i(TAG, "stop the job:" + job);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is used directly as the map key, so a message finds its listener only if obj
            // is the Integer job id.
            EsnSchedulerListener listener = map.get(msg.obj);
            switch (msg.what) {
            case MSG_COLOR_START:
                listener.onStartJob(msg.obj);
                break;
            case MSG_COLOR_STOP:
                listener.onStopJob(msg.obj);
                /* remove the listener from map */
                map.remove(msg.obj);
                break;
            default:
                break;
            }
        }
    };

}
