package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for the inuker BLE library's write answer: the request code of one characteristic write.
 */
public interface BleWriteResponse {

    void onResponse(int code);
}
