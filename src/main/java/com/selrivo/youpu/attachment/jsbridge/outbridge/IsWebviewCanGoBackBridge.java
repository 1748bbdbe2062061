/*
 * Tells the page whether its WebView has history to go back to. It replies "0" with {"result":
 * true|false} taken from WebView.canGoBack(). If the browser is null it replies "1" with a
 * "context is empty" message.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 入参<br>
 * <p>
 * 出参<br>
 * result: webview的canGoBack的结果，布尔值
 */
public class IsWebviewCanGoBackBridge extends JsBridgeModel {
    public IsWebviewCanGoBackBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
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

        // A map is used so the reply serialises as {"result": boolean} without a dedicated class.
        Map<String, Object> res = new HashMap<>();
        // The answer reflects the WebView's history at this moment; it can change after later
        // navigation.
        res.put("result", mContext.getWebView().canGoBack());
        callback("0", "success", res);
    }

    @Override
    public void release() {
    }
}
