/*
 * Lazily created singleton through which other modules reach the module that owns the main screen.
 * That module registers a MainActivityProvider, and startActivity and goMainActivity forward to
 * it. The provider sits in a concurrent map keyed by the interface's class name, so only one is
 * held at a time and a new registration replaces it. Without a registered provider both calls are
 * silently skipped.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * @desc 用于获取 MainActivity 所在模块的实现.
 */

public class MainActivityManager {


    private static MainActivityManager instance = null;

    private ConcurrentHashMap<String, Object> providers;

    private MainActivityManager() {
        providers = new ConcurrentHashMap<String, Object>();
    }

    public static MainActivityManager getInstance() {
        if (instance == null) {
            synchronized (MainActivityManager.class) {
                if (instance == null)
                    instance = new MainActivityManager();
            }
        }

        return instance;
    }

    /**
     * Returns this so the registration can be chained after getInstance.
     */
    public MainActivityManager registerMainActivityProvider(MainActivityProvider provider) {
        registerProvider(MainActivityProvider.class.getName(), provider);
        return this;
    }

    public MainActivityProvider getMainActivityProvider() {
        return (MainActivityProvider) providers.get(MainActivityProvider.class.getName());
    }

    public void startActivity(Context context) {
        if (getMainActivityProvider() != null) {
            getMainActivityProvider().startActivity(context);
        }
    }

    public void goMainActivity(Activity activity) {
        if (getMainActivityProvider() != null) {
            getMainActivityProvider().goMainActivity(activity);
        }
    }

    public interface MainActivityProvider {
        void startActivity(Context context);

        void goMainActivity(Activity activity);
    }

    private void registerProvider(String name, Object obj) {
        providers.put(name, obj);
    }
}
