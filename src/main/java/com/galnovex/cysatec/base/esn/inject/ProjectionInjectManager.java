/*
 * Singleton that routes screen-projection work to an Injection set once through init.
 * getProjectionUrl asks it for a projection URL through an IHttpCallback, and startProjection
 * launches projection with a URL and JSDK version. Unlike startProjection, the URL request does
 * not fail silently when no injection is set; it reports an error to the callback instead.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.content.Context;

import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.netlibrary.HttpException;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProjectionInjectManager {
  private static ProjectionInjectManager sInstance;

  private ProjectionInjectManager() {
  }

  public static ProjectionInjectManager getInstance() {
    if (sInstance != null) {
      return sInstance;
    }

    synchronized (ProjectionInjectManager.class) {
      if (sInstance != null) {
        return sInstance;
      }

      sInstance = new ProjectionInjectManager();
      return sInstance;
    }
  }

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    // Only the first init takes effect, even if it passed null.
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  public void getProjectionUrl(String channelId,
                               String channelName,
                               String textContent,
                               IHttpCallback httpCallback) {
    if (mInjection != null) {
      mInjection.getProjectionUrl(channelId, channelName, textContent, httpCallback);
    } else if (null != httpCallback) {
      httpCallback.onError(new HttpException(0, new Exception("get url error, mInjection is null ")),
          "error");
    }
  }

  public void startProjection(Context context,
                              boolean advanceLogin,
                              String url,
                              String jsdkVersion) {
    // There is no error path here, so without an injection the request is dropped.
    if (mInjection != null) {
      mInjection.startProjection(context, advanceLogin, url, jsdkVersion);
    }
  }

  public interface Injection {
    void getProjectionUrl(String channelId,
                          String channelName,
                          String textContent,
                          IHttpCallback httpCallback);

    void startProjection(Context context,
                         boolean advanceLogin,
                         String url,
                         String jsdkVersion);
  }
}
