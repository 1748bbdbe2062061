/*
 * Scans for Bluetooth devices when a web page asks and pushes each batch of results to a
 * JavaScript handler named by the caller. sacan creates the static UtlsTools.bluetoothPrint if it
 * is absent, shows a progress dialog and starts getScanList. In the listener, onLoad forwards
 * found devices, onSucessResult closes the dialog, and onFailResult passes the failure code back.
 * release destroys the shared printer and clears the static field, so the print bridge finds no
 * printer until a scan or stop-scan creates one again.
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
import com.selrivo.youpu.bluetooth.BuluetoothScanCallbackResult;
import com.selrivo.youpu.bluetooth.JsBluetoothGetScanListResponse;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.CollectionsUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuleToothScanBridge extends JsBridgeModel {

    private IWebBrowser webBrowserContext;
    private ProgressDialog mDialog;

    public BuleToothScanBridge(WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        super(wvjbResponseCallback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(callback == null) {
            return;
        }
        // This must be set before sacan runs, because sacan and release read this field rather
        // than a parameter.
        webBrowserContext = context;
        String registerFunc = jsonObj.optString("registerFunc");
        if(StringUtil.isEmptyOrNull(registerFunc)) {
            callback("400", null, null);
            return;
        }
        sacan(context, callback, registerFunc);
    }

    private void sacan(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback, final String registerFunc) {
        // The scan, stop-scan and print bridges share one BluetoothPrint through UtlsTools, and a
        // scan reuses the existing one.
        if (UtlsTools.bluetoothPrint == null) {
            UtlsTools.bluetoothPrint = new BluetoothPrint(webBrowserContext.getContext());
        }
        showDialog(webBrowserContext.getActivity(), "");
            UtlsTools.bluetoothPrint.getScanList(new BuluetoothScanCallbackResult() {
                @Override
                public void onSucessResult(List<JsBluetoothGetScanListResponse.RespData> scanList) {
                    dismissDialog();
                }

                @Override
                public void onLoad(List<JsBluetoothGetScanListResponse.RespData> scanList) {
                    // A null or empty batch is ignored, and the dialog stays up.
                    if(CollectionsUtil.isListEmpty(scanList)) {
                        return;
                    }
                    // A batch of exactly one device closes the dialog and replies 0, and that
                    // device is still pushed to the handler below. Larger batches leave the dialog
                    // open.
                    if(scanList.size() == 1) {
                        dismissDialog();
                        callback("0", null, null);
                    }
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // Each device becomes {deviceName, deviceIndentify}. With two devices the
                        // handler receives {"peripheralArray":[{…},{…}]} through the web view
                        // client.
                        for(JsBluetoothGetScanListResponse.RespData scanBean : scanList) {
                            JSONObject object = new JSONObject();
                            object.put("deviceName", scanBean.name);
                            object.put("deviceIndentify", scanBean.identifier);
                            jsonArray.put(object);
                        }
                        JSONObject json = new JSONObject();
                        json.put("peripheralArray", jsonArray);
                        context.getWebViewClient().callHandler(registerFunc, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailResult(String resultCode) {
                    dismissDialog();
                    callback(resultCode, null, null);
                }
            });
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // With no shared printer the method returns at once, before the dialog is touched.
        if(UtlsTools.bluetoothPrint == null) {
            return;
        }
        UtlsTools.bluetoothPrint.onDestroy(webBrowserContext.getContext());
        // Clearing the static field makes the next scan or stop-scan build a new BluetoothPrint.
        UtlsTools.bluetoothPrint = null;
        dismissDialog();
    }

    private void showDialog(Activity context, String msg) {
        if(mDialog == null) {
            mDialog = new ProgressDialog(context, R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mDialog.setContentView(R.layout.galnovex_progress_dialog);
            TextView dialogText = (TextView)mDialog.findViewById(R.id.dialog_text);
            if(!TextUtils.isEmpty(msg)){
                dialogText.setVisibility(View.VISIBLE);
                dialogText.setText(msg);
            }else{
                dialogText.setVisibility(View.GONE);
            }
        }
    }

    private void dismissDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
