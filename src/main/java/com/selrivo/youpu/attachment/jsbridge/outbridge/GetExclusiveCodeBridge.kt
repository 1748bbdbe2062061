/*
 * Fetches an exclusive code from WorkbenchManager and relays the outcome to the page. Missing
 * context or data answers "400" at once. Otherwise the reply comes later, from onResult. There,
 * isSuccess 1 means result is a JSON envelope, and only an envelope "code" of 200 yields
 * "0"/"success". Every other outcome answers "-1".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.inject.WorkbenchManager
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback
import com.galnovex.cysatec.base.esn.util.GsonUtils
import org.json.JSONObject

class GetExclusiveCodeBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, data: JSONObject?) {
        if (context == null || data == null) {
            callback("400", null, null)
            return
        }
        // The reply is sent from onResult, so each call gets exactly one response from this
        // branch, whenever the manager reports back.
        WorkbenchManager.getInstance().getExclusiveCode(object : ExecCallback<String>{
            override fun onPreExecute() {

            }

            override fun onResult(isSuccess: Int, result: String?) {
                val params = HashMap<String, Any>()
                if (isSuccess == 1) {
                    val source = GsonUtils.toObject(result, JSONObject::class.java)
                    // optInt gives 0 and optString gives "" for missing fields, so an envelope
                    // without "code" falls through to the failure branch.
                    val code = source.optInt("code")
                    val dataObj = source.optString("data")
                    val message = source.optString("message")
                    if (code == 200){
                        // On success, the page receives the envelope's "data" string under the key
                        // "code", for example {"code": "<data>"}.
                        params["code"] = dataObj
                        callback("0", "success", params)
                    }else{
                        // On failure, the raw "data" string is passed as the response data,
                        // instead of a map.
                        callback("-1", "faild", dataObj)
                    }
                } else {
                    // When isSuccess is not 1, the unparsed result string is forwarded as-is.
                    callback("-1", "faild", result)
                }
            }

        })
    }


    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {}
}
