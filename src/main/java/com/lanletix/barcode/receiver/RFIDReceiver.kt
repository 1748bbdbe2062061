/*
 * Receives the in-app connect and disconnect broadcasts and turns them into calls on an
 * RFIDHandler that this receiver instance owns. The companion registers and unregisters a receiver
 * for just those two actions.
 */
package com.lanletix.barcode.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.lanletix.barcode.manager.rfid.RFIDHandler

/**
 * RFID广播接收
 */
class RFIDReceiver : BroadcastReceiver() {

    companion object {
        fun register(receiver: RFIDReceiver, context: Context?) {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.lanletix.barcode.zabra.action.rfid.connect")
                intentFilter.addAction("com.lanletix.barcode.zabra.action.rfid.disconnect")
                // From API 33 a registered receiver needs an export flag; not exported keeps other
                // apps from sending it these actions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context?.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    context?.registerReceiver(receiver, intentFilter)
                }
            } catch (e: Exception) {
            }
        }

        fun unRegister(receiver: RFIDReceiver, context: Context?) {
            try {
                // Unregistering a receiver that isn't registered throws, and the catch drops that,
                // so repeated calls don't crash.
                context?.unregisterReceiver(receiver)
            } catch (e: Exception) {
            }
        }
    }

    private var rfidHandler: RFIDHandler = RFIDHandler()

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.lanletix.barcode.zabra.action.rfid.connect" -> {
                rfidHandler.onCreate(context)
            }

            "com.lanletix.barcode.zabra.action.rfid.disconnect" -> {
                // The handler is disconnected first, then disposed.
                rfidHandler.disconnect()
                rfidHandler.dispose()
            }
        }
    }

}
