/*
 * Answers the page's bridge call with a local file URL for the bundled workbench page. It picks
 * the "workbench_new" folder only when assets/www contains that entry and a non-empty
 * "workbench_version" is stored in shared preferences. Otherwise it picks "workbench".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import android.text.TextUtils
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil
import org.json.JSONObject

class GetAppH5LocationPathBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun excuteFunction(context: IWebBrowser?, data: JSONObject?) {
        // When either argument is null, the method returns before any callback, so no response is
        // sent.
        if (context == null || data == null) return

        val version: String? = SharedPreferencesUtil.getString(context.getContext(), "workbench_version", "")
        val parms = HashMap<String, Any>()
        // The "== true" check turns every null along the chain (no context, or no asset listing)
        // into false, which selects the older folder.
        val isExecuteCloud = context.getContext()?.assets?.list("www")?.toList()?.contains("workbench_new") == true
        val pathName = if (isExecuteCloud && !TextUtils.isEmpty(version)) {
            "workbench_new"
        } else {
            "workbench"
        }
        parms["path"] = "file:///android_asset/www/$pathName/index.html#/workbench/login"
        callback("0", "success", parms)
    }

    override fun release() {

    }
}
