/*
 * Disconnects the shared Bluetooth printer on request from a page. When UtlsTools.bluetoothPrint
 * is null it answers code 1 at once. Otherwise it shows a non-cancelable progress dialog and calls
 * disconnectBluetooth, whose callback maps the reported state to code 0, 1 or 405 and then
 * dismisses the dialog. release dismisses the dialog too if the bridge is torn down while waiting.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.bluetooth.BluetoothStateCallbackResult;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class BlueToothDisconnectBridge extends JsBridgeModel{

    /**
     * Built once per bridge instance; the null check in showDialog keeps repeated calls from
     * stacking dialogs.
     */
    private ProgressDialog mDialog;

    public BlueToothDisconnectBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        if (callback == null){
            return;
        }
        disconnect(context, callback);
    }



    @Override
    public void activityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void release() {
        dismissDialog();
    }

    private void disconnect(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback){
        // No printer object means there is nothing to disconnect; this is reported as code 1
        // without showing the dialog.
        if (UtlsTools.bluetoothPrint == null){
            callback("1", null, null);
            return;
        }
        showDialog(context.getActivity());
        UtlsTools.bluetoothPrint.disconnectBluetooth(new BluetoothStateCallbackResult() {
            @Override
            public void callBack(int state) {
                // 7: 已断开, 8: 断开失败, 9: 蓝牙未开启
                if (state == 7){
                    callback("0", null, null);
                }else if (state == 8){
                    callback("1", null, null);
                }else if (state == 9){
                    callback("405", null, null);
                }
                // Dismissal runs for every state, including states not listed above, which send no
                // reply.
                dismissDialog();
            }
        });
    }

    private void showDialog(Activity activitySelf){
        if (mDialog == null){
            // A full-screen, non-cancelable dialog keeps the user from interacting with the page
            // until the disconnect result arrives.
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
