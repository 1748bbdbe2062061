/*
 * Collects facts about the phone and the app and returns them to a web page as a Jmodel serialized
 * by GsonUtils: maker, model, OS version, screen size and density, app version, app language and a
 * device id. Only a missing browser is rejected, with "400"; the JSON argument is not read.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.model.OutDeviceInfo;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import org.json.JSONObject;

public class DeviceInfoBridge extends JsBridgeModel {

    public DeviceInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser webBrower, JSONObject jsonObject) {
        if (webBrower == null) {
            callback("400", null, null);
            return;
        }

        OutDeviceInfo outDeviceInfo = new OutDeviceInfo();
        // The manufacturer is preferred, and the brand is used only when the manufacturer is
        // empty.
        outDeviceInfo.setBrand(TextUtils.isEmpty(Build.MANUFACTURER) ? Build.BRAND : Build.MANUFACTURER);
        outDeviceInfo.setModel(Build.MODEL);
        outDeviceInfo.setSystem(DeviceInfoUtils.getOSVersion());
        WindowManager systemService = (WindowManager) ESNBaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If no WindowManager is returned, the metrics keep their defaults and width, height and
        // ratio are reported as 0.
        if (systemService != null) {
            systemService.getDefaultDisplay().getMetrics(displayMetrics);
        }
        outDeviceInfo.setScreenWidth(displayMetrics.widthPixels);
        outDeviceInfo.setScreenHeight(displayMetrics.heightPixels);
        // density is the number of physical pixels per density-independent pixel, e.g. 3.0 on a
        // screen drawn at three pixels per dp.
        outDeviceInfo.setPixelRatio(displayMetrics.density);
        outDeviceInfo.setYZVersion(DeviceInfoUtils.getVersionName(ESNBaseApplication.getContext()));
        outDeviceInfo.setYZLanguage(MultiLanguageUtil.getInstance().getCurrentLanguage());
        outDeviceInfo.setDeviceId(Util.getDeviceId(ESNBaseApplication.getContext()));

        Jmodel jmodel = new Jmodel();
        jmodel.setData(outDeviceInfo);
        // The answer goes through callback.callback with the serialized Jmodel directly rather
        // than the code and message helper.
        callback.callback(GsonUtils.toJson(jmodel));
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
