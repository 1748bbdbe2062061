/*
 * Closes the activity that hosts the current web page, when there is one, and then reports success
 * to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * 关闭当前webview
 */
public class CloseCurrentWebviewBridge extends JsBridgeModel {
    public CloseCurrentWebviewBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject params) {
        if(context != null && context.getActivity() != null) {
            context.getActivity().finish();
        }
        // Code "0" is sent even when no browser or activity was present, so the page cannot tell
        // whether anything closed.
        this.callback("0","",null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }
}
