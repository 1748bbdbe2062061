/*
 * Passes the page's preload flag, MDF URL and tenant id to WebBrowserManager.checkNeedPreload. It
 * replies "0"/"success" with an empty string as soon as that call returns. Missing context or data
 * replies "400" without calling the manager.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager
import org.json.JSONObject

/**
 * 是否预加载MDF
 */
class IsPreloadMDFBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun excuteFunction(context: IWebBrowser?, data: JSONObject?) {
        if (context == null || data == null) {
            callback("400", null, null)
        } else {
            // The opt readers default a missing isPreload to false and missing mdfUrl or tenantId
            // to "".
            val isPreload = data.optBoolean("isPreload")
            val mdfUrl = data.optString("mdfUrl")
            val tenantId = data.optString("tenantId")
            WebBrowserManager.getInstance().checkNeedPreload(isPreload, mdfUrl, tenantId)
            callback("0", "success", "")
        }
    }

    override fun release() {

    }
}
