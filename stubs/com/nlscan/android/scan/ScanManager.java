package com.nlscan.android.scan;

/**
 * Stand-in for the Newland scan SDK's ScanManager (com.nlscan.android.scan, not served by any
 * registry): the device scanner's settings. The project only chooses how results are output; on
 * a Newland device the scanner service then broadcasts each result as
 * com.android.action.SEND_SCAN_RESULT (extras SCAN_BARCODE1, SCAN_BARCODE2, SCAN_BARCODE_TYPE,
 * SCAN_STATE), which is what the project listens to.
 */
public class ScanManager {

    private static final ScanManager INSTANCE = new ScanManager();

    private int outputMode = ScanSettings.Global.VALUE_OUT_PUT_MODE_FILLING;

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets how results are output (ScanSettings.Global VALUE_OUT_PUT_MODE_ values); the SDK's
     * spelling is kept.
     *
     * @return whether the mode was taken
     */
    public boolean setOutpuMode(int mode) {
        if (mode < ScanSettings.Global.VALUE_OUT_PUT_MODE_FILLING || mode > ScanSettings.Global.VALUE_OUT_PUT_MODE_NONE) {
            return false;
        }
        outputMode = mode;
        return true;
    }
}
