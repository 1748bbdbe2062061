/*
 * Scan reply carrying a list of found devices, starting empty.
 */
package com.selrivo.youpu.bluetooth;

import java.util.ArrayList;
import java.util.List;

public class JsBluetoothGetScanListResponse extends JsBaseResponse {

    /**
     * Starts as an empty list, so callers can add devices without a null check.
     */
    public List<RespData> data = new ArrayList<RespData>();

    public static class RespData {
        public int type;//1再次连接2首次激活
        public String name;
        public int state;
        public String identifier;
        public float RSSI;
        public boolean isPaired;

        /**
         * toString leaves out type and isPaired, showing only name, state, identifier and RSSI.
         */
        @Override
        public String toString() {
            return "RespData{" +
                    "name='" + name + '\'' +
                    ", state=" + state +
                    ", identifier='" + identifier + '\'' +
                    ", RSSI=" + RSSI +
                    '}';
        }
    }

}
