/*
 * Wraps the sensor library's CollectionUtil as a process-wide singleton. Each collect method first
 * runs filter, which requires a bound and connected sensor. It then records the kind of collection
 * in collectionTag, stores the caller's callback, builds an order from the current sensor's type
 * and starts it. Because the manager registers itself as CollectionUtil's callback, informData
 * forwards every reading to the callback matching the latest tag. The connection listener is kept
 * so release can unregister the same object.
 */
package com.lanletix.barcode.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.alvatra.wsensor.expertcollect.util.CollectionUtil;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

public class EnputeDataManager implements CollectedCallBack {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EnputeDataManager collectManager;
    private CollectedCallBack vibCallback;
    private CollectedCallBack tmpCallback;
    private CollectedCallBack revCallback;
    private Context context;
    private CollectionUtil collectUtil;
    /**
     * Decides which stored callback informData forwards to; each collect method sets it before
     * starting the order.
     */
    private CollectTag collectionTag;
    /**
     * Kept only so release can unregister the exact listener object passed to the library.
     */
    private BleConnectStatusListener connectStatusListener;


    /**
     * Passes this as CollectionUtil's callback, which is how readings reach informData.
     */
    private EnputeDataManager(Context context) {
        this.context = context;
        collectUtil = new CollectionUtil(context, this);
    }

    /**
     * Double-checked locking: only the first caller's context is stored, and later calls return
     * the same instance and ignore their argument.
     */
    public static EnputeDataManager getInstance(Context context) {
        if (collectManager == null) {
            synchronized (EnputeDataManager.class) {
                if (collectManager == null) {
                    collectManager = new EnputeDataManager(context);
                }
            }
        }
        return collectManager;
    }

    /**
     * 振动数据,使用时请在主线程调用
     * @param colType  ACC-加速度  SPEED-速度 DIS-位移
     * @param isWave 是否采集时域波
     */
    public void collectVib(Context context,String colType,boolean isWave,CollectedCallBack callBack) {
        // filter has already shown a Toast, so a rejected call returns without changing the tag or
        // the callback.
        if(filter()){
            return;
        }
        this.vibCallback = callBack;
        SenSorOrder mOrder;
        // Starts as acceleration, so "ACC" needs no reassignment; SPEED and DIS overwrite both the
        // type and the tag.
        String type = "COLLECTION_TYPE_ACCELERATION";
        if ("ACC".equals(colType)) {
            collectionTag = CollectTag.ACC;
        } else if ("SPEED".equals(colType)) {
            type = "COLLECTION_TYPE_SPEED";
            collectionTag = CollectTag.SPEED;
        } else if ("DIS".equals(colType)) {
            type = "COLLECTION_TYPE_DISPLACEMENT";
            collectionTag = CollectTag.DIS;
        }
        Sensor sensor = Sensor.getCurrentSensor(context);
        // Wave collection builds a waveform order, while plain collection builds a single-value
        // order; both are built from the current sensor's type.
        if (isWave) {

            mOrder = collectUtil.getWaveOrder(type, "00", "08", sensor.getSensorType());
        } else {
            mOrder = collectUtil.getVibOrder(sensor.getSensorType(), type, "00");
        }
        collectUtil.startCheck(sensor, mOrder);
    }

    /**
     * 温度采集 EWG01P传感器需要传emissivity，默认0.95
     * @param emissivity EWG01P必传，默认0.95
     */
    public void collectTmp(String emissivity, CollectedCallBack callBack) {
        if(filter()){
            return;
        }
        collectionTag = CollectTag.TMP;
        this.tmpCallback = callBack;
        Sensor sensor = Sensor.getCurrentSensor(context);
        // Every sensor gets "0.95" except EWG01P, which alone uses the caller's value; for
        // example, passing "0.90" for another sensor type still sends 0.95.
        SenSorOrder mOrder = collectUtil.getTmpOrder(sensor.getSensorType(), "0.95");
        if (sensor.getSensorType().equals("EWG01P")) {
            mOrder = collectUtil.getTmpOrder(sensor.getSensorType(), emissivity);
        }
        collectUtil.startCheck(sensor, mOrder);
    }

    /**
     * 测转速
     */
    public void collectRev(CollectedCallBack callBack) {
        if(filter()){
            return;
        }
        collectionTag = CollectTag.REV;
        this.revCallback = callBack;
        Sensor sensor = Sensor.getCurrentSensor(context);
        //自定义命令测转速功能
        if (!sensor.isEwg01p()) {
            Toast.makeText(context, "非EWG01P传感器,不具备测转速", Toast.LENGTH_SHORT).show();
            return;
        }
        SenSorOrder mOrder = collectUtil.getRevOrder(sensor.getSensorType());
        collectUtil.startCheck(sensor, mOrder);
    }

    @Override
    public void informData(SensorData data) {
        // ACC, SPEED and DIS share vibCallback; a null callback drops the reading silently.
        switch (collectionTag) {
            case ACC:
            case SPEED:
            case DIS:
                if(vibCallback!=null){
                    vibCallback.informData(data);
                }
                break;
            case TMP:
                if(tmpCallback!=null){
                    tmpCallback.informData(data);
                }
                break;
            case REV:
                if(revCallback!=null){
                    revCallback.informData(data);
                }
                break;
        }

    }

    @Override
    public void onCollectAbnormal(String message) {
        // Errors go to a Toast only and are never forwarded to the callers' callbacks.
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * 过滤判断
     */
    private boolean filter() {
        String address = getBindedSensor(context);
        if(TextUtils.isEmpty(address)){
            Toast.makeText(context,"未绑定传感器",Toast.LENGTH_SHORT).show();
            return true;
        }
        if(!ClientManager.getClientManager().isConnected(context)){
            Toast.makeText(context,"未连接传感器",Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public String getBindedSensor(Context context) {
        return ClientManager.getClientManager().getBindedSensor(context);
    }

    /**
     * No filter check, so it can be called even when no sensor is connected.
     */
    public void stopCollect() {
        collectUtil.stopCheckout();
    }

    /**
     * Registers against the address bound at call time; binding another sensor later leaves this
     * registration on the old address.
     */
    public void registerConnectStatusListener(BleConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
        ClientManager.getClient(context).registerConnectStatusListener(getBindedSensor(context), connectStatusListener);
    }

    /**
     * Unregisters only while a sensor is bound, using the stored listener; with no bound address
     * it does nothing.
     */
    public void release() {
        String address = getBindedSensor(context);
        if(!TextUtils.isEmpty(address)){
            ClientManager.getClient(context).unregisterConnectStatusListener(address, connectStatusListener);
        }
    }

    private enum CollectTag {
        ACC, SPEED, DIS, TMP, REV
    }
}
