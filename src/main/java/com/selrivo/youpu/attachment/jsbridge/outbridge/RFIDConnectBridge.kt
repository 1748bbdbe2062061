/*
 * Connects the device's RFID reader at a web page's request and sends results back through two
 * channels. excuteFunction stores the browser and the name of the page's callback handler, then
 * checks a connected flag kept in the browser's data. If the reader is not yet connected, it
 * registers with EventBus and asks RFIDManager to connect. The connection result arrives as an
 * RFIDConnectEvent, which updates that flag and answers the original call. Each scanned batch
 * arrives as an RFIDGetTagEvent and is pushed to the named JavaScript handler. release disconnects
 * and unregisters, which ends both flows.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.app.Activity
import android.content.Intent

import com.lanletix.barcode.manager.ScanManager
import com.selrivo.pdascanlibrary.R
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.RFIDManager
import com.galnovex.cysatec.base.esn.MFragmentActivity
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.events.RFIDConnectEvent
import com.galnovex.cysatec.base.esn.events.RFIDGetTagEvent
import com.galnovex.cysatec.base.esn.log.EsnLogger
import com.galnovex.cysatec.base.esn.util.SystemUtil

import de.greenrobot.event.EventBus

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * RFID连接的key
 */
private const val KEY_RFID_IS_CONNECTED = "RFID_is_connected"
private const val TAG = "RFIDConnectBridge"
class RFIDConnectBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {
    /**
     * Set in excuteFunction and read by both event handlers; while it is null, events change
     * nothing on the browser.
     */
    var mIWebBrowser: IWebBrowser? = null
    /**
     * Name of the page's JavaScript handler that receives tag batches; optString gives an empty
     * string when the "callback" key is absent.
     */
    var mCallbackFunc: String? = null

    /**
     * EventBus calls this on the main thread. It stores the state under KEY_RFID_IS_CONNECTED so a
     * later connect request can see it, then answers with "0" and an isConnected map.
     */
    fun onEventMainThread(eventRFIDConnected: RFIDConnectEvent) {
        EsnLogger.i(TAG, "RFID连接结果: ${eventRFIDConnected.isConnected}")
        mIWebBrowser?.putData(KEY_RFID_IS_CONNECTED, eventRFIDConnected.isConnected)
        callback("0", "isConnected ${eventRFIDConnected.isConnected}", HashMap<String, Any>().apply {
            put("isConnected", eventRFIDConnected.isConnected)
        })
    }

    /**
     * Each tag event is sent as {"tags": [...]} to the handler named by mCallbackFunc, keeping the
     * tags in order; a null tag list gives an empty array.
     */
    fun onEventMainThread(event: RFIDGetTagEvent) {
        val dataJson = JSONObject()
        val tagsJsonArray = JSONArray()
        event.tags?.forEachIndexed { i, s ->
            tagsJsonArray.put(i, s)
        }
        dataJson.put("tags", tagsJsonArray)
        mIWebBrowser?.webViewClient?.callHandler(mCallbackFunc, dataJson)
    }

    private fun showProgressDialog(activity: Activity?) {
        if (activity != null && activity is MFragmentActivity) {
            activity.showProgressDialog(R.string.loading)
        }
    }

    private fun dismissProgressDialog(activity: Activity?) {
        if (activity != null && activity is MFragmentActivity) {
            activity.dismissProgressDialog()
        }
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun excuteFunction(context: IWebBrowser, json: JSONObject?) {
        // On devices that SystemUtil does not report as a PDA, the call returns without answering
        // the page.
        if (!SystemUtil.isPDA()) {
            return
        }
        if (json == null) {
            callback("400", "json is null", null)
            return
        }
        mCallbackFunc = json.optString("callback")
        mIWebBrowser = context
        // A stored true means a reader is already connected and is answered with "-1"; a missing
        // or false value lets the connect go ahead.
        if (context.getData(KEY_RFID_IS_CONNECTED) as Boolean? == true) {
            callback("-1", "rfid is connected", null)
            return
        }
        //初始化扫描管理
        ScanManager.init(mIWebBrowser?.activity)
        // Registering before connect lets a connect event posted during or after the connect call
        // reach this object.
        EventBus.getDefault().register(this)
        RFIDManager.instance.connect()
    }

    override fun release() {
        RFIDManager.instance.disConnect()
        EventBus.getDefault().unregister(this)
    }
}
