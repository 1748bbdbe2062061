/*
 * Listens for the scan service's data broadcast and re-sends its text as the app's barcode event,
 * limited to the app's own package. init registers the single static receiver and release
 * unregisters it. Errors during unregistering are ignored, so a release without a matching init
 * does nothing.
 */
package com.lanletix.barcode.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

/**
 * Unitech条码管理器
 */
public class UnitechScanManager {

    public static void init(Context context) {
        Log.i("pdascan", "UnitechScanManager init...");
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("unitech.scanservice.data");
        context.registerReceiver(mUnitechReceiver, mIntentFilter);
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }

    private static void unRegisterReceiver(Context context) {
        try {
            context.unregisterReceiver(mUnitechReceiver);
        } catch (Exception e) {
        }
    }

    private static BroadcastReceiver mUnitechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "onReceive...", Toast.LENGTH_SHORT).show();
            if ("unitech.scanservice.data".equals(intent.getAction())) {
                // Only a broadcast with no extras counts as a failure; if extras exist but lack
                // the text key, result is null and is still sent as barcode data.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("text");
                    // Unlike the other managers, no type or metadata extras are added, so
                    // receivers get only the data.
                    Intent resultIntent = new Intent();
                    resultIntent.setAction("com.lanletix.barcode.ACTION_ON_BARCODE_EVENT");
                    resultIntent.putExtra("data", result);
                    resultIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(resultIntent);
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
