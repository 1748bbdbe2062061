/*
 * Stops scanner listening for a receiver that the browser keeps in its data map under
 * "PDA_RECEIVER". On a PDA device with listening open, it unregisters that receiver, clears the
 * entry and resets the browser's PDA-open flag.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.SystemUtil;

import org.json.JSONObject;

/**
 * PDA结束监听
 */

public class StopPDAScanBridge extends JsBridgeModel {

    private IWebBrowser mContext;
    private static final String TAG = "StopPDAScanBridge";

    public StopPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject param) {
        // When SystemUtil.isPDA reports false, the call returns without sending any reply.
        if(!SystemUtil.isPDA()){
            return;
        }
        this.mContext = context;
        if (!mContext.isPDAOpen()) {
            callback(-1 + "", "PDA扫描监听未开启", null);
            return;
        }
        // A null entry skips unregistering, but the open flag below is still cleared.
        BroadcastReceiver receiver = (BroadcastReceiver) mContext.getData("PDA_RECEIVER");
        if (receiver != null) {
            mContext.getContext().unregisterReceiver(receiver);
            mContext.putData("PDA_RECEIVER", null);
        }
        context.setPDAOpen(false);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void release() {}
}
