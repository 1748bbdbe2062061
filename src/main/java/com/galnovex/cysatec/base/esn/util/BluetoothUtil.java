/*
 * Reports whether Bluetooth is on, reading the default adapter fresh on each call.
 */
package com.galnovex.cysatec.base.esn.util;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth adapter state.
 */
public class BluetoothUtil {

    private BluetoothUtil() {
    }

    /**
     * True when the device has a Bluetooth adapter and it is switched on. A missing adapter or a
     * refused permission gives false.
     */
    public static boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The short-circuit keeps isEnabled from being called on a device that has no adapter.
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }
}
