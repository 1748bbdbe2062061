/*
 * Locks the host activity to portrait or landscape as the page asks, then replies 0.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class ChangeScreenOrientationBridge extends JsBridgeModel{

    public ChangeScreenOrientationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);

    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        // A missing browser, payload or activity replies 400 and leaves the orientation unchanged.
        if (context == null || jsonObj == null || context.getActivity() == null) {
            callback("400", null, null);
            return;
        }
        // A missing orientation defaults to true, which means portrait, and only false selects
        // landscape. So {} gives portrait and {"orientation":false} gives landscape.
        if (jsonObj.optBoolean("orientation", true)) {
            context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            context.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The reply is sent straight after the orientation is requested.
        callback("0", "change orientation success", null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
