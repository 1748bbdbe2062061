/*
 * Throttles calls to a callback. Each added item runs the callback on a pool thread, unless the
 * previous run began less than the interval ago, or is still executing and within the timeout. A
 * filtered item is dropped. When execWhenFiltered is set, it is instead kept as the single pending
 * item and re-added after a delay on the main handler, so only the latest one survives. The timing
 * state is guarded by the lock on mDelayTaskRunnable, and stop() ends all further runs.
 */
package com.galnovex.cysatec.base.esn.manager;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.MLog;

public class TaskFilter<T> {
    private static final String TAG = "TaskFilter";
    private int mTaskInterval;
    private int mTaskTimeout;
    /**
     * Zero until the first run, so the first item passes the interval check.
     */
    private long mLastBeginTime;
    private boolean mExecuting;
    private boolean mStoped;
    /**
     * One shared runnable that serves both as the lock for the timing fields and as the single
     * delayed slot, so a new filtered item replaces any pending one.
     */
    private final TaskFilter<T>.DelayTaskRunnable mDelayTaskRunnable = new DelayTaskRunnable();
    // 被过滤时，是否需要执行最后一个。
    private boolean mExecWhenFiltered;
    private ICallback<T> mCallback;
    
    public TaskFilter(int taskInterval, int taskTimeout, boolean execWhenFiltered,
                      @NonNull ICallback<T> callback) {
        mTaskInterval = taskInterval;
        mTaskTimeout = taskTimeout;
        mExecWhenFiltered = execWhenFiltered;
        mCallback = callback;
    }
    
    public void addTask(final T data) {
        // Also checked at run time in TaskRunnable, since stop() may be called while the item
        // waits in the pool.
        if (null == mCallback || mStoped) {
            return;
        }
        
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mDelayTaskRunnable) {
                    // If the clock was set back so that the last begin time lies in the future,
                    // filtering is skipped and the item runs.
                    if (mLastBeginTime <= System
                        .currentTimeMillis()) { // 上次开始时间晚于系统时间时（系统时间被修改）不做过滤
                        // 间隔时间未到
                        long beginDelay = mLastBeginTime
                            + mTaskInterval
                            - System.currentTimeMillis();
                        // 剩余超时的时间
                        long timeoutDelay = mLastBeginTime
                            + mTaskTimeout
                            - System.currentTimeMillis();
                        // Example: with an interval of 1000 ms, a last begin at 5,000 and now at
                        // 5,300, beginDelay is 700. The item is filtered and, if requested,
                        // re-added after 700 ms.
                        if (beginDelay > 0) {
                            MLog.i(
                                TAG,
                                String
                                    .format(
                                        "task filtered, in interval, TaskFilter=%s, beginDelay=%s",
                                        TaskFilter.this, beginDelay));
                            if (mExecWhenFiltered) {
                                replaceTask(data, beginDelay);
                            }
                            return;
                        } else if (mExecuting && timeoutDelay > 0) {
                            MLog.i(
                                TAG,
                                String
                                    .format(
                                        "task filtered, executing and not timeout, TaskFilter=%s, mTaskInterval=%s",
                                        TaskFilter.this, mTaskInterval));
                            // 正在执行，并且还未超时
                            if (mExecWhenFiltered) {
                                replaceTask(data, mTaskInterval);
                            }
                            return;
                        }
                    }
                    
                    // Begin time and the executing flag are set inside the lock so a concurrent
                    // addTask sees them. The callback itself runs outside the lock, on this pool
                    // thread.
                    mLastBeginTime = System.currentTimeMillis();
                    mExecuting = true;
                }
                
                TaskRunnable task = new TaskRunnable(data);
                
                task.run();
            }
        });
        
    }
    
    /**
     * Cancels the pending re-add before posting the new one, so at most one delayed item exists.
     */
    private void replaceTask(T data, long delay) {
        ESNBaseApplication.getMainHandler().removeCallbacks(
            mDelayTaskRunnable);
        mDelayTaskRunnable.setData(data);
        ESNBaseApplication.getMainHandler().postDelayed(
            mDelayTaskRunnable, delay);
    }
    
    public void stop() {
        // Queued pool tasks check this flag in TaskRunnable before calling back.
        mStoped = true;
        ESNBaseApplication.getMainHandler().removeCallbacks(
            mDelayTaskRunnable);
        MLog.i(TAG,
            String.format("stop, TaskFilter=%s", this));
    }
    
    private class DelayTaskRunnable extends BaseTaskRunnable {
        @Override
        public void run() {
            // Goes back through addTask, so the delayed item faces the same checks and may be
            // delayed again.
            addTask(getData());
        }
    }
    
    private class TaskRunnable extends BaseTaskRunnable {
        public TaskRunnable(T data) {
            setData(data);
        }
        
        @Override
        public void run() {
            if (mStoped) {
                return;
            }
            if (mCallback != null) {
                MLog.i(TAG,
                    String
                        .format(
                            "task run, TaskFilter=%s, mTaskInterval=%s",
                            TaskFilter.this, mTaskInterval));
                mCallback.onResult(getData());
            }
            // Cleared under the same lock addTask uses, even when the callback is null, so the
            // next item is no longer held back by the executing check.
            synchronized (mDelayTaskRunnable) {
                mExecuting = false;
            }
            
        }
        
    }
    
    private abstract class BaseTaskRunnable implements Runnable {
        private T mData;
        
        public T getData() {
            return mData;
        }
        
        public void setData(T data) {
            mData = data;
        }
    }
    
}
