/*
 * Puts the host activity back to the orientation the browser reports through getOrientation,
 * undoing a rotation a page asked for. It replies "0" with an empty data string. A missing browser
 * or activity gets "1" instead.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * web js恢复屏幕方向的bridge
 */
public class RestoreScreenOrientationBridge extends JsBridgeModel {

    public RestoreScreenOrientationBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject data) {
        if (null == browser || null == browser.getActivity()) {
            callback("1", "上下文为空", null);
            return;
        }
        // setRequestedOrientation is called only when the value differs, so a matching orientation
        // causes no new request.
        if (browser.getActivity().getRequestedOrientation() != browser.getOrientation()) {
            browser.getActivity().setRequestedOrientation(browser.getOrientation());
        }
        callback("0", "success", "");
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
