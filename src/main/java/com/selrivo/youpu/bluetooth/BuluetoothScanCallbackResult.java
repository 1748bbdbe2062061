package com.selrivo.youpu.bluetooth;

import java.util.List;

/**
 * 扫描蓝牙设备返回接口
 */
public interface BuluetoothScanCallbackResult {

    /**
     * 设备扫描成功
     *
     * @param list 设备列表
     */
    void onLoad(List<JsBluetoothGetScanListResponse.RespData> list);

    /**
     * 设备扫描失败
     */
    void onFailResult(String string);
    /**
     * 设备扫描成功
     */
    void onSucessResult(List<JsBluetoothGetScanListResponse.RespData> list);

}
