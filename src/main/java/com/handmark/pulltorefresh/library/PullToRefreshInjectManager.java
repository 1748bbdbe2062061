/*
 * Process-wide singleton that forwards preloaded-WebView requests to an Injection registered once
 * through init. getInstance creates the instance lazily with double-checked locking on the
 * volatile field. Before init runs, or if init was given null, getPreloadWebView returns null and
 * couldUsePreload returns false.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshInjectManager {

    private static volatile PullToRefreshInjectManager sInstance = null;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private PullToRefreshInjectManager() {
    }

    public static PullToRefreshInjectManager getInstance() {
        if (sInstance == null) {
            synchronized (PullToRefreshInjectManager.class) {
                if (sInstance == null) {
                    sInstance = new PullToRefreshInjectManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Injection injection) {
        // compareAndSet lets only the first init call store its injection; every later call
        // returns here and is ignored, so a first call with null leaves preloading off for the
        // life of the process.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }

        mInjection = injection;
    }

    public WebView getPreloadWebView(Context context, int mode) {
        Injection injection = mInjection;
        if (injection == null) return null;
        return injection.getPreloadWebView(context, mode);
    }

    public boolean couldUsePreload(Context context, int mode) {
        Injection injection = mInjection;
        if (injection == null) return false;
        return injection.couldUsePreload(context, mode);
    }

    public interface Injection {

        WebView getPreloadWebView(Context context, int mode);

        boolean couldUsePreload(Context context, int mode);
    }
}
