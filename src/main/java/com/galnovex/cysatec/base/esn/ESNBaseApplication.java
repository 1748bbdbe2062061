/*
 * Static holder for the Application, its context and a Handler, all of which are set by init.
 */
package com.galnovex.cysatec.base.esn;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class ESNBaseApplication {

  private static Application mInstance;
  private static Context mContext;
  private static Handler mHandler;

  public static void init(Application application) {
    mInstance = application;
    mContext = application;
    // new Handler() binds to the calling thread's looper, so init must run on the main thread for
    // getMainHandler to live up to its name.
    mHandler = new Handler();
  }

  public static Application getInstance() {
    if (mInstance == null) {
      throw new RuntimeException("Not support calling this, before create app or after terminate app.");
    }
    return mInstance;
  }

  public static Context getContext() {
    return mContext;
  }

  public static Handler getMainHandler() {
    return mHandler;
  }
}
