/*
 * Singleton that forwards the upload of locally stored sign data to an Injection supplied once
 * through init. Before init, or if init got null, the upload request is silently dropped.
 */
package com.galnovex.cysatec.base.esn.inject;

import java.util.concurrent.atomic.AtomicBoolean;

public class SIgnInjectManager {
  private static SIgnInjectManager sInstance;

  private SIgnInjectManager() {
  }

  public static SIgnInjectManager getInstance() {
    if (sInstance != null) {
      return sInstance;
    }

    synchronized (SIgnInjectManager.class) {
      if (sInstance != null) {
        return sInstance;
      }

      sInstance = new SIgnInjectManager();
      return sInstance;
    }
  }

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    // A second init is ignored, so the first injection stays in place for as long as the static
    // singleton lives.
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  public void uploadLocalSignData() {
    if (mInjection == null) {
      return;
    }

    mInjection.uploadLocalSignData();
  }

  public interface Injection {
    /**
     * 上传离线签到
     */
    void uploadLocalSignData();
  }
}
