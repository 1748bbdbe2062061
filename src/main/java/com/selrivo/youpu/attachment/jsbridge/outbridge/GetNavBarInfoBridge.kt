/*
 * Reports to the page the pixel height of the browser's nav bar. It reports 0 when there is no bar
 * or when the bar is INVISIBLE or GONE.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import android.view.View
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import org.json.JSONObject

/**
 * 获取导航栏高度
 */
class GetNavBarInfoBridge(callBack: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callBack) {
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun release() {
    }

    override fun excuteFunction(context: IWebBrowser?, data: JSONObject?) {
        callback ?: return
        context ?: return
        val height: Int = if (context.navBar != null && context.navBar?.visibility == View.VISIBLE) {
            context.navBar?.height ?: 0
        } else {
            0
        }
        // The reply is code "0" with no message and a map holding the height, for example
        // {"height": 144} for a visible 144 px bar.
        callback("0", null, mapOf(Pair("height", height)))
    }
}
