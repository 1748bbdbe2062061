/*
 * Connect reply whose data field hides the base String data.
 */
package com.selrivo.youpu.bluetooth;

public class JsBluetoothConnectResponse extends JsBaseResponse {

    public RespData data;

    public static class RespData {
        public String name;
        public String identifier;
        public float RSSI;
    }

}
