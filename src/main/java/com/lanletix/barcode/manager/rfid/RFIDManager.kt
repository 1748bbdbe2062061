/*
 * Process-wide entry point for RFID events: it registers one shared RFIDReceiver to listen for
 * connect and disconnect requests, and sends the connection state and read tag IDs back as
 * broadcasts limited to the app's own package. Register before expecting events, and unregister
 * later with the same context.
 */
package com.lanletix.barcode.manager.rfid

import android.content.Context
import android.content.Intent

import com.lanletix.barcode.receiver.RFIDReceiver
import com.zebra.rfid.api3.TagData

import kotlin.jvm.JvmStatic
import kotlin.LazyThreadSafetyMode

/**
 * RFIDManager 的事件入口
 */
class RFIDManager private constructor(private val receiver: RFIDReceiver = RFIDReceiver()) {

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RFIDManager()
        }
    }

    /**
     * 注册实体RFID 扫描广播
     */
    fun registerReceiver(context: Context?) {
        RFIDReceiver.register(receiver, context)
    }

    /**
     * 反注册实体RFID 扫描广播
     */
    fun unRegisterReceiver(context: Context?) {
        RFIDReceiver.unRegister(receiver, context)
    }

    /**
     * 连接状态变化
     */
    fun onConnected(context: Context?, isConnected: Boolean) {
        val intent = Intent("com.lanletix.barcode.zabra.action.rfid.connect.result")
        intent.putExtra("isConnected", isConnected)
        // With a null context nothing is sent.
        context?.let {
            intent.setPackage(it.packageName)
            it.sendBroadcast(intent)
        }
    }

    fun onGetTags(context: Context?, tags: List<TagData>) {
        // Duplicate tag IDs collapse through the HashSet, so reads A, B, A send two IDs, in no
        // fixed order.
        val tagList = tags.map {
            it.tagID
        }.toHashSet().toTypedArray()
        val intent = Intent("com.lanletix.barcode.zabra.action.rfid.tags")
        intent.putExtra("tags", tagList)
        context?.let {
            intent.setPackage(it.packageName)
            it.sendBroadcast(intent)
        }
    }
}
