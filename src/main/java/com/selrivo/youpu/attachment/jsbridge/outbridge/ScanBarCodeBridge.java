/*
 * Opens the scanner activity in bar-code mode for a JavaScript call and returns the scanned text
 * through the bridge callback. excuteFunction starts ScanQRCodeActivity from the host fragment
 * with request code OUT_WEB_SCAN_BAR and resultType "barCode". activityResult replies only when
 * the request code matches, the result is RESULT_OK and the returned resultType is still
 * "barCode".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.esn.scan.activity.ScanQRCodeActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 扫描条形码
 * JS调用
 */
public class ScanBarCodeBridge extends JsBridgeModel {
    /**
     * Request code used both when launching the scanner and when checking its result.
     */
    public static final int OUT_WEB_SCAN_BAR = 2;
    /**
     * Sent as the resultType extra and expected back unchanged; it is also the key of the scanned
     * value in the reply.
     */
    public static final String BARTYPE = "barCode";

    public ScanBarCodeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser context, JSONObject paramsObject) {
        // The activity is used to build the intent and the fragment to launch it, so both are
        // required.
        if (context.getFragement() == null || context.getActivity() == null) {
            callback("400", null, null);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context.getActivity(), ScanQRCodeActivity.class);
        // 扫码模式
        intent.putExtra("scan", 35);
        intent.putExtra("scantype", 0);
        intent.putExtra("resultType", BARTYPE);
        context.getFragement().startActivityForResult(intent, OUT_WEB_SCAN_BAR);

    }

    @Override
    public void release() {
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == OUT_WEB_SCAN_BAR) {
            String dataType = data.getStringExtra("resultType");
            // A reply with any other resultType is dropped, and no callback is sent.
            if (dataType.equals(BARTYPE)) {
                String result = data.getStringExtra("qr_result");
                Jmodel json = new Jmodel();
                HashMap<String, String> retMap = new HashMap<String, String>();
                retMap.put(BARTYPE, result);
                json.setData(retMap);
                // The reply is a Jmodel whose data map holds one entry, {"barCode": <scanned
                // text>}.
                callback.callback(GsonUtils.toJson(json));
            }
        }
    }
}
