/*
 * Picks the vendor-specific scanner manager by comparing the device's build brand, or for one
 * entry its manufacturer, and forwards init and release to it. Comparisons are exact and
 * case-sensitive, the first match wins, and a device that matches no entry gets no scanner at all.
 * Because the build values do not change while the app runs, release reaches the same manager that
 * init chose.
 */
package com.lanletix.barcode.manager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 条码扫描管理器
 */
public class ScanManager {

    public static void init(Context context) {
        Log.i("pdascan", "ScanManager init...");
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        if (PDA.HONEYWELL.name.equals(brand)) {
            HoneyWellScanManager.init(context);
        } else if (PDA.NEWLAND.name.equals(brand)) {
            NewlandScanManager.init(context);
        } else if (PDA.ZEBRA.name.equals(brand)) {
            ZebraManager.init(context);
        } else if (PDA.UNITECH.name.equals(manufacturer)) {
            UnitechScanManager.init(context);
        } else if (PDA.ENPUTE.name.equals(brand)) {
            EnputeManager.init(context);
        }
    }

    public static void release(Context context) {
        Log.i("pdascan", "ScanManager release...");
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        if (PDA.HONEYWELL.name.equals(brand)) {
            HoneyWellScanManager.release(context);
        } else if (PDA.NEWLAND.name.equals(brand)) {
            NewlandScanManager.release(context);
        } else if (PDA.ZEBRA.name.equals(brand)) {
            ZebraManager.release(context);
        } else if (PDA.UNITECH.name.equals(manufacturer)) {
            UnitechScanManager.release(context);
        } else if (PDA.ENPUTE.name.equals(brand)) {
            EnputeManager.release(context);
        }
    }

    /**
     * Each constant holds the exact string that Build.BRAND or Build.MANUFACTURER must equal.
     */
    enum PDA {
        HONEYWELL("Honeywell"),
        NEWLAND("Newland"),
        ZEBRA("Zebra"),
        UNITECH("Unitech_Electronics"),
        ENPUTE("PAMS-4");
        private String name;

        PDA(String name) {
            this.name = name;
        }
    }
}
