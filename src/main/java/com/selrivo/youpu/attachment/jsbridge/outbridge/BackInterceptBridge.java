/*
 * Lets a page take over the back button. excuteFunction stores the browser and the JS handler name
 * from the callback field, and acknowledges with 0 only when a name was given. After that,
 * onBackPressed consumes each back press and calls that JS handler instead of the default back
 * handling.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

import org.json.JSONObject;

/**
 * 返回拦截
 */
public class BackInterceptBridge extends JsBridgeModel {
    private IWebBrowser fragment;
    /**
     * Name of the JS function called on each back press; it is empty when the request had no
     * callback field.
     */
    private String callbackHandlerName;
    private static final String TAG = "BackInterceptBridge";

    public BackInterceptBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject jsonObject) {
        if (callback == null) {
            return;
        }
        this.fragment = fragment;
        callbackHandlerName = jsonObject.optString("callback");

        if (!TextUtils.isEmpty(callbackHandlerName)) {
            callback("0", null, null);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        // This relies on excuteFunction having stored fragment first, since callback alone is set
        // at construction.
        if (callback != null) {
            EsnLogger.i(TAG, String.format("onBackPressed callback is not null"));
            fragment.callJsMethod(callbackHandlerName, null);
            // With no handler name the page got no acknowledgement in excuteFunction, so code 0 is
            // sent here on every back press instead.
            if (TextUtils.isEmpty(callbackHandlerName)) {
                callback("0", null, null);
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void release() {

    }
}
