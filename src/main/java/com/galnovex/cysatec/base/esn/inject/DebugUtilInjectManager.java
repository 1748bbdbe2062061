/*
 * Singleton that asks an Injection, set once through init, for the FlavorType of the running build
 * given a Context. Before init it returns null.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.content.Context;

import com.galnovex.cysatec.base.esn.util.FlavorType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * @desc 调试通用相关注入, 用于调试
 */

public class DebugUtilInjectManager {
  private static DebugUtilInjectManager sInstance;

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    // Later init calls are ignored once the flag is set.
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  public FlavorType getFlavorType(Context context) {
    if (mInjection == null) {
      return null;
    }

    return mInjection.getFlavorType(context);
  }

  private static DebugUtilInjectManager instance = null;

  private DebugUtilInjectManager() {
  }

  /**
   * Double-checked locking on the class creates the single instance the first time any caller asks
   * for it.
   */
  public static DebugUtilInjectManager getInstance() {
    if (instance == null) {
      synchronized (DebugUtilInjectManager.class) {
        if (instance == null) {
          instance = new DebugUtilInjectManager();
        }
      }
    }

    return instance;
  }

    public interface Injection {

        FlavorType getFlavorType(Context context);

    }

    /**
     * Generic single-value callback that delivers a result of type T through onResult.
     */
    public interface ICallback<T> {
        void onResult(T value);
    }
}
