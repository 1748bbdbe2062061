/*
 * Loads a URL supplied by the page in the current WebView, after checking that it is an http or
 * https address.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import android.webkit.URLUtil

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 在当前WebView中加载url
 */
class WebviewLoadUrlBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        // A missing payload returns without answering.
        if (json == null) {
            return
        }
        val url = json.optString("url", "")
        // An empty or absent url fails this check, as do file or javascript addresses; each is
        // answered with "1".
        if (!URLUtil.isNetworkUrl(url)) {
            callback("1", "invalid param", null)
            return
        }
        // With no browser or WebView nothing loads, yet success is still reported.
        context?.webView?.loadUrl(url)

        callback("0", "success", "")
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
