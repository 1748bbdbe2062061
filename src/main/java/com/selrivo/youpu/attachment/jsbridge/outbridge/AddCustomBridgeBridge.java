/*
 * Registers an extra JS bridge on the hosting browser. excuteFunction checks that both bridgeName
 * and bridgeClassKey are present and answers 400 if either is empty; otherwise invokeBridge passes
 * them to IWebBrowser.addCustomBridge and answers 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 添加自定义的js接口
 */

public class AddCustomBridgeBridge extends JsBridgeModel {

    private final String TAG = AddCustomBridgeBridge.class.getSimpleName();

    private IWebBrowser iWebBrowser;

    public AddCustomBridgeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        // Without a callback there is no way to answer the page, so nothing is registered.
        if (callback == null) {
            return;
        }
        this.iWebBrowser = context;
        String bridgeName = jsonObject.optString("bridgeName");
        // optString yields an empty string for a missing key, so absent and empty names both get
        // code 400.
        if (TextUtils.isEmpty(bridgeName)) {
            callback("400", null, null);
            return;
        }

        String bridgeClassKey = jsonObject.optString("bridgeClassKey");
        if (TextUtils.isEmpty(bridgeClassKey)) {
            callback("400", null, null);
            return;
        }

        invokeBridge(iWebBrowser.getActivity(), callback, bridgeName, bridgeClassKey);
    }

    private void invokeBridge(Context activitySelf, WVJBWebViewClient.WVJBResponseCallback callback, String bridgeName, String bridgeClassKey) {
        // Code 0 is sent as soon as addCustomBridge returns, with no further check of the
        // registration.
        iWebBrowser.addCustomBridge(bridgeName, bridgeClassKey);
        callback("0", null, null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
