package com.selrivo.youpu.bluetooth;

/**
 *蓝牙状态返回接口
 */
public interface BluetoothStateCallbackResult {

    /**
     * 返回接口
     *
     * @param bluetoothState 蓝牙状态
     */
    void callBack(int bluetoothState);
}
