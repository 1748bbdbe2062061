/*
 * Handles a web page's request to open an app. The JSON payload is mapped onto an AppLight and
 * handed to WorkbenchManager.opneExclusiveApp, together with the current activity and the source
 * tag "workbench". The page is answered through an OpenAppPageListener, so the reply comes when
 * the open step reports back, not when excuteFunction returns.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.workbench.model.AppLight
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.contants.ESNConstants
import com.galnovex.cysatec.base.esn.inject.WorkbenchManager
import com.galnovex.cysatec.base.esn.listener.OpenAppPageListener
import com.galnovex.cysatec.base.esn.task.MAsyncTask
import com.galnovex.cysatec.base.esn.util.GsonUtils

import org.json.JSONObject

/**
 * 打开专有云独立APP
 */
class OpenExclusiveAppBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        // A missing browser or payload is answered with "400" and nothing else runs, since both
        // the activity and the app description are needed.
        if (context == null || json == null) {
            callback("400", null, null)
            return
        }
        // GsonUtils maps the whole payload object onto AppLight fields, and the nullable cast
        // passes a failed mapping on as null.
        val appLight = GsonUtils.toObject(json, AppLight::class.java)
        WorkbenchManager.getInstance().opneExclusiveApp(
                context.activity, appLight as AppLight?, "workbench",
                object : OpenAppPageListener {
                    // Nothing is reported before opening; the page waits for onOpenAppPage.
                    override fun onPreOpenAppPage(msg: MAsyncTask.TaskMessage?, requestInterface: ESNConstants.RequestInterface?) {

                    }

                    // Reports "0" whatever the msg or msg1 values handed in.
                    override fun onOpenAppPage(msg: MAsyncTask.TaskMessage?, requestInterface: ESNConstants.RequestInterface?, msg1: String?) {
                        callback("0", "success", "")
                    }
                })
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }

}
