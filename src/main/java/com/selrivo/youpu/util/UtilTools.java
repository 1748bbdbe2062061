/*
 * Chooses the first screen after launch. It reads a start page from the bundled web config and
 * resolves it to a URL. It then opens the native main screen when a user token exists, or
 * otherwise a web page with its navigation hidden, and always closes the calling activity.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnovex.workmate.baselib.MainActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;

import org.json.JSONObject;

public class UtilTools {
    private static final String TAG = "UtilTools";


    /**
     * 进入主页面
     */
    public static void goMain(Activity context) {
        String startPage = null;
        try {
            // Any failure while reading or parsing, including a config.json with no config object,
            // is caught and logged. That leaves startPage null, so the built-in default address is
            // used.
            String jsString = AssetsUtils.getAssetContent(context, "www/config.json");
            if (!TextUtils.isEmpty(jsString)) {
                JSONObject jsConfig = JsonUtil.getJsonObject(jsString);
                startPage = jsConfig.optJSONObject("config").optString("startPage");
            }
        } catch (Exception exception) {
            EsnLogger.e(TAG, "goMain error", exception);
        }
        EsnLogger.i(TAG, String.format("goMain startPage:%s", startPage));
        String url;
        if (TextUtils.isEmpty(startPage)) {
            url = "https://h5.example/h5-demo/";
        } else if (startPage.toLowerCase().startsWith("http")) {
            url = startPage;
        } else {
            url = "file:///android_asset/www/" + startPage;
        }
        UserInfoManager.getInstance().setExclusiveAppPath("file:///android_asset/www/app/index.html");
        // The resolved url is only used on the no-token branch.
        if (CustomUserInfoManager.getInstance().getUserToken() != null) {
            context.startActivity(new Intent(context, MainActivity.class));
        } else {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("extra_nav_hidden", true);
            context.startActivity(intent);
        }
        // Finished on both branches so the launching activity does not stay on the back stack.
        context.finish();
    }
}
