/*
 * Connects the shared Bluetooth printer to the device named by deviceIndentify. excuteFunction
 * stores the browser and rejects an empty identifier with 400. connect creates
 * UtlsTools.bluetoothPrint from the browser's context if none exists yet, shows a progress dialog
 * and starts connectBluetooth. Its asynchronous callback answers 0 or 1 and closes the dialog.
 * release tears the shared printer down with onDestroy and clears the static field, so other
 * bridges that read it later see null.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.bluetooth.BluetoothStateCallbackResult;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import org.json.JSONObject;

public class BuleToothConnectBridge extends JsBridgeModel{

    private ProgressDialog mDialog;
    /**
     * Stored before connect runs, because connect and release both use its context to create or
     * destroy the printer.
     */
    private IWebBrowser webBrowserContext;


    public BuleToothConnectBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        if (callback == null){
            return;
        }

        this.webBrowserContext = context;

        String deviceIndentify = jsonObject.optString("deviceIndentify");
        // optString returns an empty string for a missing key, so a missing identifier is also
        // answered with 400.
        if (StringUtil.isEmptyOrNull(deviceIndentify)){
            callback("400", null, null);
            return;
        }

        connect(context, callback, deviceIndentify);

    }



    @Override
    public void activityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void release() {
        // With no printer there is nothing to destroy, and release returns before reaching the
        // dialog.
        if (UtlsTools.bluetoothPrint == null){
            return;
        }
        UtlsTools.bluetoothPrint.onDestroy(webBrowserContext.getContext());
        // Clearing the static reference makes the next connect build a fresh BluetoothPrint.
        UtlsTools.bluetoothPrint = null;
        dismissDialog();
    }

    private void connect(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback, String deviceIndentify){
        if (UtlsTools.bluetoothPrint == null){
            UtlsTools.bluetoothPrint = new BluetoothPrint(webBrowserContext.getContext());
        }
        // Passing an empty string hides the dialog's text label.
        showDialog(context.getActivity(), "");
        UtlsTools.bluetoothPrint.connectBluetooth(deviceIndentify, new BluetoothStateCallbackResult() {
            @Override
            public void callBack(int state) {
                // 5: 连接成功, 6: 连接失败
                if (state == 5){
                    callback("0", null, null);
                    dismissDialog();
                }else if (state == 6){
                    callback("1", null, null);
                    dismissDialog();
                }
            }
        });
    }

    private void showDialog(Activity activitySelf, String str){
        if (mDialog == null){
            mDialog = new ProgressDialog(activitySelf, R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mDialog.setContentView(R.layout.galnovex_progress_dialog);
            TextView showtext = (TextView) mDialog.findViewById(R.id.dialog_text);
            // Non-empty text is shown under the progress view; empty text hides the label.
            if (!TextUtils.isEmpty(str)){
                showtext.setVisibility(View.VISIBLE);
                showtext.setText(str);
            }else{
                showtext.setVisibility(View.GONE);
            }
        }
    }

    private void dismissDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
