/*
 * Registers a shake listener for the page, so that each shake calls the page handler named in the
 * request's callback field. One SensorManagerHelper is kept per bridge and reused across calls;
 * release stops and drops it, so the next call builds a new one.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.workbench.checking.utils.SensorManagerHelper;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 摇一摇监听
 */
public class ShakeBridge extends JsBridgeModel {

    private SensorManagerHelper sensorHelper;
    private String methodName;

    public ShakeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final  IWebBrowser context, JSONObject data) {
        if (context == null || data== null) {
            callback("400",null,null);
            return;
        }

        if (sensorHelper == null) {
            sensorHelper = new SensorManagerHelper(ESNBaseApplication.getContext());
        }
        // A later call replaces both the name and the listener on the same helper, so a shake
        // calls only the latest name; a missing key gives an empty name.
        methodName = data.optString("callback");
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                context.getWebViewClient().callHandler(methodName);
            }
        });
        sensorHelper.start();

        // Success is reported at registration, not when a shake happens.
        callback("0", "register shake listener successful", null);

    }



    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        if (sensorHelper != null) {
            sensorHelper.stop();
            sensorHelper = null;
        }
    }
}
