/*
 * Runs the push module's background tasks on one lazily built executor with two core and four
 * maximum threads, created through ThreadPoolManager under the name "push".
 */
package com.galnovex.pushlib;

import com.galnovex.cysatec.base.esn.util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The push module's worker pool, for the blocking work (token requests, vendor token calls) that
 * must stay off the main thread. Idle threads end after the pool's keep-alive time.
 */
public class ThreadPool {

    private static final int CORE_THREADS = 2;
    private static final int MAX_THREADS = 4;

    private final ThreadPoolExecutor executor;

    private ThreadPool() {
        executor = ThreadPoolManager.newThreadPool("push", CORE_THREADS, MAX_THREADS);
        // Even the two core threads may end when idle, so the pool holds no threads between bursts
        // of work.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Holder idiom: the pool is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class Holder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    public void execRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
