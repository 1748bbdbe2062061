/*
 * Builds ThreadPoolExecutors whose threads carry a readable name, so each pool's threads can be
 * told apart in thread dumps. The sizes passed in are normalized first: the core size is at least
 * 0 and the maximum size is at least 1 and at least the core size. An idle thread above the core
 * count ends after KEEP_ALIVE_SECONDS; with a core size of 0, that also applies to the single
 * worker thread.
 */
package com.galnovex.cysatec.base.esn.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the app's named thread pools.
 */
public class ThreadPoolManager {

    private static final long KEEP_ALIVE_SECONDS = 60L;

    private ThreadPoolManager() {
    }

    /**
     * A pool whose threads are named "name-pool-N". Tasks wait in an unbounded FIFO queue, so the
     * pool runs corePoolSize threads (one thread when corePoolSize is 0, which keeps tasks in
     * order); maxPoolSize bounds the pool if the queue is ever changed.
     */
    public static ThreadPoolExecutor newThreadPool(final String name, int corePoolSize, int maxPoolSize) {
        // Example: newThreadPool("x", -3, 0) gives core 0 and max 1, while ("upload", 2, 1) gives
        // core 2 and max 2. ThreadPoolExecutor would throw if max were below core or below 1.
        int core = Math.max(0, corePoolSize);
        int max = Math.max(Math.max(1, core), maxPoolSize);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(core, max, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
        return executor;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Numbering starts at 1, so the first thread of pool "upload" is "upload-pool-1". The
         * counter is per factory, and so per pool.
         */
        private final AtomicInteger count = new AtomicInteger(1);
        private final String prefix;

        NamedThreadFactory(String name) {
            // A null or empty name falls back to the prefix "esn-pool-".
            this.prefix = (name == null || name.length() == 0 ? "esn" : name) + "-pool-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.getAndIncrement());
            thread.setDaemon(false);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
