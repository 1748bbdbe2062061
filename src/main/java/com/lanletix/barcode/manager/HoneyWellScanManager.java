/*
 * Connects to the AIDC scanning service, sets up one barcode reader and forwards every read or
 * failed read as a broadcast limited to the app's own package. init only starts an asynchronous
 * create call. Its callback builds the reader, registers the trigger and barcode listeners,
 * applies decoder properties and claims the scanner, so the reader stays null until that callback
 * has run. Because trigger control is set to client mode, the trigger listener itself switches
 * aiming, illumination and decoding on and off. All state is static and shared, so each init
 * should be paired with one release.
 */
package com.lanletix.barcode.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 霍尼韦尔条码管理器
 */
public class HoneyWellScanManager {

    /**
     * Set only inside the create callback and cleared by release; release checks it for null, so
     * calling release before the callback has run leaves the reader untouched.
     */
    private static BarcodeReader barcodeReader;
    private static WeakReference<AidcManager> manager;
    /**
     * Weak, so toasts and broadcasts are skipped once get() returns null after the context has
     * been collected.
     */
    private static WeakReference<Context> mContext;

    public static void init(Context context) {
        mContext = new WeakReference<>(context);
        Log.i("pdascan", "init...");
        // create the AidcManager providing a Context and a
        // CreatedCallback implementation.
        AidcManager.create(context, new AidcManager.CreatedCallback() {

            @Override
            public void onCreated(AidcManager aidcManager) {
                manager = new WeakReference<AidcManager>(aidcManager);
                barcodeReader = aidcManager.createBarcodeReader();
                // register bar code event listener
                barcodeReader.addBarcodeListener(barcodeListener);
                // set the trigger mode to client control
                try {
                    // With client control the scanner does not decode on its own when the trigger
                    // is pressed, so the trigger listener below must drive aim, light and decode.
                    // If the property is rejected, the toast is shown and setup continues with the
                    // remaining steps.
                    barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                } catch (UnsupportedPropertyException e) {
                    Toast.makeText(context, "Failed to apply properties", Toast.LENGTH_SHORT).show();
                }
                // register trigger state change listener
                barcodeReader.addTriggerListener(triggerListener);

                // Collected into one map so that all symbology switches are applied in a single
                // setProperties call.
                Map<String, Object> properties = new HashMap<String, Object>();
                // Set Symbologies On/Off
                properties.put("DEC_QR_ENABLED", true);
                properties.put("DEC_EAN13_ENABLED", true);
                //控制是否自动打开浏览器,霍尼韦尔码的内容如果是网页地址的话可以直接打开浏览器
                properties.put("DPR_LAUNCH_BROWSER", false);
                // Apply the settings
                barcodeReader.setProperties(properties);

                try {
                    // The claim must succeed before aim, light or decode can work; if it fails
                    // here, later trigger presses raise ScannerNotClaimedException and show that
                    // toast.
                    barcodeReader.claim();
                } catch (ScannerUnavailableException e) {
                    e.printStackTrace();
                    Context context = mContext.get();
                    if (context != null) {
                        Toast.makeText(context, "Scanner unavailable", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // When using Automatic Trigger control do not need to implement the
    // onTriggerEvent function
    private static BarcodeReader.TriggerListener triggerListener = new BarcodeReader.TriggerListener() {
        @Override
        public void onTriggerEvent(TriggerStateChangeEvent event) {
            // The state is true while the trigger is held and false once it is released, so
            // passing the same value turns all three functions on at press and off at release.
            Log.i("pdascan", event.getState() + "");
            try {
                barcodeReader.aim(event.getState());
                barcodeReader.light(event.getState());
                barcodeReader.decode(event.getState());
            } catch (ScannerNotClaimedException e) {
                e.printStackTrace();
                Context context = mContext.get();
                if (context != null) {
                    Toast.makeText(context, "Scanner is not claimed", Toast.LENGTH_SHORT).show();
                }
            } catch (ScannerUnavailableException e) {
                e.printStackTrace();
                Context context = mContext.get();
                if (context != null) {
                    Toast.makeText(context, "Scanner unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    // Listen for scan events which are broadcast automatically by the Barcode
    // class
    private static BarcodeReader.BarcodeListener barcodeListener = new BarcodeReader.BarcodeListener() {

        @Override
        public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
            Log.i("pdascan", "onBarcodeEvent......");
            // Each read becomes one broadcast carrying the data, the charset name, both symbology
            // identifiers and the timestamp; setPackage restricts delivery to receivers in this
            // app.
            Intent intent = new Intent();
            intent.setAction("com.lanletix.barcode.ACTION_ON_BARCODE_EVENT");
            intent.putExtra("data", barcodeReadEvent.getBarcodeData());
            intent.putExtra("charset", barcodeReadEvent.getCharset().name());
            intent.putExtra("codeid", barcodeReadEvent.getCodeId());
            intent.putExtra("aimid", barcodeReadEvent.getAimId());
            intent.putExtra("timestamp", barcodeReadEvent.getTimestamp());

            Context context = mContext.get();
            if (context != null) {
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
            //发送错误事件
            Intent intentFailure = new Intent();
            // Failures carry no extras, so receivers only learn that an attempt failed.
            intentFailure.setAction("com.lanletix.barcode.ACTION_ON_FAILURE_EVENT");
            Context context = mContext.get();
            if (context != null) {
                intentFailure.setPackage(context.getPackageName());
                context.sendBroadcast(intentFailure);
            }
        }
    };

    public static void release(Context context) {
        Log.i("pdascan", "release...");
        if (barcodeReader != null) {
            // Gives up the claim, closes the reader and detaches both listeners, then drops the
            // static reference so that a later init works with a new reader.
            barcodeReader.release();
            barcodeReader.close();
            barcodeReader.removeBarcodeListener(barcodeListener);
            barcodeReader.removeTriggerListener(triggerListener);
            barcodeReader = null;
        }
        // If the weak reference has already been cleared, close is skipped and the field keeps its
        // old reference.
        if (manager != null && manager.get() != null) {
            manager.get().close();
            manager = null;
        }
    }
}
