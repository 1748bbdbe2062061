/*
 * Makes the browser go back one step at the page's request. It calls goBack on the browser and
 * replies "0" with an empty string. A null browser gets "1" with a "context is empty" message.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 入参<br>
 * <p>
 * 出参<br>
 */
public class OnWebviewGoBackBridge extends JsBridgeModel {
    public OnWebviewGoBackBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser mContext, JSONObject data) {
        if (mContext == null) {
            callback("1", "上下文为空", null);
            return;
        }
        // The reply after this call does not depend on whether there was any history to go back
        // to.
        mContext.goBack();
        callback("0", "success", "");
    }

    @Override
    public void release() {
    }
}
