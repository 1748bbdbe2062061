package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for the inuker BLE library's connect answer: a request code and, on success, the
 * services the device offers.
 */
public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile profile);
}
