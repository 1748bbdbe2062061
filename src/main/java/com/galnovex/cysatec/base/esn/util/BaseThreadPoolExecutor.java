/*
 * Watches a ThreadPoolExecutor from a background handler thread and shuts it down when it looks
 * stuck or dead. A subclass hands over its pool through initCheck and reports each task through
 * onBeforeExecute and onAfterExecute. These two hooks keep mTaskMap of running tasks, with each
 * task's thread and start time. Every CHECK_INTERVAL the handler runs checkThread, which
 * interrupts tasks that run too long, and then checkExecutor, which sends probe tasks through the
 * pool and counts the checks that find them still unrun. A dead pool, or repeated misses, leads to
 * release, after which mIsStop turns off tracking and any further checks.
 */
package com.galnovex.cysatec.base.esn.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseThreadPoolExecutor {
    protected String TAG = "BaseThreadPoolExecutor";
    private ThreadPoolExecutor mExecutor;
    private Handler mHandler;

    /**
     * 任务执行超时时间（线程被检查时判断是否超时）
     */
    private final int TASK_EXEC_TIMEOUT = 30 * 1000;
    /**
     * 检查线程池的频率
     */
    private final int CHECK_INTERVAL = 10 * 1000;

    /**
     * 线程池是否超时的阈值
     */
    private final int EXECUTOR_TIMEOUT = 5 * 1000;
    /**
     * 线程池超时的次数阈值
     */
    private final int EXECUTOR_TIMEOUT_LIMIT = 3;

    /**
     * 被执行的 Task 要保存起来
     */
    private final Map<Integer, TaskInfo> mTaskMap = new ConcurrentHashMap<>();
    /**
     * 检测线程池是否已经停止
     */
    private final AtomicBoolean mIsStop = new AtomicBoolean(false);
    /**
     * Holds the time the current pair of probe tasks was queued, or 0 when no probe is
     * outstanding; a probe that runs resets it to 0.
     */
    private final AtomicLong mCheckPoint = new AtomicLong(0);
    /**
     * Counts checks in a row that found the probes still unrun; it goes back to 0 when any probe
     * runs or when the limit triggers a release.
     */
    private final AtomicInteger mTimeoutTimes = new AtomicInteger(0);

    /**
     * Record for one running task: the worker thread to interrupt, its start time in epoch
     * milliseconds, and the runnable for logging.
     */
    private static class TaskInfo {
        Thread thread;
        Long startTime;
        Runnable task;

        public TaskInfo(final Thread thread, final Long startTime, final Runnable task) {
            this.thread = thread;
            this.startTime = startTime;
            this.task = task;
        }
    }

    /**
     * Drops the task's map entry and logs any failure. Tasks passed through submit are Futures
     * that catch their own exception, so thr is null for them; get on a finished Future rethrows
     * that exception as an ExecutionException, whose cause is logged, or as a
     * CancellationException.
     */
    protected void onAfterExecute(final Runnable run, final Throwable thr) {
        if (!mIsStop.get()) {
            try {
                mTaskMap.remove(run.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Throwable t = thr;
        if (t == null && run instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) run;
                if (future.isDone()) {
                    future.get();
                }
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag that the thrown InterruptedException cleared, so the
                // worker thread still sees it.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            YYLog.e(TAG, String.format("afterExecute exception, msg=%s, Runnable=%s, realRunnable=%s",
                    t.getMessage(), run, getRealRunnable(run)), true, t);
        }
    }


    /**
     * Records the worker thread and start time before a task runs, so checkThread can find
     * overrunning tasks; skipped after release.
     */
    protected void onBeforeExecute(final Thread thr, final Runnable run) {
        if (!mIsStop.get()) {
            try {
                // The key is run.hashCode(), so a runnable with an equal hash code replaces the
                // earlier entry.
                mTaskMap.put(run.hashCode(), new TaskInfo(thr, System.currentTimeMillis(), run));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void onRelease();

    /**
     * Must run before any check, since it sets mExecutor and mHandler, which checkExecutor and
     * release use. The first check fires 10 s after this call, and each check then schedules the
     * next on the ThreadPoolChecker thread.
     */
    protected void initCheck(final ThreadPoolExecutor executor, final String TAG) {
        mExecutor = executor;
        this.TAG = TAG;
        final HandlerThread checkThread = new HandlerThread("ThreadPoolChecker");
        checkThread.start();
        mHandler = new Handler(checkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After release, returning without rescheduling ends the check loop.
                if (mIsStop.get()) {
                    return;
                }
                checkThread();
                checkExecutor();
                mHandler.sendEmptyMessageDelayed(0, CHECK_INTERVAL);
            }
        };
        mHandler.sendEmptyMessageDelayed(0, CHECK_INTERVAL);
    }

    /**
     * Interrupts the thread of each tracked task that has run for TASK_EXEC_TIMEOUT or more and
     * drops its entry, so a task is interrupted only once. For example, a task started at 1 000 ms
     * and seen at 31 000 ms has run 30 000 ms and is interrupted. Interrupting only sets the flag;
     * the task stops only if its code reacts to it.
     */
    private void checkThread() {
        try {
            // Worker threads add and remove entries during this loop; the ConcurrentHashMap
            // iterator allows this, and an entry may vanish between next and get, hence the null
            // checks.
            Iterator<Integer> iterator = mTaskMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                if (key == null) {
                    continue;
                }
                TaskInfo task = mTaskMap.get(key);
                if (task == null || task.thread == null) {
                    continue;
                }
                if (System.currentTimeMillis() - task.startTime >= TASK_EXEC_TIMEOUT) {
                    YYLog.w(TAG, String.format("checkThread timeout, try interrupt, thread=%s, startTime=%s, task=%s, realRunnable=%s",
                            task.thread, task.startTime, task.task, getRealRunnable(task.task)), true);
                    try {
                        task.thread.interrupt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mTaskMap.remove(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    YYLog.i(TAG, String.format("checkThread not timeout, thread=%s, startTime=%s, task=%s, realRunnable=%s",
                            task.thread, task.startTime, task.task, getRealRunnable(task.task)));
                }
            } // end while
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the subclass hook first, then sets mIsStop so the handler and hooks leave shared state
     * alone, cancels the pending check, and calls shutdownNow, which interrupts running workers
     * and drops queued tasks.
     */
    private void release() {
        onRelease();
        mIsStop.set(true);
        mHandler.removeMessages(0);
        mExecutor.shutdownNow();
        mTaskMap.clear();
    }

    /**
     * Releases at once if the pool is shut down or terminating. Otherwise it probes in two steps:
     * a check with no outstanding probe stamps the time and queues two tasks that clear the stamp
     * and the miss count when run; the next check finds the stamp either cleared or stale.
     */
    private void checkExecutor() {
        if (mExecutor.isShutdown() || mExecutor.isTerminated() || mExecutor.isTerminating()) {
            YYLog.e(TAG, String.format("checkExecutor mExecutor invalid, release, isShutdown=%s, isTerminated=%s, isTerminating=%s, " +
                            "allowsCoreThreadTimeOut=%s, getActiveCount=%s, getCompletedTaskCount=%s, getTaskCount=%s, getPoolSize=%s, Queue.size=%s, " +
                            "getLargestPoolSize=%s, getCorePoolSize=%s, getMaximumPoolSize=%s",
                    mExecutor.isShutdown(), mExecutor.isTerminated(), mExecutor.isTerminating(),
                    mExecutor.allowsCoreThreadTimeOut(), mExecutor.getActiveCount(), mExecutor.getCompletedTaskCount(),
                    mExecutor.getTaskCount(), mExecutor.getPoolSize(), mExecutor.getQueue()!=null?mExecutor.getQueue().size():-1,
                    mExecutor.getLargestPoolSize(), mExecutor.getCorePoolSize(), mExecutor.getMaximumPoolSize()), true);
            release();
            return;
        }
        final long checkPoint = mCheckPoint.get();
        if (checkPoint <= 0) {
            mCheckPoint.set(System.currentTimeMillis());
            for (int i = 0; i < 2; i++) {
                final int index = i;
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        YYLog.i(TAG, String.format("checkExecutor task run, mCheckPoint=%s, " +
                                "mTimeoutTimes=%s, index=%s", checkPoint, mTimeoutTimes.get(), index));
                        mCheckPoint.set(0);
                        mTimeoutTimes.set(0);
                    }
                });
            }
            return;
        }
        // Checks run every 10 s, so a probe gets one interval to run. A probe counts as missed once
        // the stamp is at least 5 s old. For example, a stamp of t=0 seen at t=10 000 ms gives 10
        // 000 ms, which is 5 000 ms or more. The pool is released only after EXECUTOR_TIMEOUT_LIMIT
        // misses in a row; a probe that runs resets the count.
        if (System.currentTimeMillis() - checkPoint >= EXECUTOR_TIMEOUT) {
            // Clearing the stamp makes the next check queue fresh probes, so misses are counted on
            // every second check: probes at 0 s, a miss at 10 s, probes at 20 s, a miss at 30 s,
            // and the third miss at 50 s triggers release.
            mCheckPoint.set(0);
            int result = mTimeoutTimes.incrementAndGet();
            YYLog.w(TAG, String.format("checkExecutor timeout, release, " +
                            "mCheckPoint=%s, mTimeoutTimes=%s, isShutdown=%s, isTerminated=%s, isTerminating=%s, " +
                            "allowsCoreThreadTimeOut=%s, getActiveCount=%s, getCompletedTaskCount=%s, getTaskCount=%s, getPoolSize=%s, Queue.size=%s, " +
                            "getLargestPoolSize=%s, getCorePoolSize=%s, getMaximumPoolSize=%s",
                    checkPoint, result, mExecutor.isShutdown(), mExecutor.isTerminated(), mExecutor.isTerminating(),
                    mExecutor.allowsCoreThreadTimeOut(), mExecutor.getActiveCount(), mExecutor.getCompletedTaskCount(),
                    mExecutor.getTaskCount(), mExecutor.getPoolSize(), mExecutor.getQueue()!=null?mExecutor.getQueue().size():-1,
                    mExecutor.getLargestPoolSize(), mExecutor.getCorePoolSize(), mExecutor.getMaximumPoolSize()), true);
            if (result >= EXECUTOR_TIMEOUT_LIMIT) {
                mTimeoutTimes.set(0);
                release();
            }
        } else {
            YYLog.i(TAG, String.format("checkExecutor not timeout, mCheckPoint=%s, " +
                    "mTimeoutTimes=%s", checkPoint, mTimeoutTimes.get()));
        }
    }

    /**
     * Returns the task wrapped inside a FutureTask subclass, for logging, or returns r when r is
     * not a FutureTask or any step fails. By reflection it reads the field callable, declared in
     * r's superclass, and then the field task of that callable. A plain FutureTask has Object as
     * its superclass, so the lookup throws; the exception is logged and r is returned.
     */
    private Object getRealRunnable(final Runnable r) {
        if (!(r instanceof FutureTask<?>)) {
            return r;
        }
        try {
            Class<?> super_clazz = r.getClass().getSuperclass();
            if (super_clazz == null) {
                return r;
            }
            Field callableField = super_clazz.getDeclaredField("callable");
            if (callableField == null) {
                return r;
            }
            callableField.setAccessible(true);
            Object callable = callableField.get(r);
            if (callable == null) {
                return r;
            }
            Field realRunnableField = callable.getClass().getDeclaredField("task");
            if (realRunnableField == null) {
                return r;
            }
            realRunnableField.setAccessible(true);
            return realRunnableField.get(callable);
        } catch (Exception e) {
            YYLog.e(TAG, String.format("getRealRunnable Exception=%s", e.getMessage()), false, e);
        }
        return r;
    }
}
