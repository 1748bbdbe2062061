/*
 * Switches the scanner service to broadcast output and listens for its result broadcast, turning
 * each one into the app's own barcode or failure broadcast limited to this package. The receiver
 * is a single static instance, so release must be given the same context that init registered it
 * on.
 */
package com.lanletix.barcode.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.nlscan.android.scan.ScanSettings;

/**
 * 新大陆条码管理器
 */
public class NewlandScanManager {

    public static void init(Context context) {
        Log.i("pdascan", "NewlandScanManager init...");
        // Broadcast output mode makes the service deliver results as intents, which the receiver
        // registered next picks up.
        com.nlscan.android.scan.ScanManager.getInstance().setOutpuMode(ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST);
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter mIntentFilter = new IntentFilter("com.android.action.SEND_SCAN_RESULT");
        context.registerReceiver(mResultReceiver, mIntentFilter);
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }

    private static void unRegisterReceiver(Context context) {
        try {
            // Any exception, such as the one raised for a receiver that was never registered, is
            // ignored, so release without init or a second release does nothing.
            context.unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
    }

    private static BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            Log.i("pdascan", "NewlandScanManager onReceive.....");
            if ("com.android.action.SEND_SCAN_RESULT".equals(data.getAction())) {
                String barcode1 = data.getStringExtra("SCAN_BARCODE1");
                String barcode2 = data.getStringExtra("SCAN_BARCODE2");
                Log.i("pdascan", "NewlandScanManager barcode1:" + barcode1 + " barcode2:" + barcode2);
                // Missing, empty or literal "null" values become empty strings, and a non-empty
                // second code is appended after a line break: A and B give A, a line break, then
                // B, while "null" and B give a line break followed by B.
                if (TextUtils.isEmpty(barcode1) || "null".equals(barcode1)) {
                    barcode1 = "";
                }
                if (TextUtils.isEmpty(barcode2) || "null".equals(barcode2)) {
                    barcode2 = "";
                }
                if (!TextUtils.isEmpty(barcode2)) {
                    barcode1 = barcode1 + "\n" + barcode2;
                }
                // -1 marks a missing type extra and is forwarded unchanged as an int.
                int barcodeType = data.getIntExtra("SCAN_BARCODE_TYPE", -1);//条码类型
                String status = data.getStringExtra("SCAN_STATE");//扫码状态
                // Only the exact status ok counts as a read; any other value, including a missing
                // one, produces the failure broadcast even when barcode text was present.
                if ("ok".equals(status)) {
                    Intent intent = new Intent();
                    intent.setAction("com.lanletix.barcode.ACTION_ON_BARCODE_EVENT");
                    intent.putExtra("data", barcode1);
                    intent.putExtra("barcodeType", barcodeType);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else {
                    Intent intentFailure = new Intent();
                    intentFailure.setAction("com.lanletix.barcode.ACTION_ON_FAILURE_EVENT");
                    intentFailure.setPackage(context.getPackageName());
                    context.sendBroadcast(intentFailure);
                }
            }
        }
    };
}
