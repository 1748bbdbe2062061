/*
 * Callback that reports a Bluetooth connection's status code for a device MAC.
 */
package com.alvatra.wsensor.expertcollect;

public interface BleConnectInf {
        void connectBleResponse(int statusCode, String deviceMac);
}
