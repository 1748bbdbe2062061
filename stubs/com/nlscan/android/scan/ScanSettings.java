package com.nlscan.android.scan;

/**
 * Stand-in for the Newland scan SDK's ScanSettings (com.nlscan.android.scan, not served by any
 * registry): the setting values the project passes to {@link ScanManager}.
 */
public class ScanSettings {

    /** Global scanner settings. */
    public static class Global {
        /** Results are typed into the focused field. */
        public static final int VALUE_OUT_PUT_MODE_FILLING = 0;
        /** Results are sent as the broadcast com.android.action.SEND_SCAN_RESULT. */
        public static final int VALUE_OUT_PUT_MODE_BROADCAST = 1;
        /** Results are not output. */
        public static final int VALUE_OUT_PUT_MODE_NONE = 2;
    }
}
