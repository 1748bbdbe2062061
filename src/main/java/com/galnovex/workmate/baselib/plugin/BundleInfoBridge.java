/*
 * Handles the bundleInfoBridge call from the WVJB web view bridge. excuteFunction reads the
 * "config" object of the www/config.json asset, copies five optional string fields with
 * empty-string defaults, adds device brand and model, and replies "0" with the result as a map.
 * Any failure replies "1" with the exception's message. excuteFunction_old builds the same reply
 * from PackageManager data instead of the asset.
 */
package com.galnovex.workmate.baselib.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.workmate.baselib.util.FileUtils;

import org.json.JSONObject;

/**
 * 插件
 * bundleInfoBridge[App名称，包名，版本号，bundleID，appId，品牌，机型]
 */
public class BundleInfoBridge extends JsBridgeModel {

    public BundleInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser iWebBrowser, JSONObject data) {
        try {

            String configJsonString = FileUtils.getFromAssets(iWebBrowser.getContext(),"www/config.json");
            JSONObject configJsonObject = new JSONObject(configJsonString);
            // A missing "config" object throws here, and the catch answers "1" with that message.
            JSONObject config = configJsonObject.getJSONObject("config");
            BundleInfo bundleInfo = new BundleInfo();
            // has() before getString keeps absent keys from throwing, so the reply always carries
            // all five fields.
            if (config.has("appName")){
                bundleInfo.setAppName(config.getString("appName"));
            } else {
                bundleInfo.setAppName("");
            }
            if (config.has("versionName")){
                bundleInfo.setVersion(config.getString("versionName"));
            } else {
                bundleInfo.setVersion("");
            }
            if (config.has("packageName")){
                bundleInfo.setPackageName(config.getString("packageName"));
            } else {
                bundleInfo.setPackageName("");
            }
            if (config.has("bundleID")){
                bundleInfo.setBundleID(config.getString("bundleID"));
            } else {
                bundleInfo.setBundleID("");
            }
            if (config.has("appId")){
                bundleInfo.setAppId(config.getString("appId"));
            } else {
                bundleInfo.setAppId("");
            }

            bundleInfo.setBrand(android.os.Build.BRAND);
            bundleInfo.setDevice(android.os.Build.MODEL);
            // The data is sent as a map with no message; the "0" status marks success.
            callback("0", null, bundleInfo.toMap());

        } catch (Exception e) {
            e.printStackTrace();
            callback("1", e.getMessage(), null);
        }
    }

    /**
     * Takes the label, version name and package name from the installed package; the package name
     * fills bundleID. appId and packageName are never set in this path.
     */
    public void excuteFunction_old(IWebBrowser iWebBrowser, JSONObject data) {
        try {
            PackageManager packageManager = iWebBrowser.getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(iWebBrowser.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            String packageName = applicationInfo.packageName;
            BundleInfo bundleInfo = new BundleInfo();
            bundleInfo.setAppName(appName);
            bundleInfo.setVersion(packageInfo.versionName);
            bundleInfo.setBrand(android.os.Build.BRAND);
            bundleInfo.setBundleID(packageName);
            bundleInfo.setDevice(android.os.Build.MODEL);
            callback("0", null, bundleInfo.toMap());

        } catch (Exception e) {
            e.printStackTrace();
            callback("1", e.getMessage(), null);
        }
    }


    /**
     * Neither hook has work to do, because the bridge keeps no state between calls.
     */
    @Override
    public void activityResult(int i, int i1, Intent intent) {
    }

    @Override
    public void release() {
    }

}
