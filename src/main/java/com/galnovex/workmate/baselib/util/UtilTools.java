/*
 * Reads www/config.json from the assets to choose a start page, a web engine and an optional
 * bootstrap activity, then opens the next screen and finishes the calling activity. When a user
 * token exists, MainActivity is started with no extras. Otherwise a browser or bootstrap activity
 * receives the resolved url and a flag that hides its navigation bar.
 */
package com.galnovex.workmate.baselib.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.workmate.baselib.MainActivity;
import com.galnovex.workmate.baselib.WebBrowserX5Activity;

import org.json.JSONObject;

public class UtilTools {
	/**
	 * The tag comes from the other UtilTools class; its simple name is also UtilTools, so log tags
	 * read the same.
	 */
	private final static String TAG = com.selrivo.youpu.util.UtilTools.class.getSimpleName();

    public static void goMain(Activity activity) {
        String startPage = null;
        String engine = null;
        String bootstrap = null;
        try {
            String config = AssetsUtils.getAssetContent(activity, "www/config.json");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = JsonUtil.getJsonObject(config);
                JSONObject configObject = json.optJSONObject("config");
                // If "config" is absent, optJSONObject gives null and this line throws; the catch
                // below logs it and all three values stay null.
                startPage = configObject.optString("startPage");
                engine = configObject.optString("engine");
                bootstrap = configObject.optString("bootstrap");
            }
        } catch (Exception e) {
            EsnLogger.e(TAG, "goMain error", e);
        }
        EsnLogger.i(TAG, String.format("goMain startPage:%s", startPage));
        if (TextUtils.isEmpty(startPage)) {
            startPage = "file:///android_asset/test/JsapiDemo.html";
        } else {
            if (!startPage.toLowerCase().startsWith("http")) {
                startPage = "file:///android_asset/www/" + startPage;
            }
        }
		Intent intent;
		// A logged-in user goes straight to MainActivity, and the url extras below are not added.
		if(CustomUserInfoManager.getInstance().getUserToken() != null){
			intent = new Intent(activity, MainActivity.class);
		}else{
			if (bootstrap != null && bootstrap.trim().length() > 0) {
				Class<?> cls = null;
				try {
					// bootstrap must be a fully qualified activity class name; when it cannot be
					// found, the default browser activity for the engine is used.
					cls = Class.forName(bootstrap);
					intent = new Intent(activity, cls);
				} catch (ClassNotFoundException e) {
					Log.e("mtl", e.getMessage());
					// The engine check ignores case, so "X5" also selects the X5 browser.
					intent = new Intent(activity, engine != null && engine.toLowerCase().equals("x5")
							? WebBrowserX5Activity.class : WebBrowserActivity.class);
				}
			} else {
				if (engine != null && engine.toLowerCase().equals("x5")) {
					intent = new Intent(activity, WebBrowserX5Activity.class);
				} else {
					intent = new Intent(activity, WebBrowserActivity.class);
				}
			}
			intent.putExtra("url", startPage);
			intent.putExtra("extra_nav_hidden", true);
		}
        activity.startActivity(intent);
        // Finishing removes the launching activity, so Back does not return to it.
        activity.finish();
    }
}
