/*
 * Connection-state reply. data starts as an empty RespData, so its fields can be set directly.
 */
package com.selrivo.youpu.bluetooth;

public class JsBluetoothGetConnectStateResponse extends JsBaseResponse {
    public RespData data = new RespData();

    public static class RespData {

        public int state;

        public String name;
        public String identifier;
        public String errorCode;
    }

}
