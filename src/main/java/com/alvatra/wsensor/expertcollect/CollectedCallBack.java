/*
 * Callback pair: one delivers collected sensor data, the other reports a collection error.
 */
package com.alvatra.wsensor.expertcollect;

import com.alvatra.wsensor.expertcollect.entity.SensorData;

/**
 * 数据收集
 */
public interface CollectedCallBack {
    void informData(SensorData data);

    void onCollectAbnormal(String error);
}
