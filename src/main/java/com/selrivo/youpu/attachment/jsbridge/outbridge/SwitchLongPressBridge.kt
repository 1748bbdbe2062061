/*
 * Turns long-press handling in the page's browser on or off from an integer "enabled" flag.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 切换网页长按功能开关
 */
class SwitchLongPressBridge(val callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        if (context == null || json == null) {
            callback("400", null, null)
            return
        }

        // optInt gives 0 for a missing key, so an absent flag turns long press off; the string "1"
        // also parses to 1.
        val enabled = json.optInt("enabled")

        if (enabled == 0){
            context.switchLongPress(false)
            callback("0", null, null)
        }else if (enabled == 1){
            context.switchLongPress(true)
            callback("0", null, null)
        }else{
            // Any value other than 0 or 1, such as 2, leaves the setting unchanged and is answered
            // with "1".
            callback("1", "invalid param", null)
        }
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
