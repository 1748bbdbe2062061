/*
 * Sends text to the shared Bluetooth printer for a web page and reports the result through the
 * bridge callback. excuteFunction checks printNum and content. print then uses the static
 * UtlsTools.bluetoothPrint, which this class reads but never creates, and prints only when the
 * connect state is 0. A progress dialog stays up while the job runs and closes when the printer
 * reports state 3 or 4, or on release.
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
import com.selrivo.youpu.bluetooth.BluetoothStateCallbackResult;
import com.selrivo.youpu.bluetooth.JsBluetoothGetConnectStateResponse;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import org.json.JSONObject;

public class BuleToothPrintBridge extends JsBridgeModel {

    private int printNum;
    private String content;
    private ProgressDialog mDialog;

    public BuleToothPrintBridge(WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        super(wvjbResponseCallback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(callback == null) {
            return;
        }
        // optInt gives 0 when printNum is missing or not a number, so the check below answers 400;
        // {"content":"x"} is rejected this way.
        printNum = jsonObj.optInt("printNum");
        content = jsonObj.optString("content");
        if(printNum <= 0) {
            callback("400", null, null);
            return;
        }
        if(StringUtil.isEmptyOrNull(content)) {
            callback("400", null, null);
            return;
        }
        print(context, callback);
    }

    private void print(IWebBrowser context, WVJBWebViewClient.WVJBResponseCallback callback) {
        if (UtlsTools.bluetoothPrint != null) {
            JsBluetoothGetConnectStateResponse getConnectStateResponse = UtlsTools.bluetoothPrint.getConnectCurrentState();
            // Printing needs a connect-state payload with a state of exactly 0. A missing payload
            // or any other state replies 1 without showing the dialog.
            if (getConnectStateResponse.data != null && getConnectStateResponse.data.state == 0) {
                showDialog(context.getActivity(), "");
                UtlsTools.bluetoothPrint.printContent(new BluetoothStateCallbackResult() {
                    @Override
                    public void callBack(int state) {
                        // Only states 3 and 4 end the job: 3 replies 0 and 4 replies 1, each after
                        // closing the dialog. Any other state sends nothing and leaves the dialog
                        // up.
                        if(state == 3) {
                            dismissDialog();
                            BuleToothPrintBridge.this.callback("0", null, null);
                        } else if(state == 4) {
                            dismissDialog();
                            BuleToothPrintBridge.this.callback("1", null, null);
                        }
                    }
                }, printNum, content);
            } else {
                callback("1", null, null);
            }
        } else {
            callback("1", null, null);
        }
    }

    private void showDialog(Activity context, String msg) {
        // The dialog is built and shown only while mDialog is null. The instance is then kept, so
        // a later call on the same bridge neither rebuilds nor reshows it.
        if(mDialog == null) {
            mDialog = new ProgressDialog(context, R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // show() runs first so the dialog's own layout exists; setContentView then replaces it
            // with the custom layout whose text view is looked up next.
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

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // Closing the dialog is the only cleanup, and the shared printer is left in place.
        dismissDialog();
    }
}
