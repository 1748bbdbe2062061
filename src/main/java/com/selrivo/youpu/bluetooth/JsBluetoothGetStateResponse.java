/*
 * Adapter-state reply. data starts non-null with state 0.
 */
package com.selrivo.youpu.bluetooth;

public class JsBluetoothGetStateResponse extends JsBaseResponse {
    public RespData data = new RespData();

    public static class RespData {
        public int state;

    }


}
