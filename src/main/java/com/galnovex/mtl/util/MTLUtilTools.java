/*
 * Launch and network helpers. goMain picks the next screen and then always finishes the calling
 * activity: MainActivity when a user token exists, otherwise a named Activity or
 * MTLWebBrowserActivity that carries the start URL. isNetworkAvailable answers from the active
 * network only.
 */
package com.galnovex.mtl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.mtl.MTLWebBrowserActivity;
import com.galnovex.workmate.baselib.MainActivity;

/**
 * @ClassName MTLUtilTools
 * @Description 顶层工具类
 */

public class MTLUtilTools {
    private final static String TAG = "MTLUtilTools";

    public static void goMain(Activity context, String startUrl, String className,
            int checkVersionType) {
        Intent mIntent = null;
        // An empty URL falls back to the bundled JsapiDemo page, and a relative one is placed
        // under the asset www folder, so index.html becomes the www path plus index.html. Anything
        // starting with http in any letter case is kept as written.
        if (TextUtils.isEmpty(startUrl)) {
            startUrl = "file:///android_asset/test/JsapiDemo.html";
        } else {
            if (!startUrl.toLowerCase().startsWith("http")) {
                startUrl = "file:///android_asset/www/" + startUrl;
            }
        }
        // A logged-in user goes straight to MainActivity without the url, nav or checkVersionType
        // extras, so the resolved start URL is not used on this path.
        if (CustomUserInfoManager.getInstance().getUserToken() != null) {
            mIntent = new Intent(context, MainActivity.class);
            context.startActivity(mIntent);
        } else {
            if (className != null && className.trim().length() > 0) {
                try {
                    // className must be a fully qualified Activity class name; if it cannot be
                    // found, MTLWebBrowserActivity is opened instead.
                    Class<?> clazz = Class.forName(className);
                    mIntent = new Intent(context, clazz);
                } catch (ClassNotFoundException e) {
                    Log.e("mtl", e.getMessage());
                    mIntent = new Intent(context, MTLWebBrowserActivity.class);
                    // TODO 自定义异常提示
                }
            } else {
                mIntent = new Intent(context, MTLWebBrowserActivity.class);
            }
            mIntent.putExtra("url", startUrl);
            mIntent.putExtra("extra_nav_hidden", true);
            mIntent.putExtra("checkVersionType", checkVersionType);
            context.startActivity(mIntent);
        }
        // Finishing here removes the launching screen from the back stack, whichever branch ran.
        context.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

}
