/*
 * Provides one process-wide scheduled pool for background tasks. The pool's beforeExecute and
 * afterExecute pass every task to the base class hooks, and initCheck registers the pool with the
 * base class under its tag. getInstance replaces the instance once its executor is shut down, and
 * onRelease clears the static reference so a released pool is not handed out again.
 */
package com.galnovex.cysatec.base.esn.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool: a ScheduledThreadPoolExecutor (so work can also be delayed
 * through {@link #getExecutor()}) watched by {@link BaseThreadPoolExecutor}. When the watchdog
 * finds the pool stalled and shuts it down, the next {@link #getInstance()} builds a new one.
 */
public class CommonThreadPoolExecutor extends BaseThreadPoolExecutor {

    private static final String POOL_TAG = "CommonThreadPoolExecutor";
    /**
     * At least four core threads, otherwise twice the CPU count: 8 cores give 16 and 1 core gives
     * 4. A ScheduledThreadPoolExecutor runs with this fixed core size.
     */
    private static final int CORE_POOL_SIZE =
            Math.max(4, Runtime.getRuntime().availableProcessors() * 2);

    private static volatile CommonThreadPoolExecutor sInstance;

    private final ScheduledThreadPoolExecutor mExecutor;

    private CommonThreadPoolExecutor() {
        mExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new NamedThreadFactory()) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                onBeforeExecute(t, r);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                onAfterExecute(r, t);
            }
        };
        // initCheck runs only after mExecutor is assigned, so the base class always receives a
        // fully built pool.
        initCheck(mExecutor, POOL_TAG);
    }

    public static CommonThreadPoolExecutor getInstance() {
        CommonThreadPoolExecutor instance = sInstance;
        // Builds a new instance when none exists or the current executor is shut down. The test is
        // repeated under the lock so that racing callers create only one replacement.
        if (instance == null || instance.mExecutor.isShutdown()) {
            synchronized (CommonThreadPoolExecutor.class) {
                instance = sInstance;
                if (instance == null || instance.mExecutor.isShutdown()) {
                    instance = new CommonThreadPoolExecutor();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /** Runs the task on the pool; null is ignored. */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // A pool shut down after this instance was obtained rejects the task with
        // RejectedExecutionException, so callers should fetch the instance through getInstance
        // rather than keep it.
        mExecutor.execute(runnable);
    }

    /** The pool itself, e.g. for schedule(task, delay, unit). */
    public ScheduledThreadPoolExecutor getExecutor() {
        return mExecutor;
    }

    @Override
    protected void onRelease() {
        synchronized (CommonThreadPoolExecutor.class) {
            // Clears the reference only while it still points at this pool, so a newer instance
            // already installed by getInstance is kept.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, POOL_TAG + "-" + mCount.getAndIncrement());
            // Background work must not keep the process (or a JVM test run) alive.
            thread.setDaemon(true);
            return thread;
        }
    }
}
