/*
 * Logs WebView load errors under the tag "webViewCLient". The legacy callback logs the description
 * and then runs the default handling, the request-based one only defers to the default, and HTTP
 * errors log a fixed "error" without calling the default handling.
 */
package com.galnovex.workmate.baselib;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewClientEx extends WebViewClient {

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        Log.e("webViewCLient",s);
        super.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        Log.e("webViewCLient","error");
    }
}
