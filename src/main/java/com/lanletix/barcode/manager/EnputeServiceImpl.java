/*
 * Implements IEnputeService on top of the sensor library's ClientManager and EnputeDataManager,
 * reporting results as broadcast intents named by the Const.Action result actions, with values in
 * Bundle extras. When a precondition fails (Bluetooth off, no bound sensor) a Toast is shown and
 * usually nothing is broadcast. Collection calls hand EnputeDataManager a callback that turns each
 * reading into its own broadcast, so one request can produce many results. A single instance is
 * shared through a holder class.
 */
package com.lanletix.barcode.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alvatra.wsensor.expertcollect.BleConnectInf;
import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.alvatra.wsensor.expertcollect.util.DataUtil;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lanletix.barcode.contants.Const;
import com.lanletix.barcode.interfaces.IEnputeService;

public class EnputeServiceImpl implements IEnputeService {

    private EnputeServiceImpl() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    public static class EnputeServiceImplHolder {
        public static final EnputeServiceImpl instance = new EnputeServiceImpl();
    }

    public static EnputeServiceImpl getInstance() {
        return EnputeServiceImplHolder.instance;
    }

    @Override
    public void searchBleClient(final Context context, int searchTime, int cycleTime) {
        // With Bluetooth off the search never starts, and no broadcast is sent.
        if (!ClientManager.getClient(context).isBluetoothOpened()) {
            Toast.makeText(context, "蓝牙开关未打开,请在设置->蓝牙 中打开", Toast.LENGTH_LONG).show();
            return;
        }
        // Only onDeviceFounded acts, sending one broadcast per device; the start, stop and cancel
        // events produce nothing, so callers cannot tell from broadcasts when a search ends.
        SearchResponse searchResponse = new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                Log.i("devtag", "onDeviceFounded:" + device);
                Bundle bundle = new Bundle();
                bundle.putString("name", device.getName());
                bundle.putString("address", device.getAddress());
                bundle.putInt("rssi", device.rssi);
                bundle.putString("scanRecord", DataUtil.bytesToHex(device.scanRecord));
                sendBroadcast(context, Const.Action.ENPUTE_SEARCH_BLECLIENT_RESULT, bundle);
            }

            @Override
            public void onSearchStopped() {

            }

            @Override
            public void onSearchCanceled() {

            }
        };
        // searchTime and cycleTime go straight to the builder as the LE search duration and the
        // interval between device reports.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(searchTime, cycleTime)
                .build();
        ClientManager.getClient(context).search(request, searchResponse);
    }

    @Override
    public void bindSensor(Context context, String mac) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        String bindAddress = manager.getBindedSensor(context);
        if (!TextUtils.isEmpty(bindAddress)) {
            boolean isConnect = ClientManager.getClientManager().isConnected(context);
            if (isConnect) {
                ClientManager.getClientManager().disconnectBle(context, bindAddress);
            }
        }
        ClientManager.getClientManager().bindSensor(context, mac);
        sendBroadcast(context, Const.Action.ENPUTE_BIND_SENSOR_RESULT, null);
    }

    @Override
    public void connectBle(final Context context, String mac) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        String bindAddress = manager.getBindedSensor(context);
        if (TextUtils.isEmpty(bindAddress)) {
            Toast.makeText(context, "未绑定传感器", Toast.LENGTH_SHORT).show();
            return;
        }
        ClientManager.getClientManager().connectBle(context, mac, new BleConnectInf() {
            @Override
            public void connectBleResponse(int code, String msg) {
                // Code 0 broadcasts the sensor's details and -1 shows a Toast; any other code is
                // ignored with no broadcast.
                if (code == 0) {
                    Sensor sensor = Sensor.getCurrentSensor(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("sensorType", sensor.getSensorType());
                    bundle.putString("softCode", sensor.getSoftCode());
                    bundle.putString("snCode", sensor.getSnCode());
                    sendBroadcast(context, Const.Action.ENPUTE_CONNECT_BLE_RESULT, bundle);
                } else if (code == -1) {
                    Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void disconnectBle(Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        String bindAddress = manager.getBindedSensor(context);
        if (TextUtils.isEmpty(bindAddress)) {
            Toast.makeText(context, "未绑定传感器", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isConnect = ClientManager.getClientManager().isConnected(context);
        if (isConnect) {
            ClientManager.getClientManager().disconnectBle(context, bindAddress);
            sendBroadcast(context, Const.Action.ENPUTE_DISCONNECT_BLE_RESULT, null);
        }
    }

    @Override
    public void collectVib(final Context context, final String colType, final boolean isWave) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.collectVib(context,colType, isWave, new CollectedCallBack() {
            @Override
            public void informData(SensorData data) {
                // Wave readings report ele via String.valueOf plus the raw waveValue array; EWG01P
                // readings carry all three values, while other sensors carry only the one named by
                // colType.
                if (isWave) {
                    SensorData.VibWaveData vibWaveData = data.getVibWaveData();
                    Sensor currentSensor = Sensor.getCurrentSensor(context);
                    Bundle bundle = new Bundle();
                    bundle.putString("ele", String.valueOf(vibWaveData.getEle()));
                    bundle.putFloatArray("waveValue", vibWaveData.getWaveValue());
                    //EWG01P是全值，其他传感器只值位移/速度/加速度中的一个值
                    if (currentSensor.isEwg01p()) {
                        bundle.putString("accValue", String.valueOf(vibWaveData.getAccValue()));
                        bundle.putString("speedValue", String.valueOf(vibWaveData.getSpeedValue()));
                        bundle.putString("disValue", String.valueOf(vibWaveData.getDisValue()));
                    } else {
                        if ("ACC".equals(colType)) {
                            bundle.putString("accValue", String.valueOf(vibWaveData.getAccValue()));
                        } else if ("SPEED".equals(colType)) {
                            bundle.putString("speedValue", String.valueOf(vibWaveData.getSpeedValue()));
                        } else if ("DIS".equals(colType)) {
                            bundle.putString("disValue", String.valueOf(vibWaveData.getDisValue()));
                        }
                    }
                    sendBroadcast(context, Const.Action.ENPUTE_COLLECT_VIB_RESULT, bundle);

                } else {
                    // Plain readings carry ele and the single value for colType, already as
                    // strings; an unknown colType leaves only ele in the bundle.
                    SensorData.VibData vibData = data.getVibData();
                    Bundle bundle = new Bundle();
                    bundle.putString("ele", vibData.getEle());
                    //三个数据项只值位移/速度/加速度中的一个值
                    if ("ACC".equals(colType)) {
                        bundle.putString("accValue", vibData.getAccValue());
                    } else if ("SPEED".equals(colType)) {
                        bundle.putString("speedValue", vibData.getSpeedValue());
                    } else if ("DIS".equals(colType)) {
                        bundle.putString("disValue", vibData.getDisValue());

                    }
                    sendBroadcast(context, Const.Action.ENPUTE_COLLECT_VIB_RESULT, bundle);
                }
            }

            // EnputeDataManager forwards only informData to this callback, so this empty handler
            // is not reached through it; errors surface as the manager's Toast.
            @Override
            public void onCollectAbnormal(String error) {

            }
        });
    }

    @Override
    public void collectTmp(final Context context, String emissivity) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.collectTmp(emissivity, new CollectedCallBack() {
            @Override
            public void informData(SensorData data) {
                // Each temperature reading becomes its own broadcast with ele and tmpValue.
                SensorData.TmpData tmpData = data.getTmpData();
                Bundle bundle = new Bundle();
                bundle.putString("ele", tmpData.getEle());
                bundle.putString("tmpValue", tmpData.getTmpValue());
                sendBroadcast(context, Const.Action.ENPUTE_COLLECT_TMP_RESULT, bundle);
            }

            @Override
            public void onCollectAbnormal(String error) {

            }
        });
    }

    @Override
    public void collectRev(final Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.collectRev(new CollectedCallBack() {
            @Override
            public void informData(SensorData data) {
                // Only EWG01P sensors start a speed collection, so other sensors never reach this
                // handler.
                SensorData.RevData revData = data.getRevData();
                Bundle bundle = new Bundle();
                bundle.putString("ele", revData.getEle());
                bundle.putString("revValue", revData.getRevValue());
                sendBroadcast(context, Const.Action.ENPUTE_COLLECT_REV_RESULT, bundle);
            }

            @Override
            public void onCollectAbnormal(String error) {

            }
        });
    }

    @Override
    public void stopCollect(Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.stopCollect();
        sendBroadcast(context, Const.Action.ENPUTE_STOP_COLLECT_RESULT, null);
    }

    @Override
    public void registerConnectStatusListener(final Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.registerConnectStatusListener(new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String macAddr, int connectStatus) {
                Toast.makeText(context, "mac:", Toast.LENGTH_LONG).show();
                if (connectStatus == 0x10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("address", macAddr);
                    bundle.putInt("connectStatus", 1);
                    sendBroadcast(context, Const.Action.ENPUTE_CONNECT_EVENT, bundle);
                } else if (connectStatus == 0x20) {
                    Bundle bundle = new Bundle();
                    bundle.putString("address", macAddr);
                    bundle.putInt("connectStatus", 0);
                    sendBroadcast(context, Const.Action.ENPUTE_CONNECT_EVENT, bundle);
                    EnputeDataManager.getInstance(context).stopCollect();
                }
            }
        });
        sendBroadcast(context, Const.Action.ENPUTE_CONNECT_STATUS_LISTENER_RESULT, null);
    }

    @Override
    public void release(Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        manager.release();
        sendBroadcast(context, Const.Action.ENPUTE_RELEASE_RESULT, null);
    }

    @Override
    public void getConnectStatus(Context context) {
        boolean isConnect = false;
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        String bindAddress = manager.getBindedSensor(context);
        if (TextUtils.isEmpty(bindAddress)) {
            Toast.makeText(context, "未绑定传感器", Toast.LENGTH_SHORT).show();
        } else {
            isConnect = ClientManager.getClientManager().isConnected(context);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConnect", isConnect);
        sendBroadcast(context, Const.Action.ENPUTE_GET_CONNECT_STATUS_RESULT, bundle);
    }

    @Override
    public void getBindedSensor(Context context) {
        EnputeDataManager manager = EnputeDataManager.getInstance(context);
        String address = manager.getBindedSensor(context);
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        sendBroadcast(context, Const.Action.ENPUTE_GET_BINDED_SENSOR_RESULT, bundle);
    }


    /**
     * A null bundle sends an intent carrying only the action. The intent names no package, so any
     * receiver registered for the action gets it.
     */
    public void sendBroadcast(Context context, String action, Bundle bundle) {
        Intent it = new Intent(action);
        if (bundle != null) {
            it.putExtras(bundle);
        }
        context.sendBroadcast(it);
    }
}
