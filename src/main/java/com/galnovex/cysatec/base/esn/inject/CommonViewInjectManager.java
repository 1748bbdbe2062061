/*
 * Singleton gateway that lets another module supply the quick-action panel. init stores one
 * Injection, and showQuickActionPanel forwards the activity, anchor view and callback to it. Only
 * the first init call takes effect. Calls made before init, or after an init with null, return
 * without showing anything.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.app.Activity;
import android.view.View;

import com.galnovex.cysatec.base.esn.interfaces.IQuickActionHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommonViewInjectManager {
    private static CommonViewInjectManager sInstance;

    private CommonViewInjectManager() {
    }

    public static CommonViewInjectManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (CommonViewInjectManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new CommonViewInjectManager();
            return sInstance;
        }
    }

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    public void init(Injection injection) {
        // compareAndSet flips the flag only once, so a later init with a different injection is
        // ignored instead of replacing the first.
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }

        mInjection = injection;
    }

    public void showQuickActionPanel(Activity activity,
                                     View anchor,
                                     IQuickActionHandler callback) {
        if (mInjection == null) {
            return;
        }

        mInjection.showQuickActionPanel(activity, anchor, callback);
    }

    public interface Injection {
        /**
         * 显示快捷
         */
        void showQuickActionPanel(Activity activity,
                                  View anchor,
                                  IQuickActionHandler callback);
    }
}
