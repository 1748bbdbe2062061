/*
 * Eagerly created singleton holding one thread pool for HTTP work, built by ThreadPoolManager and
 * named after the class. execute passes tasks straight to that pool, and getThreadPoolExecutor
 * exposes the pool for direct use.
 */
package com.galnovex.cysatec.base.esn.http;

import com.galnovex.cysatec.base.esn.util.ThreadPoolManager;

import java.util.concurrent.ThreadPoolExecutor;

public class HttpThreadPoolExecutor {

    private static final String TAG = HttpThreadPoolExecutor.class.getSimpleName();

    private ThreadPoolExecutor mThreadPool;
    private static volatile HttpThreadPoolExecutor sInstance;

    // CPU核心数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 核心线程数
    private static final int CORE_POOL_SIZE = 0 >= CPU_COUNT ? 8 : CPU_COUNT + 1;
    // 最大线程数
    private static final int MAX_POOL_SIZE = 0 >= CPU_COUNT ? 12 : CPU_COUNT * 2 + 1;

    static {
        // Static initializers run in textual order, so this block must stay below the size
        // constants or the pool would be built from their unset zero values.
        sInstance = new HttpThreadPoolExecutor();
    }

    private HttpThreadPoolExecutor() {
        mThreadPool = ThreadPoolManager.newThreadPool(HttpThreadPoolExecutor.class.getSimpleName(),
                CORE_POOL_SIZE,
                MAX_POOL_SIZE);
    }

    public static HttpThreadPoolExecutor getInstance() {
        return sInstance;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mThreadPool;
    }

    public void execute(Runnable runnable) {
        mThreadPool.execute(runnable);
    }


}
