/*
 * Undoes StartTempPDAScanBridge. When the browser's PDA-open flag is set, it unregisters the
 * receiver the browser holds as an IPDABroadcast, clears that slot and resets the flag.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IPDABroadcast;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

/**
 * PDA结束监听
 */

public class StopTempPDAScanBridge extends JsBridgeModel {

    private IWebBrowser mContext;
    private static final String TAG = "StopTempPDAScanBridge";

    public StopTempPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        this.mContext = context;
        // A closed flag replies -1, so two stop calls in a row unregister the receiver only once.
        if (!mContext.isPDAOpen()) {
            callback(-1 + "", "PDA扫描监听未开启", null);
            return;
        }

        // The browser must implement IPDABroadcast. Clearing the slot after unregistering keeps a
        // later stop from unregistering the same receiver again.
        if (((IPDABroadcast)mContext).getPDAReceiver() != null) {
            mContext.getContext().unregisterReceiver(((IPDABroadcast)mContext).getPDAReceiver());
            ((IPDABroadcast)mContext).setPDAReceiver(null);
        }
        context.setPDAOpen(false);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {}
}
