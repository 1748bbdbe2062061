/*
 * Singleton that forwards logout handling to an Injection set through init. Only the first init
 * counts, and onLogout does nothing until a non-null injection is stored.
 */
package com.galnovex.cysatec.base.esn.inject;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserInjectManager {
  private static UserInjectManager sInstance;

  private UserInjectManager() {
  }

  public static UserInjectManager getInstance() {
    if (sInstance != null) {
      return sInstance;
    }

    synchronized (UserInjectManager.class) {
      if (sInstance != null) {
        return sInstance;
      }

      sInstance = new UserInjectManager();
      return sInstance;
    }
  }

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  /**
   * There is no return value or callback, so a caller cannot tell whether logout handling ran.
   */
  public void onLogout() {
    if (mInjection != null) {
      mInjection.onLogout();
    }
  }

  public interface Injection {
    /**
     * 注销退出
     */
    void onLogout();
  }
}
