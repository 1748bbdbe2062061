package com.inuker.bluetooth.library;

/**
 * Stand-in for the inuker BLE library's com.inuker.bluetooth.library.Constants (not served by any
 * registry): the request codes and connection states the project reads.
 */
public class Constants {

    /** A request finished. */
    public static final int REQUEST_SUCCESS = 0;
    /** A request failed (no adapter, no device, GATT refused the operation). */
    public static final int REQUEST_FAILED = -1;
    /** A request got no answer in time. */
    public static final int REQUEST_TIMEDOUT = -7;

    /** Passed to {@link com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener}. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    /** Returned by {@link BluetoothClient#getConnectStatus(String)}; same values as BluetoothProfile. */
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTING = 1;
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTING = 3;
}
