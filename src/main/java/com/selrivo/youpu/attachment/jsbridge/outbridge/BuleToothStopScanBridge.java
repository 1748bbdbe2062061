/*
 * Stops a Bluetooth scan for a web page through the shared UtlsTools.bluetoothPrint and replies 0.
 * If no scan bridge has made that object yet, the bridge creates it from the activity.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.ProgressDialog;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class BuleToothStopScanBridge extends JsBridgeModel {

    private IWebBrowser iWebBrowser;
    private ProgressDialog mDialog;

    public BuleToothStopScanBridge(WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        super(wvjbResponseCallback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(callback == null) {
            return;
        }
        iWebBrowser = context;
        stopSacan(context, callback);
    }

    private void stopSacan(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback) {
        // A BluetoothPrint built here stays in UtlsTools after the call, so later scan and print
        // calls reuse it.
        if (UtlsTools.bluetoothPrint == null) {
            UtlsTools.bluetoothPrint = new BluetoothPrint(context.getActivity());
        }
        UtlsTools.bluetoothPrint.stopScan();
        // The reply goes out as soon as stopScan returns, with no wait for any confirmation from
        // the scanner.
        callback("0", null, null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
    }

}
