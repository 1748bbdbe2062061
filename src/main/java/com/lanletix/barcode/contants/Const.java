/*
 * Holds the string constants shared by the barcode module: a log tag and the intent action names
 * used for broadcasts. For each sensor operation a request action is paired with a partner ending
 * in ".result", and EnputeServiceImpl broadcasts that result name after handling the matching
 * IEnputeService call, with any values carried as Bundle extras.
 */
package com.lanletix.barcode.contants;

public class Const {
    /**
     * Logging tag kept in its own nested class; EnputeServiceImpl logs found devices under a
     * separate literal tag rather than this one.
     */
    public static class Log {
        public static final String TAG = "pdascan";
    }

    /**
     * Intent action names, matched by exact text, so changing one string breaks every sender or
     * receiver still using the old text.
     */
    public static class Action {
        public static final String ACTION_ON_BARCODE_EVENT = "com.lanletix.barcode.ACTION_ON_BARCODE_EVENT";
        public static final String ACTION_ON_FAILURE_EVENT = "com.lanletix.barcode.ACTION_ON_FAILURE_EVENT";

        public static final String ZEBRA_RFID_CONNECT = "com.lanletix.barcode.zabra.action.rfid.connect";
        public static final String ZEBRA_RFID_DISCONNECT = "com.lanletix.barcode.zabra.action.rfid.disconnect";
        public static final String ZEBRA_RFID_TAGS = "com.lanletix.barcode.zabra.action.rfid.tags";
        public static final String ZEBRA_RFID_CONNECT_RESULT = "com.lanletix.barcode.zabra.action.rfid.connect.result";
        public static final String ACTION_ZEBRA_INTENT_FILTER = "com.lanletix.barcode.zebra.ACTION";

        public static final String ENPUTE_CONNECT_STATUS_LISTENER = "com.lanletix.barcode.pams.registerConnectStatusListener";
        /**
         * Sent right after the listener is set, with no extras, whether or not a sensor is bound.
         */
        public static final String ENPUTE_CONNECT_STATUS_LISTENER_RESULT = "com.lanletix.barcode.pams.registerConnectStatusListener.result";
        /**
         * Broadcast on each listener status change, with extras address and connectStatus (1 or
         * 0); its text extends the result action's text.
         */
        public static final String ENPUTE_CONNECT_EVENT = "com.lanletix.barcode.pams.registerConnectStatusListener.result.status";

        public static final String ENPUTE_SEARCH_BLECLIENT = "com.lanletix.barcode.pams.searchBleClient";
        /**
         * One broadcast per device found during a search, with extras name, address, rssi and
         * scanRecord as a hex string.
         */
        public static final String ENPUTE_SEARCH_BLECLIENT_RESULT = "com.lanletix.barcode.pams.searchBleClient.result";

        public static final String ENPUTE_BIND_SENSOR = "com.lanletix.barcode.pams.bindSensor";
        public static final String ENPUTE_BIND_SENSOR_RESULT = "com.lanletix.barcode.pams.bindSensor.result";

        public static final String ENPUTE_CONNECT_BLE = "com.lanletix.barcode.pams.connectBle";
        /**
         * Sent only on a successful connect (code 0), with extras sensorType, softCode and snCode.
         */
        public static final String ENPUTE_CONNECT_BLE_RESULT = "com.lanletix.barcode.pams.connectBle.result";

        public static final String ENPUTE_DISCONNECT_BLE = "com.lanletix.barcode.pams.disconnectBle";
        /**
         * Sent only when a sensor was connected and has just been disconnected.
         */
        public static final String ENPUTE_DISCONNECT_BLE_RESULT = "com.lanletix.barcode.pams.disconnectBle.result";

        public static final String ENPUTE_GET_CONNECT_STATUS = "com.lanletix.barcode.pams.getConnectStatus";
        /**
         * Carries the boolean extra isConnect, which is false when no sensor is bound.
         */
        public static final String ENPUTE_GET_CONNECT_STATUS_RESULT = "com.lanletix.barcode.pams.getConnectStatus.result";

        public static final String ENPUTE_GET_BINDED_SENSOR = "com.lanletix.barcode.pams.getBindedSensor";
        /**
         * Carries the extra address, the bound sensor's address exactly as the library returns it.
         */
        public static final String ENPUTE_GET_BINDED_SENSOR_RESULT = "com.lanletix.barcode.pams.getBindedSensor.result";

        public static final String ENPUTE_COLLECT_VIB = "com.lanletix.barcode.pams.collectVib";
        /**
         * Extras ele plus one or more of accValue, speedValue and disValue as strings; wave
         * collection adds the float array waveValue.
         */
        public static final String ENPUTE_COLLECT_VIB_RESULT = "com.lanletix.barcode.pams.collectVib.result";

        public static final String ENPUTE_COLLECT_TMP = "com.lanletix.barcode.pams.collectTmp";
        /**
         * Extras ele and tmpValue, one broadcast per reading.
         */
        public static final String ENPUTE_COLLECT_TMP_RESULT = "com.lanletix.barcode.pams.collectTmp.result";

        public static final String ENPUTE_COLLECT_REV = "com.lanletix.barcode.pams.collectRev";
        /**
         * Extras ele and revValue, one broadcast per reading.
         */
        public static final String ENPUTE_COLLECT_REV_RESULT = "com.lanletix.barcode.pams.collectRev.result";

        public static final String ENPUTE_STOP_COLLECT = "com.lanletix.barcode.pams.stopCollect";
        public static final String ENPUTE_STOP_COLLECT_RESULT = "com.lanletix.barcode.pams.stopCollect.result";

        public static final String ENPUTE_RELEASE = "com.lanletix.barcode.pams.release";
        public static final String ENPUTE_RELEASE_RESULT = "com.lanletix.barcode.pams.release.result";
    }
}
