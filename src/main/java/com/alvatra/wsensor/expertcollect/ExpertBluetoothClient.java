/*
 * Thin client built on the inuker BluetoothClient, forwarding the Android context to it unchanged.
 */
package com.alvatra.wsensor.expertcollect;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * 基于inuker-ble的封装客户端
 */
public class ExpertBluetoothClient extends BluetoothClient {

    public ExpertBluetoothClient(Context context) {
        super(context);
    }
}
