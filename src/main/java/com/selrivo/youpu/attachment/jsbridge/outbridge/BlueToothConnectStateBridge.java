/*
 * Reports which Bluetooth printer is currently connected, using the shared
 * UtlsTools.bluetoothPrint. When none exists it answers at once with empty connectName and
 * deviceIndentify. Otherwise it shows a progress dialog, reads getConnectCurrentState directly,
 * dismisses the dialog and answers with the device name and identifier if the state is 0, or with
 * empty strings otherwise. Every path answers code 0, so the page can tell connected from not
 * connected only by the returned fields.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.bluetooth.JsBluetoothGetConnectStateResponse;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BlueToothConnectStateBridge extends JsBridgeModel{

    /**
     * Created on the first showDialog and reused by later calls; release dismisses it when the
     * bridge is torn down.
     */
    private ProgressDialog mDialog;

    public BlueToothConnectStateBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        if (callback == null){
            return;
        }

        getConnectState(context, callback);

    }



    @Override
    public void activityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void release() {
        dismissDialog();
    }

    private void getConnectState(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback){
        // No printer object has been created yet, so there is no connection to report and no
        // dialog is shown.
        if (UtlsTools.bluetoothPrint == null){
            Map<String, Object> data = new HashMap<>();
            data.put("connectName", "");
            data.put("deviceIndentify", "");
            callback("0", null, data);
            return;
        }

        // The dialog is shown before the state query and dismissed on every branch below.
        showDialog(context.getActivity());

        JsBluetoothGetConnectStateResponse JSBluetoothGetConnectStateResponse = UtlsTools.bluetoothPrint.getConnectCurrentState();
        if (JSBluetoothGetConnectStateResponse.data != null){
            // Only state 0 yields device details taken from the response; any other state, or a
            // response without data, gives empty strings.
            if (JSBluetoothGetConnectStateResponse.data.state == 0){
                dismissDialog();
                Map<String, Object> data = new HashMap<>();
                data.put("connectName", JSBluetoothGetConnectStateResponse.data.name);
                data.put("deviceIndentify", JSBluetoothGetConnectStateResponse.data.identifier);
                callback("0", null, data);
            }else{
                dismissDialog();
                Map<String, Object> data = new HashMap<>();
                data.put("connectName", "");
                data.put("deviceIndentify", "");
                callback("0", null, data);
            }
        }else{
            dismissDialog();
            Map<String, Object> data = new HashMap<>();
            data.put("connectName", "");
            data.put("deviceIndentify", "");
            callback("0", null, data);
        }
    }

    private void showDialog(Activity activitySelf){
        if (mDialog == null){
            // A full-screen style is used, and the text label of the custom layout is hidden after
            // show(), leaving only the progress view.
            mDialog = new ProgressDialog(activitySelf, R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mDialog.setContentView(R.layout.galnovex_progress_dialog);
            TextView showtext = (TextView) mDialog.findViewById(R.id.dialog_text);
            showtext.setVisibility(View.GONE);
        }
    }

    private void dismissDialog(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
}
