/*
 * Keeps each scheduled job running for a fixed time and reports its start and end to the Messenger
 * handed over in onStartCommand. onStartJob posts a delayed finish task on the main looper and
 * records it in mRunning by job id. Whichever comes first, that task or onStopJob, removes the
 * entry and sends the stop message, and onStopJob also cancels the task. Reports made before any
 * Messenger arrives are only logged.
 */
package com.galnovex.cysatec.base.esn.util.scheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

/**
 * The JobService behind {@link SchedulerManager}. SchedulerManager starts it once with a
 * Messenger (extra {@link SchedulerManager#MESSENGER_INTENT_KEY}); for each scheduled job the
 * service sends {@link SchedulerManager#MSG_COLOR_START} with the job id when the job starts and
 * {@link SchedulerManager#MSG_COLOR_STOP} when it ends, which is after the job's work duration
 * (extra {@link SchedulerManager#WORK_DURATION_KEY}, in ms) or when the system stops it.
 * Needs the manifest entry
 * {@code <service android:name=".util.scheduler.EsnSchedulerService"
 * android:permission="android.permission.BIND_JOB_SERVICE"/>}.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EsnSchedulerService extends JobService {

    private static final String TAG = "EsnSchedulerService";

    /** Messenger of SchedulerManager, shared by every instance of the service in this process. */
    private static volatile Messenger sActivityMessenger;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Finish tasks of the running jobs, by job id. */
    private final SparseArray<Runnable> mRunning = new SparseArray<Runnable>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start without the extra, or with a null value, keeps the Messenger already held.
            Messenger messenger = intent.getParcelableExtra(SchedulerManager.MESSENGER_INTENT_KEY);
            if (messenger != null) {
                sActivityMessenger = messenger;
            }
        }
        // The system does not restart the service after killing it, so the Messenger arrives only
        // through an explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final int jobId = params.getJobId();
        Log.i(TAG, "on start job: " + jobId);
        sendMessage(SchedulerManager.MSG_COLOR_START, jobId);

        PersistableBundle extras = params.getExtras();
        // A missing or negative duration finishes the job on the next main-loop pass; 3000 keeps
        // it running for three seconds.
        long duration = extras == null ? 0L : extras.getLong(SchedulerManager.WORK_DURATION_KEY, 0L);
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                synchronized (mRunning) {
                    mRunning.remove(jobId);
                }
                sendMessage(SchedulerManager.MSG_COLOR_STOP, jobId);
                // false means the job is done and is not rescheduled.
                jobFinished(params, false);
            }
        };
        synchronized (mRunning) {
            mRunning.put(jobId, finish);
        }
        mHandler.postDelayed(finish, Math.max(0L, duration));
        // The job goes on until the finish task runs.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        int jobId = params.getJobId();
        Log.i(TAG, "on stop job: " + jobId);
        Runnable finish;
        synchronized (mRunning) {
            // Null when no finish task is recorded for this id; the stop message is sent anyway.
            finish = mRunning.get(jobId);
            mRunning.remove(jobId);
        }
        if (finish != null) {
            // Cancelling the task keeps it from calling jobFinished for a job the system has
            // already stopped.
            mHandler.removeCallbacks(finish);
        }
        sendMessage(SchedulerManager.MSG_COLOR_STOP, jobId);
        // Not rescheduled.
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops pending finish tasks, so a job still running when the service is destroyed gets no
        // stop message from them.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends what with the job id (an Integer, the key SchedulerManager keeps its listeners by).
     */
    private void sendMessage(int what, int jobId) {
        Messenger messenger = sActivityMessenger;
        if (messenger == null) {
            Log.d(TAG, "no messenger to report job " + jobId);
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = Integer.valueOf(jobId);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "cannot report job " + jobId, e);
        }
    }
}
