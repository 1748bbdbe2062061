/*
 * Drives an RFID plugin through broadcasts: connect and disConnect send implicit intents that
 * carry only an action, from the application context. Replies come back under the ActionFromPlugin
 * actions, and the RFIDReceiverMain that is registered on connect receives them. One lazily built
 * instance is shared by all callers.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.pda

import android.content.Intent

import com.selrivo.youpu.attachment.jsbridge.RFIDReceiverMain
import com.galnovex.cysatec.base.esn.ESNBaseApplication

import kotlin.LazyThreadSafetyMode

/**
 * pda rfid管理类
 */
class RFIDManager {

    private val receiver: RFIDReceiverMain

    /**
     * The constructor is private, so the companion's instance is the only way to get an object.
     */
    private constructor(receiver: RFIDReceiverMain = RFIDReceiverMain()) {
        this.receiver = receiver
    }

    object ActionToPlugin{
        const val ZEBRA_RFID_CONNECT = "com.lanletix.barcode.zabra.action.rfid.connect"
        const val ZEBRA_RFID_DISCONNECT = "com.lanletix.barcode.zabra.action.rfid.disconnect"
    }

    object ActionFromPlugin{
        const val ZEBRA_RFID_CONNECT_RESULT ="com.lanletix.barcode.zabra.action.rfid.connect.result"
        //扫码的返回内容
        const val ZEBRA_RFID_TAGS ="com.lanletix.barcode.zabra.action.rfid.tags"
    }

    fun connect() {
        sendBroadcastToPlugin(ActionToPlugin.ZEBRA_RFID_CONNECT)
        // The receiver is registered after the connect broadcast goes out, and a repeat connect
        // registers it again.
        RFIDReceiverMain.register(receiver, ESNBaseApplication.getContext())
    }

    fun disConnect() {
        sendBroadcastToPlugin(ActionToPlugin.ZEBRA_RFID_DISCONNECT)
    }

    private fun sendBroadcastToPlugin(action: String) {
        val intent = Intent(action)
        ESNBaseApplication.getContext().sendBroadcast(intent)
    }


    /**
     * SYNCHRONIZED lazy initialisation builds the singleton once, even when threads race for it.
     */
    companion object {
        //单例
        val instance: RFIDManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RFIDManager()
        }

    }
}
