/*
 * Bridges JS interface calls to a separate PDA plugin and back through Android broadcasts.
 * sendBroadcastToPlugin maps a method name, plain or with the NCC prefix, to one of the
 * ActionToPlugin actions. It copies the relevant JSON fields into the intent extras and broadcasts
 * the intent from the application context. onReceiveBroadcastFromPlugin turns each recognized
 * result broadcast into the matching EnputeEvents object and posts it on the default EventBus.
 * Unknown method names and unknown actions are ignored.
 */
package com.selrivo.youpu.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.events.EnputeEvents;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class EnputePDAManager {

    /**
     * Outgoing intent actions; the receiver below matches replies named as these strings plus
     * .result, with a .result.status variant for connection status.
     */
    public static class ActionToPlugin {
        //搜索蓝牙设备
        public static final String ENPUTE_SEARCH_BLECLIENT = "com.lanletix.barcode.pams.searchBleClient";
        //绑定传感器
        public static final String ENPUTE_BIND_SENSOR = "com.lanletix.barcode.pams.bindSensor";
        //连接蓝牙传感器
        public static final String ENPUTE_CONNECT_BLE = "com.lanletix.barcode.pams.connectBle";
        //断开蓝牙链接
        public static final String ENPUTE_DISCONNECT_BLE = "com.lanletix.barcode.pams.disconnectBle";
        //采集振动
        public static final String ENPUTE_COLLECT_VIB = "com.lanletix.barcode.pams.collectVib";
        //采集温度
        public static final String ENPUTE_COLLECT_TMP = "com.lanletix.barcode.pams.collectTmp";
        //采集转速
        public static final String ENPUTE_COLLECT_REV = "com.lanletix.barcode.pams.collectRev";
        //停止采集
        public static final String ENPUTE_STOP_COLLECT = "com.lanletix.barcode.pams.stopCollect";
        //订阅蓝牙传感器状态
        public static final String ENPUTE_CONNECT_STATUS_LISTENER = "com.lanletix.barcode.pams.registerConnectStatusListener";
        //释放资源
        public static final String ENPUTE_RELEASE = "com.lanletix.barcode.pams.release";
        //是否连接状态
        public static final String ENPUTE_GET_CONNECT_STATUS = "com.lanletix.barcode.pams.getConnectStatus";
        //获得已经绑定的传感器
        public static final String ENPUTE_GET_BINDED_SENSOR = "com.lanletix.barcode.pams.getBindedSensor";
    }

    /**
     * 向PDA设备发送广播
     *
     * @param method JS调用的接口名
     */
    public static void sendBroadcastToPlugin(String method, JSONObject jsonObj) {
        // action stays null when the method matches no branch, which suppresses the broadcast at
        // the end.
        String action = null;
        Bundle bundle = new Bundle();
        // jsonObj is dereferenced only in branches that read fields, so a null jsonObj throws
        // there but not for methods such as stopCollect.
        if ("searchBleClient".equals(method) || "NCCsearchBleClient".equals(method)) {
            action = ActionToPlugin.ENPUTE_SEARCH_BLECLIENT;

            // optInt gives 0 for a missing or unconvertible key, and a 0 is left out of the
            // bundle; e.g. {"searchTime":5} sends only searchTime=5.
            int searchTime = jsonObj.optInt("searchTime");
            int searchCount = jsonObj.optInt("searchCount");

            if (searchTime != 0) {
                bundle.putInt("searchTime", searchTime);
            }

            if (searchCount != 0) {
                bundle.putInt("searchCount", searchCount);
            }
        } else if ("bindSensor".equals(method) || "NCCbindSensor".equals(method)) {
            action = ActionToPlugin.ENPUTE_BIND_SENSOR;

            // When address is absent, optString's empty result is still put in the bundle.
            String address = jsonObj.optString("address");
            bundle.putString("address", address);
        } else if ("connectBle".equals(method) || "NCCconnectBle".equals(method)) {
            action = ActionToPlugin.ENPUTE_CONNECT_BLE;

            String address = jsonObj.optString("address");
            bundle.putString("address", address);
        } else if ("disconnectBle".equals(method) || "NCCdisconnectBle".equals(method)) {
            action = ActionToPlugin.ENPUTE_DISCONNECT_BLE;
        } else if ("collectVib".equals(method) || "NCCcollectVib".equals(method)) {
            action = ActionToPlugin.ENPUTE_COLLECT_VIB;

            String collectionType = jsonObj.optString("collectionType");
            // savewave defaults to false; e.g. NCCcollectVib with {"collectionType":"a"} sends the
            // collectVib action with collectionType a and savewave false.
            boolean savewave = jsonObj.optBoolean("savewave", false);
            bundle.putString("collectionType", collectionType);
            bundle.putBoolean("savewave", savewave);
        } else if ("collectTmp".equals(method) || "NCCcollectTmp".equals(method)) {
            action = ActionToPlugin.ENPUTE_COLLECT_TMP;
            String emissivity = jsonObj.optString("emissivity");
            bundle.putString("emissivity", emissivity);
        } else if ("collectRev".equals(method) || "NCCcollectRev".equals(method)) {
            action = ActionToPlugin.ENPUTE_COLLECT_REV;
        } else if ("stopCollect".equals(method) || "NCCstopCollect".equals(method)) {
            action = ActionToPlugin.ENPUTE_STOP_COLLECT;
        } else if ("registerConnectStatusListener".equals(method) || "NCCregisterConnectStatusListener".equals(method)) {
            action = ActionToPlugin.ENPUTE_CONNECT_STATUS_LISTENER;
        } else if ("release".equals(method) || "NCCrelease".equals(method)) {
            action = ActionToPlugin.ENPUTE_RELEASE;
        } else if ("getConnectStatus".equals(method) || "NCCgetConnectStatus".equals(method)) {
            action = ActionToPlugin.ENPUTE_GET_CONNECT_STATUS;
        } else if ("getBindedSensor".equals(method) || "NCCgetBindedSensor".equals(method)) {
            action = ActionToPlugin.ENPUTE_GET_BINDED_SENSOR;
        }

        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            // The bundle is attached even when empty, which is the case for actions that take no
            // parameters.
            intent.putExtras(bundle);
            ESNBaseApplication.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 接收 PDA 设备广播
     */
    public static void onReceiveBroadcastFromPlugin(Intent intent) {
        // intent must be non-null; a null action matches no branch and is only logged.
        String action = intent.getAction();
        EsnLogger.i("dev", "主工程onReceive:" + action);
        if ("com.lanletix.barcode.pams.searchBleClient.result".equals(action)) {
            EnputeEvents.SearchBleClientEvent event = new EnputeEvents.SearchBleClientEvent();
            event.setName(intent.getStringExtra("name"));
            event.setAddress(intent.getStringExtra("address"));
            // Missing int extras default to 0 and missing string extras to null on the posted
            // event.
            event.setRssi(intent.getIntExtra("rssi", 0));
            event.setScanRecord(intent.getStringExtra("scanRecord"));

            // By default EventBus delivers the event synchronously on the posting thread, here the
            // thread that called this method.
            EventBus.getDefault().post(event);

        } else if ("com.lanletix.barcode.pams.bindSensor.result".equals(action)) {
            // For bind, disconnect, stopCollect, registerConnectStatusListener and release results
            // no extras are read; their events only signal completion.
            EventBus.getDefault().post(new EnputeEvents.BindSensorEvent());
        } else if ("com.lanletix.barcode.pams.connectBle.result".equals(action)) {
            EnputeEvents.ConnectBleEvent event = new EnputeEvents.ConnectBleEvent();
            event.setSensorType(intent.getStringExtra("sensorType"));
            event.setSoftCode(intent.getStringExtra("softCode"));
            event.setSnCode(intent.getStringExtra("snCode"));

            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.disconnectBle.result".equals(action)) {
            EventBus.getDefault().post(new EnputeEvents.DisconnectBleEvent());
        } else if ("com.lanletix.barcode.pams.registerDataListener.result".equals(action)) {
        } else if ("com.lanletix.barcode.pams.collectVib.result".equals(action)) {
            EnputeEvents.CollectVibEvent event = new EnputeEvents.CollectVibEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setAccValue(intent.getStringExtra("accValue"));
            event.setSpeedValue(intent.getStringExtra("speedValue"));
            event.setDisValue(intent.getStringExtra("disValue"));
            // Every vibration reading is passed on as the string in the intent, with no parsing
            // here.
            event.setWaveValue(intent.getStringExtra("waveValue"));
            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.collectTmp.result".equals(action)) {
            EnputeEvents.CollectTmpEvent event = new EnputeEvents.CollectTmpEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setTmpValue(intent.getStringExtra("tmpValue"));
            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.collectRev.result".equals(action)) {
            EnputeEvents.CollectRevEvent event = new EnputeEvents.CollectRevEvent();
            event.setEle(intent.getStringExtra("ele"));
            event.setRevValue(intent.getStringExtra("revValue"));
            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.stopCollect.result".equals(action)) {
            EventBus.getDefault().post(new EnputeEvents.StopCollectEvent());
        } else if ("com.lanletix.barcode.pams.registerConnectStatusListener.result".equals(action)) {
            EventBus.getDefault().post(new EnputeEvents.RegisterConnectStatusListenerEvent());
        } else if ("com.lanletix.barcode.pams.registerConnectStatusListener.result.status".equals(action)) {
            EnputeEvents.ConnectStatusEvent event = new EnputeEvents.ConnectStatusEvent();
            event.setAddress(intent.getStringExtra("address"));
            event.setStatus(intent.getIntExtra("connectStatus", 0));

            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.release.result".equals(action)) {
            EventBus.getDefault().post(new EnputeEvents.ReleaseEvent());
        } else if ("com.lanletix.barcode.pams.getConnectStatus.result".equals(action)) {
            EnputeEvents.GetConnectStatusEvent event = new EnputeEvents.GetConnectStatusEvent();
            // isConnect defaults to false when the extra is missing.
            event.setIsConnect(intent.getBooleanExtra("isConnect", false));
            EventBus.getDefault().post(event);
        } else if ("com.lanletix.barcode.pams.getBindedSensor.result".equals(action)) {
            EnputeEvents.GetBindedSensorEvent event = new EnputeEvents.GetBindedSensorEvent();
            event.setAddress(intent.getStringExtra("address"));
            EventBus.getDefault().post(event);
        }
    }
}
