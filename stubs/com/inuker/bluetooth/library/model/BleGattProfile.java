package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the inuker BLE library's BleGattProfile: the services a connected device offered
 * when its services were discovered.
 */
public class BleGattProfile {

    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = services == null ? new ArrayList<BluetoothGattService>() : new ArrayList<>(services);
    }

    /**
     * Returns Android's own BluetoothGattService objects, unlike the library, whose profile holds
     * and returns its own BleGattService models.
     */
    public List<BluetoothGattService> getServices() {
        return services;
    }

    /**
     * True when the device offers this characteristic inside this service.
     */
    public boolean containsCharacter(UUID service, UUID character) {
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(service)) {
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    if (c.getUuid().equals(character)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
