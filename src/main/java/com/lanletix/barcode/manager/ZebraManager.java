/*
 * Receives scan results broadcast under a custom action and re-sends them as the app's barcode
 * event, limited to this package. It also registers the RFID manager's receiver, so barcode and
 * RFID listening start and stop together. The receiver is one static instance, so release must use
 * the same context that init did.
 */
package com.lanletix.barcode.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lanletix.barcode.manager.rfid.RFIDManager;

/**
 * 斑马条码管理器
 */
public class ZebraManager {

    public static void init(Context context) {
        Log.i("pdascan", "ZebraManager init...");
        registerReceiver(context);
        // RFID registration follows the barcode receiver, and release undoes both in the same
        // order.
        RFIDManager.getInstance().registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter mIntentFilter = new IntentFilter();
        // An intent only matches if every category it carries is also in the filter, so this lets
        // senders that add the default category still get through.
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mIntentFilter.addAction("com.lanletix.barcode.zebra.ACTION");
        context.registerReceiver(myBroadcastReceiver, mIntentFilter);
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
        RFIDManager.getInstance().unRegisterReceiver(context);
    }

    private static void unRegisterReceiver(Context context) {
        try {
            // Exceptions, for example for a receiver that was never registered, are swallowed so
            // that release does nothing in that case.
            context.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    private static BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("pdascan", "ZebraManager onReceive......");
            String action = intent.getAction();
            intent.getExtras();
            if (action.equals("com.lanletix.barcode.zebra.ACTION")) {
                try {
                    //  return a string that identifies the SOURCE of the datawedge data
                    // ("com.motorolasolutions.emdk.datawedge.source")
                    String source = intent.getStringExtra("com.symbol.datawedge.source");
                    // return the scanned data ("com.motorolasolutions.emdk.datawedge.data_string")
                    String data = intent.getStringExtra("com.symbol.datawedge.data_string");
                    // return a string that identifies the symbology of the data - which is defined in the API
                    // ("com.motorolasolutions.emdk.datawedge.label_type")
                    String labelType = intent.getStringExtra("com.symbol.datawedge.label_type");

                    // Missing extras arrive as null and are forwarded as they are. The label type
                    // goes out as a String under barcodeType, whereas NewlandScanManager sends an
                    // int under the same key.
                    Intent intentSucc = new Intent();
                    intentSucc.setAction("com.lanletix.barcode.ACTION_ON_BARCODE_EVENT");
                    intentSucc.putExtra("data", data);
                    intentSucc.putExtra("barcodeType", labelType);
                    intentSucc.setPackage(context.getPackageName());
                    context.sendBroadcast(intentSucc);
                } catch (Exception e) {
                    // Any exception while reading the extras or sending the success broadcast
                    // becomes a failure broadcast without extras.
                    Intent intentFailure = new Intent();
                    intentFailure.setAction("com.lanletix.barcode.ACTION_ON_FAILURE_EVENT");
                    intentFailure.setPackage(context.getPackageName());
                    context.sendBroadcast(intentFailure);
                }
            }
        }
    };
}
