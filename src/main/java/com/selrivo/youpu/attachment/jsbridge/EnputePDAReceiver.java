/*
 * Receives the plugin's result broadcasts for every device command and hands each intent to
 * EnputePDAManager, where replies are handled further. One shared instance exists, created through
 * the holder class. register attaches it to the application context with a filter of all fourteen
 * result actions, and unRegister detaches it. Both methods swallow any exception, so callers get
 * no signal when registration or removal fails.
 */
package com.selrivo.youpu.attachment.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrivo.youpu.manager.EnputePDAManager;

/**
 * Enpute 广播
 */
public class EnputePDAReceiver extends BroadcastReceiver {

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, on the first
     * access to instance. JVM class initialization guarantees that this happens once.
     */
    public static class EnputePDAReceiverHolder {
        public static final EnputePDAReceiver instance = new EnputePDAReceiver();
    }

    /**
     * Actions the plugin broadcasts back. Each one is a command's result, except
     * ENPUTE_CONNECT_EVENT, which adds a status suffix for connection-state updates. register adds
     * every one of them, so a new action must be added both here and to the filter.
     */
    public static class ActionFromPlugin {
        // 扫描设备
        public static final String ENPUTE_SEARCH_BLECLIENT_RESULT = "com.lanletix.barcode.pams.searchBleClient.result";
        // 绑定传感器
        public static final String ENPUTE_BIND_SENSOR_RESULT = "com.lanletix.barcode.pams.bindSensor.result";
        // 连接设备
        public static final String ENPUTE_CONNECT_BLE_RESULT = "com.lanletix.barcode.pams.connectBle.result";
        // 断开连接
        public static final String ENPUTE_DISCONNECT_BLE_RESULT = "com.lanletix.barcode.pams.disconnectBle.result";
        // 监听传感器状态
        public static final String ENPUTE_REGISTER_DATA_LISTENER_RESULT = "com.lanletix.barcode.pams.registerDataListener.result";
        // 采集震动数据
        public static final String ENPUTE_COLLECT_VIB_RESULT = "com.lanletix.barcode.pams.collectVib.result";
        // 采集温度数据
        public static final String ENPUTE_COLLECT_TMP_RESULT = "com.lanletix.barcode.pams.collectTmp.result";
        // 采集转速数据
        public static final String ENPUTE_COLLECT_REV_RESULT = "com.lanletix.barcode.pams.collectRev.result";
        // 停止采集
        public static final String ENPUTE_STOP_COLLECT_RESULT = "com.lanletix.barcode.pams.stopCollect.result";
        // 监听设备连接状态
        public static final String ENPUTE_CONNECT_STATUS_LISTENER_RESULT = "com.lanletix.barcode.pams.registerConnectStatusListener.result";
        // 设备状态
        public static final String ENPUTE_CONNECT_EVENT = "com.lanletix.barcode.pams.registerConnectStatusListener.result.status";
        // 释放资源
        public static final String ENPUTE_RELEASE_RESULT = "com.lanletix.barcode.pams.release.result";
        // 返回设备连接状态
        public static final String ENPUTE_GET_CONNECT_STATUS_RESULT = "com.lanletix.barcode.pams.getConnectStatus.result";
        // 获取绑定传感器
        public static final String ENPUTE_GET_BINDED_SENSOR_RESULT = "com.lanletix.barcode.pams.getBindedSensor.result";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is filtered here: every intent that matches the filter is passed on unchanged.
        EnputePDAManager.onReceiveBroadcastFromPlugin(intent);
    }

    /**
     * Private, so the holder's instance is the only receiver, and unRegister removes the same
     * object that register added.
     */
    private EnputePDAReceiver() {
    }

    public static void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ActionFromPlugin.ENPUTE_SEARCH_BLECLIENT_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_BIND_SENSOR_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_CONNECT_BLE_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_DISCONNECT_BLE_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_REGISTER_DATA_LISTENER_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_COLLECT_VIB_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_COLLECT_TMP_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_COLLECT_REV_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_STOP_COLLECT_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_CONNECT_STATUS_LISTENER_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_CONNECT_EVENT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_RELEASE_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_GET_CONNECT_STATUS_RESULT);
            intentFilter.addAction(ActionFromPlugin.ENPUTE_GET_BINDED_SENSOR_RESULT);
            // Registered on the application context, so the receiver is not tied to the lifetime
            // of the activity passed in.
            context.getApplicationContext().registerReceiver(EnputePDAReceiverHolder.instance, intentFilter);
        } catch (Exception e) {
        }
    }

    public static void unRegister(Context context) {
        try {
            // Android throws IllegalArgumentException when a receiver that is not registered is
            // removed. The exception is caught and dropped, so a second call has no visible
            // effect.
            context.unregisterReceiver(EnputePDAReceiverHolder.instance);
        } catch (Exception e) {
        }
    }
}
