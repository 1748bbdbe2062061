/*
 * Disconnects the RFID reader at a page's request and answers only once the disconnection is
 * confirmed. excuteFunction subscribes to EventBus before calling RFIDManager.disConnect.
 * onEventMainThread replies when an RFIDConnectEvent reports the reader as no longer connected.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.RFIDManager
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.events.RFIDConnectEvent
import com.galnovex.cysatec.base.esn.log.EsnLogger

import de.greenrobot.event.EventBus
import org.json.JSONObject

private const val TAG = "RFIDDisconnectBridge"
class RFIDDisconnectBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        // The browser and payload are not used, so any call triggers a disconnect.
        EventBus.getDefault().register(this)
        RFIDManager.instance.disConnect()
    }

    override fun release() {
        EventBus.getDefault().unregister(this)
        RFIDManager.instance.disConnect()
    }

    /**
     * Events that report a connected reader are logged but not answered, so the page gets a reply
     * only for a disconnect.
     */
    fun onEventMainThread(event: RFIDConnectEvent) {
        EsnLogger.i(TAG, "RFID断开连接结果: ${event.isConnected}")
        if (!event.isConnected) {
            callback("0", "disconnected", null)
        }
    }
}
