package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for the inuker BLE library's connection-state listener: told
 * {@link com.inuker.bluetooth.library.Constants#STATUS_CONNECTED} or
 * {@link com.inuker.bluetooth.library.Constants#STATUS_DISCONNECTED} for the device it was
 * registered on.
 */
public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
