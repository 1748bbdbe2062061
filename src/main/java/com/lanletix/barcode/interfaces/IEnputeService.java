/*
 * Declares the sensor operations a caller can request, each taking a Context and returning
 * nothing; EnputeServiceImpl reports every outcome as a broadcast rather than a return value. A
 * sensor must be bound with bindSensor and connected with connectBle before the collect methods do
 * anything, and stopCollect ends the running collection.
 */
package com.lanletix.barcode.interfaces;

import android.content.Context;

/**
 * Readings are routed by the most recent collect call, so results follow whichever of collectVib,
 * collectTmp or collectRev was called last.
 */
public interface IEnputeService {

    /**
     * 搜索蓝牙设备
     *
     * @param context 上下文
     * @param searchTime 搜索时长
     * @param cycleTime 指定每隔多少毫秒，回调一次设备
     */
    void searchBleClient(Context context, int searchTime, int cycleTime);

    /**
     * 绑定传感器
     *
     * @param context 上下文
     * @param mac 传感器MAC地址
     */
    void bindSensor(Context context, String mac);

    /**
     * 连接蓝牙
     *
     * @param context 上下文
     * @param mac 传感器MAC地址
     */
    void connectBle(Context context, String mac);

    /**
     * 设备断开连接
     *
     * @param context 上下文
     */
    void disconnectBle(Context context);

    /**
     * 振动，加速度、速度、位移
     *
     * @param context 上下文
     * @param colType 采集类型(ACC-加速度,SPEED-速度,DIS-位移)
     * @param isWave 是否采集波形数据
     */
    void collectVib(Context context, String colType, boolean isWave);


    /**
     * 温度采集
     *
     * @param context 上下文
     * @param emissivity 传感器为EWG01P有效，传值默认为0.95
     */
    void collectTmp(Context context, String emissivity);

    /**
     * 测转速,目前只有EWG01P有效
     *
     * @param context 上下文
     */
    void collectRev(Context context);

    /**
     * 停止采集
     *
     * @param context 上下文
     */
    void stopCollect(Context context);

    /**
     * 注册连接监听
     *
     * @param context 上下文
     */
    void registerConnectStatusListener(Context context);

    /**
     * 释放
     *
     * @param context 上下文
     */
    void release(Context context);

    /**
     * 获取连接状态
     *
     * @param context 上下文
     */
    void getConnectStatus(Context context);

    /**
     * 获取绑定传感器设备
     *
     * @param context 上下文
     */
    void getBindedSensor(Context context);
}
