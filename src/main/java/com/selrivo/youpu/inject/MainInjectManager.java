/*
 * Holds one process-wide hook object, set once through init, and hands out the JS bridge manager
 * that object supplies; getJsBridgeManager returns null until init has run.
 */
package com.selrivo.youpu.inject;

import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainInjectManager {

    //是否已初始化
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private static MainInjectManager sInstance;

    private Injection mInjection;


    private MainInjectManager() {
    }

    public static MainInjectManager getInstance() {
        if (sInstance == null) {
            synchronized (MainInjectManager.class) {
                if (sInstance == null)
                    sInstance = new MainInjectManager();
            }
        }

        return sInstance;
    }

    public void init(Injection injection) {
        // compareAndSet lets only the first init call store its injection; later calls, even with
        // a different object, return without effect.
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    public interface Injection {
        IJsBridgeManager getJsBridgeManager();
    }

    public IJsBridgeManager getJsBridgeManager() {
        return mInjection == null ? null : mInjection.getJsBridgeManager();
    }

}
