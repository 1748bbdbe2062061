/*
 * Turns RFID broadcasts into EventBus events. register listens for a connect-result action and a
 * tags action, and onReceive routes each one to its handler. The handlers post RFIDConnectEvent or
 * RFIDGetTagEvent. A failed connection unregisters the receiver through the application context,
 * so removal only takes effect if the receiver was registered on that context.
 */
package com.selrivo.youpu.attachment.jsbridge

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.events.RFIDConnectEvent
import com.galnovex.cysatec.base.esn.events.RFIDGetTagEvent
import com.galnovex.cysatec.base.esn.log.EsnLogger

import de.greenrobot.event.EventBus

class RFIDReceiverMain : BroadcastReceiver() {

    private val TAG = "RFIDReceiverMain"

    companion object {
        @JvmStatic
        fun register(receiver: RFIDReceiverMain, context: Context) {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.lanletix.barcode.zabra.action.rfid.connect.result")
                intentFilter.addAction("com.lanletix.barcode.zabra.action.rfid.tags")
                context.registerReceiver(receiver, intentFilter)
            } catch (ex: Exception) {
            }
        }

        @JvmStatic
        fun unRegister(receiver: RFIDReceiverMain, context: Context?) {
            try {
                // A null context makes this a no-op. Unregistering a receiver that is not
                // registered on the context throws, and that is caught here.
                context?.unregisterReceiver(receiver)
            } catch (ex: Exception) {
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.lanletix.barcode.zabra.action.rfid.connect.result" -> {
                // The !! cannot fail here, because a matched action means intent was non-null.
                onConnectResult(intent!!)
            }
            "com.lanletix.barcode.zabra.action.rfid.tags" -> {
                onReceiveTagsFromPlugin(intent!!)
            }
        }
    }

    // 连接失败时注销接收器
    fun onConnectResult(data: Intent) {
        // A missing isConnected extra counts as failure.
        val success = data.getBooleanExtra("isConnected", false)
        EsnLogger.d(TAG, "onConnectResult: $success")
        EventBus.getDefault().post(RFIDConnectEvent(success))
        // The event is posted before unregistering, so subscribers learn of a failure too.
        if (!success) {
            try {
                unRegister(this, ESNBaseApplication.getContext())
            } catch (e: Exception) {
            }
        }
    }

    fun onReceiveTagsFromPlugin(data: Intent) {
        // tags is null when the extra is absent, and that null is passed on in the event.
        val tags = data.getStringArrayExtra("tags")
        EventBus.getDefault().post(RFIDGetTagEvent(tags))
    }
}
