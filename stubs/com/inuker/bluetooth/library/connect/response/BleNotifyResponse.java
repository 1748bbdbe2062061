package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Stand-in for the inuker BLE library's notify answer: the request code of switching notifications
 * on, then every value the device notifies.
 */
public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
