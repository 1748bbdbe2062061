/*
 * Looks up a key in the application-level meta-data of the calling app's own manifest entry and
 * returns it as a string or an int. Both methods follow the same steps. They return early on a
 * null context or an empty name, ask PackageManager for this package's ApplicationInfo with
 * GET_META_DATA, and read the key from its Bundle. Any failure is logged and the fallback value is
 * returned.
 */
package com.galnovex.sns.im.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MetaReader {

  private static final String TAG = "MetaReader";

  /**
   * read meta data
   *
   * @param ctx application context
   * @param name meta name
   */
  public static String readMetaData(Context ctx, String name) {

    if (ctx == null) {
      return null;
    }

    if (TextUtils.isEmpty(name)) {
      return null;
    }

    String resultString = null;

    try {

      PackageManager pm = ctx.getPackageManager();
      ApplicationInfo app = pm.getApplicationInfo(ctx.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle bundle = app.metaData;
      resultString = bundle.getString(name);

    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "packet name not found" + e);
    } catch (Exception e) {
      Log.e(TAG, "read meta exception" + e);
    }

    return resultString;
  }


  public static int readIntMetaData(Context ctx, String name) {

    int resultInt = 0;

    if (ctx == null) {
      return resultInt;
    }

    if (TextUtils.isEmpty(name)) {
      return resultInt;
    }

    try {

      PackageManager pm = ctx.getPackageManager();
      ApplicationInfo app = pm.getApplicationInfo(ctx.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle bundle = app.metaData;
      // Bundle.getInt yields 0 for an absent key, so a stored 0 cannot be told apart from a
      // missing key or a failed read.
      resultInt = bundle.getInt(name);

    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "packet name not found" + e);
    } catch (Exception e) {
      Log.e(TAG, "read meta exception" + e);
    }

    return resultInt;
  }

}
