/*
 * Starts listening for barcode results on PDA devices and forwards each result to a page handler.
 * excuteFunction stores the callback name and browser, registers mIntentReceiver for the barcode
 * and failure broadcast actions, initialises ScanManager and marks the browser as PDA-open, so a
 * later call is answered with -1. The receiver reads mContext and mCallbackFunction, which
 * excuteFunction sets before registering it. The receiver is also handed to the browser under the
 * key PDA_RECEIVER.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanletix.barcode.manager.ScanManager;
import com.selrivo.pdascanlibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPDAScanBridge extends JsBridgeModel {
    private static final String TAG = "StartPDAScanBridge";

    /**
     * Page handler name taken from the request; every accepted broadcast is forwarded to it.
     */
    private String mCallbackFunction;
    private IWebBrowser mContext;

    public static final String ACTION_ON_BARCODE_EVENT = "com.lanletix.barcode.ACTION_ON_BARCODE_EVENT";
    public static final String ACTION_ON_FAILURE_EVENT = "com.lanletix.barcode.ACTION_ON_FAILURE_EVENT";

    public static final String SP_KEY_PDA_SCAN_HAS_STARTTED = "pda_scan_has_startted";

    public BroadcastReceiver  mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the browser is not resumed are dropped, so scans made
            // while the page is in the background reach no handler.
            if (!mContext.isResumed()) {
                return;
            }
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // 获得广播数据与广播ID
            String code = intent.getStringExtra("data");
            // The scanned text goes into a data field; with no extra the object stays empty,
            // because org.json's put with a null value removes the key.
            JSONObject object = new JSONObject();
            try {
                object.put("data", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mContext.getWebViewClient() != null) {
                MLog.i(TAG, "callHandler:" + mCallbackFunction + " param: " + object.toString());
                // A barcode event passes the JSON text as the argument; a failure event calls the
                // same handler with no argument.
                if (ACTION_ON_BARCODE_EVENT.equals(action)) {
                    mContext.getWebViewClient().callHandler(mCallbackFunction, object.toString());
                } else if(ACTION_ON_FAILURE_EVENT.equals(action)) {
                    mContext.getWebViewClient().callHandler(mCallbackFunction);
                }
            }
        }
    };

    public StartPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
		super(callback);
	}

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject data) {
        // On non-PDA devices the call ends with no reply to the page.
        if (!SystemUtil.isPDA()) {
            return;
        }
        // The open flag is read from and set on the browser rather than this bridge, and it is set
        // only after the receiver and ScanManager are started.
        if (context.isPDAOpen()) {
            callback("-1", "PDA扫描监听已开启", null);
            return;
        }
        // param verify
        if(data == null || TextUtils.isEmpty(data.optString("callback"))) {
            // Missing data or an empty callback name is rejected before any state is stored.
            callback("400",
                    ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid),null);

            return;
        }

        this.mCallbackFunction = data.optString("callback");
        this.mContext = context;

        // 注册PDA广播
        registerReceiver();

        ScanManager.init(mContext.getActivity());

        // No success reply is sent; after this the page hears from the bridge only through its
        // handler.
        context.setPDAOpen(true);

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ON_BARCODE_EVENT);
        filter.addAction(ACTION_ON_FAILURE_EVENT);
        // Registered on the browser's context, which on Android is the context that must be used
        // to unregister it.
        mContext.getContext().registerReceiver(mIntentReceiver,filter);
        mContext.putData("PDA_RECEIVER", mIntentReceiver);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {

	}

    private void showProgressDialog(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity)activity).showProgressDialog(R.string.loading);
        }
    }

    private void dismissProgressDialog(Activity activity) {
        if (activity instanceof MFragmentActivity) {
            ((MFragmentActivity)activity).dismissProgressDialog();
        }
    }

}
