/*
 * Singleton that forwards the fingerprint/password unlock screen and the fingerprint dialog to an
 * Injection supplied through init. Only the first init call is kept, and each forwarding method
 * returns without effect while no injection is set.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageInjectManager {
  private static PageInjectManager sInstance;

  private PageInjectManager() {
  }

  public static PageInjectManager getInstance() {
    if (sInstance != null) {
      return sInstance;
    }

    synchronized (PageInjectManager.class) {
      if (sInstance != null) {
        return sInstance;
      }

      sInstance = new PageInjectManager();
      return sInstance;
    }
  }

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    // The flag is set even when injection is null, so a null first init leaves both methods
    // permanently inert.
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  public void startFingerprintAuth(Context context) {
    if (mInjection == null) {
      return;
    }

    mInjection.startFingerprintAuth(context);
  }

  /**
   * Same guard as startFingerprintAuth: with no injection, no dialog is shown.
   */
  public void showFingerprintDialog(Activity activity) {
    if (mInjection == null) {
      return;
    }

    mInjection.showFingerprintDialog(activity);
  }

  public interface Injection {
    /**
     * 打开指纹/密码解锁界面
     */
    void startFingerprintAuth(Context context);
    void showFingerprintDialog(Activity activity);
  }
}
