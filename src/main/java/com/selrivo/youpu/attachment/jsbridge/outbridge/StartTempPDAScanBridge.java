/*
 * Turns on scanner listening for a web page. excuteFunction checks the browser's PDA-open flag and
 * stores the page's handler name from param "callback". It then registers scanDataReceiver for
 * three scanner broadcast actions. Each broadcast that arrives is read under the extra key that
 * matches its action, and the code is passed as a string to that handler through the browser's web
 * view client. The receiver is also stored on the browser as its IPDABroadcast receiver, so a
 * later stop call can unregister it, and release unregisters it here.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.selrivo.pdascanlibrary.R;
import com.selrivo.youpu.attachment.IPDABroadcast;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.MLog;

import org.json.JSONObject;

/**
 * PDA扫描监听初始化
 */

public class StartTempPDAScanBridge extends JsBridgeModel {

    String funname;//接口回调函数
    private IWebBrowser mContext;
    private static final String TAG = "StartTempPDAScanBridge";
    /**
     * Name of the page-side handler that gets every scanned code. It is set by each excuteFunction
     * call that passes the checks and is read by scanDataReceiver.
     */
    private String mCallbackFunction;
    /**
     * Each ACTION constant pairs with the EX constant below it: onReceive matches the action, then
     * reads the EX value as the extra key for that action.
     */
    public static final String SCN_SUNMI_CUST_ACTION_SCODE = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";//sunmi自定义action
    public static final String SCN_SUNMI_CUST_EX_SCODE = "data";//sunmi自定义扫描码标签

    public static final String SCN_CUST_BM_ACTION_SCODE = "com.dwexample.ACTION";//扫描广播action
    public static final String SCN_CUST_BM_EX_SCODE = "com.symbol.datawedge.data_string";//扫描码标签
    public static final String SCN_CUST_ACTION_SCODE = "com.android.server.scannerservice.broadcast";//自定义action
    public static final String SCN_CUST_EX_SCODE = "scannerdata";//自定义扫描码标签

    public StartTempPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // The open flag lives on the browser, so a second start while listening replies -1 and
        // does not register a second receiver.
        if (context.isPDAOpen()) {
            callback(-1 + "", "PDA扫描监听已开启", null);
            return;
        }

        // optString yields "" for a missing key, so a null param and an absent or empty callback
        // name all reply 400 with the param_invalid string.
        if(param == null || TextUtils.isEmpty(param.optString("callback"))) {
            callback("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid),null);
            return;
        }

        mCallbackFunction = param.optString("callback");
        // mContext must be set before registerReceiver, which reads it both for the Android
        // context and for the IPDABroadcast cast.
        this.mContext = context;
        registerReceiver();
        // The flag is set only after registration, so a rejected call leaves it unchanged.
        context.setPDAOpen(true);
    }

    private void registerReceiver() {
        // One filter holds all three actions, so a single receiver serves each scanner type, and
        // onReceive tells them apart by action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SCN_CUST_BM_ACTION_SCODE);
        filter.addAction(SCN_CUST_ACTION_SCODE);
        filter.addAction(SCN_SUNMI_CUST_ACTION_SCODE);
        mContext.getContext().registerReceiver(scanDataReceiver,filter);
        ((IPDABroadcast)mContext).setPDAReceiver(scanDataReceiver);
        Log.d("scan", "----regesiterBroadcast success---");
    }

    /**
     * Each action carries its code under its own extra key: the scannerservice action uses
     * "scannerdata", the sunmi action "data" and the DataWedge action its data_string. A failed
     * read leaves param as the empty string.
     */
    public  BroadcastReceiver scanDataReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("scan", "scanDataReceiver:" + intent);
            String param = "";

            if (intent.getAction().equals(SCN_CUST_ACTION_SCODE)) {
                try {
                    // When the extra is missing, getStringExtra returns null and toString throws,
                    // so the catch keeps param empty. The SCN_CUST_BM branch below handles this
                    // with a null check instead.
                    param = intent.getStringExtra(SCN_CUST_EX_SCODE).toString();
                    Log.d("scan", "SCN_CUST_EX_SCODE:" + param);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("scan", e.toString());
                }
            } else if (intent.getAction().equals(SCN_SUNMI_CUST_ACTION_SCODE)) {
                try {
                    param = intent.getStringExtra(SCN_SUNMI_CUST_EX_SCODE).toString();
                    Log.d("scan", "SCN_SUNMI_CUST_EX_SCODE:" + param);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("scan", e.toString());
                }
            }else if(intent.getAction().equals(SCN_CUST_BM_ACTION_SCODE)){
                String barCode = intent.getStringExtra(SCN_CUST_BM_EX_SCODE);
                Log.d("scan","SCN_CUST_BM_ACTION_SCODE:"+barCode);
                if (barCode != null) {
                    param = barCode;
                }
            }

            // The page is called only when the stored callback from excuteFunction is non-empty and
            // a web view client exists.
            if (mCallbackFunction != null && !mCallbackFunction.isEmpty()) {
                if (mContext.getWebViewClient() != null) {
                    MLog.i(TAG,"callHandler:" + mCallbackFunction + " param: " + param);
                    // The code goes to callHandler as a single string argument: a scan of "A123"
                    // reaches the handler named in mCallbackFunction as "A123".
                    mContext.getWebViewClient().callHandler(mCallbackFunction, param);
                }
                return;
            }
        }
    };

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {
        // mContext is null when excuteFunction never passed its checks, so no receiver was
        // registered by this bridge.
        if (mContext == null) {
            return;
        }
        try {
            mContext.getContext().unregisterReceiver(scanDataReceiver);
            Log.d("scan", "----unregister success---");
        } catch (IllegalArgumentException e) {
            Log.e("scan", e.toString());
        }
    }
}
