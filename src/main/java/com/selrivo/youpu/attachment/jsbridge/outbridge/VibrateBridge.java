/*
 * Vibrates the device when the page asks and always replies "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.Util;

import org.json.JSONObject;

/**
 * 震动接口
 */
public class VibrateBridge extends JsBridgeModel {

    public VibrateBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // No parameter is read, so the page cannot change the 500 passed to Util.vibrate, and the
        // reply does not depend on whether vibration happened.
        Util.vibrate(500);
        callback("0",null,null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {

    }

}
