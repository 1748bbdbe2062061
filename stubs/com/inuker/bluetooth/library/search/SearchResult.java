package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the inuker BLE library's SearchResult: one advertising device as the LE scanner
 * saw it (device, signal strength, raw advertisement bytes).
 */
public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    /** Name from the advertisement, used when the device itself has none to give. */
    private final String advertisedName;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord, String advertisedName) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.advertisedName = advertisedName;
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }

    public String getName() {
        String name = null;
        try {
            name = device != null ? device.getName() : null;
        } catch (SecurityException e) {
            // no BLUETOOTH_CONNECT permission: fall back to the advertised name
        }
        if (name == null || name.length() == 0) {
            name = advertisedName;
        }
        return name == null ? "" : name;
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", address=" + getAddress() + ", rssi=" + rssi + "}";
    }
}
