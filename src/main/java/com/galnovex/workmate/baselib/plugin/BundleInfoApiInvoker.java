/*
 * Plugin that dispatches on the method name. "bundleInfoBridge" replies with app details,
 * "openSchema" opens a URL with ACTION_VIEW, and "getConfig" replies with the whole
 * www/config.json asset. Results go through the callback with code 0 for success and code 1 for an
 * unknown method or any exception, and ApiPlugInvokerCallbackImpl maps those codes to the page's
 * success or fail function.
 */
package com.galnovex.workmate.baselib.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.workmate.baselib.util.FileUtils;
import com.galnovex.workmate.baselib.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件
 * "bundleInfoBridge"[App名称，包名，版本号，icon，bundleID，appId，品牌，机型]
 * "openSchema"（url）
 * "getConfig"
 */
public class BundleInfoApiInvoker implements IApiPlugInvoker {


    @Override
    public void call(String method, PlugInvokerParameter parameter, IApiPlugInvokerCallback apiPlugInvokerCallback) {
        try {
            // A null method makes equals throw NullPointerException, which the outer catch turns
            // into a code 1 reply.
            if (method.equals("bundleInfoBridge")) {
                PackageManager packageManager = ESNBaseApplication.getContext().getPackageManager();
                // Package info is fetched only to reach applicationInfo for the launcher icon,
                // which goes into the reply as Base64.
                PackageInfo packageInfo = packageManager.getPackageInfo(ESNBaseApplication.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                Drawable drawable = applicationInfo.loadIcon(packageManager);
                String configJsonString = FileUtils.getFromAssets(ESNBaseApplication.getContext(), "www/config.json");
                JSONObject configJsonObject = new JSONObject(configJsonString);
                // getJSONObject throws when config.json has no "config" object, so a malformed
                // asset ends in the code 1 reply.
                JSONObject config = configJsonObject.getJSONObject("config");
                BundleInfo bundleInfo = new BundleInfo();
                bundleInfo.setIcon(ImageUtils.drawable2Base64(drawable));
                // Each config field is optional and falls back to an empty string. Brand and model
                // always come from android.os.Build rather than the config.
                if (config.has("appName")) {
                    bundleInfo.setAppName(config.getString("appName"));
                } else {
                    bundleInfo.setAppName("");
                }
                if (config.has("versionName")) {
                    bundleInfo.setVersion(config.getString("versionName"));
                } else {
                    bundleInfo.setVersion("");
                }
                if (config.has("packageName")) {
                    bundleInfo.setPackageName(config.getString("packageName"));
                } else {
                    bundleInfo.setPackageName("");
                }
                if (config.has("bundleID")) {
                    bundleInfo.setBundleID(config.getString("bundleID"));
                } else {
                    bundleInfo.setBundleID("");
                }
                if (config.has("appId")) {
                    bundleInfo.setAppId(config.getString("appId"));
                } else {
                    bundleInfo.setAppId("");
                }
                bundleInfo.setBrand(android.os.Build.BRAND);
                bundleInfo.setDevice(android.os.Build.MODEL);
                apiPlugInvokerCallback.onResult(0, bundleInfo.toJsonObject());
            } else if (method.equals("openSchema")) {//app跳转(url)
                // No callback is sent on success. A failure to start the activity, such as no app
                // handling the URL, is caught by the outer catch and answered with code 1.
                String url = parameter.getStr("url");
                Intent intent = new Intent();
                // NEW_TASK is needed because the intent is started from the application context
                // and not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                ESNBaseApplication.getContext().startActivity(intent);

            } else if (method.equals("getConfig")) {
                PackageManager packageManager = ESNBaseApplication.getContext().getPackageManager();
                String configJsonString = FileUtils.getFromAssets(ESNBaseApplication.getContext(), "www/config.json");
                JSONObject configJsonObject = new JSONObject(configJsonString);
                // Replies with the whole file, including the top-level keys, unlike
                // bundleInfoBridge, which reads only the "config" object.
                apiPlugInvokerCallback.onResult(0, configJsonObject);

            } else {
                // Unknown method names get code 1 with a "tag" field, so the page's fail function
                // runs.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tag", "Not Found Method");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiPlugInvokerCallback.onResult(1, jsonObject);
            }
        } catch (Exception e) {
            // Any exception is reduced to code 1 with a fixed tag. The exception message is
            // printed locally and not sent to the page.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tag", "log失败");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            apiPlugInvokerCallback.onResult(1, jsonObject);
        }

    }

}
