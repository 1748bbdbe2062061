/*
 * Answers a web page's request for the user's font size level by reading
 * FontSizeManager.fontSizeLevel and returning it to the JS side through the callback held by the
 * JsBridgeModel base. The result and release hooks are left empty.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.fontsize

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.manager.FontSizeManager

import org.json.JSONObject

/**
 *获取用户设置的字体等级接口
 */
class GetUserFontSizeBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    override fun excuteFunction(iWebBrowser: IWebBrowser?, data: JSONObject?) {

        // If data, the browser, its activity or its fragement is null, it returns without calling
        // back, so the page gets no reply.
        if (data == null || iWebBrowser == null || iWebBrowser.activity == null || iWebBrowser.fragement == null) {
            return
        }

        val dataMap = hashMapOf<String, Any>()
        // The reply carries the level under the "level" key, with code "0" and an empty message.
        dataMap["level"] = FontSizeManager.fontSizeLevel
        callback("0", "", dataMap)
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
