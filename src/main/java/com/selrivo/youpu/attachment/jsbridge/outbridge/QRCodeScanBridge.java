/*
 * Lets a page open the QR scanner and receive what it read. excuteFunction starts
 * ScanQRCodeActivity from the host fragment with request code OUT_WEB_REQ_SCAN. It passes the
 * requested result type, which defaults to "qrCode". activityResult replies only for RESULT_OK
 * with that request code. A "qrCode" type returns a Jmodel whose data maps qrCode to the scanned
 * text; any other type returns an empty Jmodel. A cancelled scan gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.esn.scan.activity.ScanQRCodeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二维码扫描Bridge
 */
public class QRCodeScanBridge extends JsBridgeModel {
    public static final int OUT_WEB_REQ_SCAN  = 0X001;
    public static final String QR_CODE_TYPE = "qrCode";

    public QRCodeScanBridge(final WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject data) {
        if (fragment.getFragement() == null || fragment.getActivity() == null) {
            callback("400", null, null);
            return;
        }
        // optString gives "" for a missing key, so a call with {} falls back to a QR code scan.
        String type = data.optString("type");
        if(TextUtils.isEmpty(type)){
            type = QR_CODE_TYPE;
        }

        // 二维码扫描
        Intent it_scan = new Intent();
        it_scan.setClass(fragment.getActivity(), ScanQRCodeActivity.class);
        it_scan.putExtra("scan", 35);
        it_scan.putExtra("scantype", 0); // 0 普通扫码
        // activityResult reads resultType back from the result intent to choose the shape of the
        // reply.
        it_scan.putExtra("resultType", type);
        // The scanner is started through the fragment rather than the activity, so the fragment's
        // result handling receives OUT_WEB_REQ_SCAN.
        fragment.getFragement().startActivityForResult(it_scan, OUT_WEB_REQ_SCAN);
    }

    @Override
    public void release() {
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OUT_WEB_REQ_SCAN) { // 扫二维码
                String resultType = data.getStringExtra("resultType");
                if (resultType.equals(QR_CODE_TYPE)) {
                    String result = data.getStringExtra("qr_result");
                    Jmodel jmodel = new Jmodel();
                    Map<String, String> data1 = new HashMap<String, String>();
                    data1.put(QR_CODE_TYPE, result);
                    jmodel.setData(data1);
                    // This reply bypasses the callback(code, message, data) helper and sends the
                    // serialized Jmodel through the raw response callback.
                    callback.callback(GsonUtils.toJson(jmodel));
                } else {
                    // 目前 只实现二维码的扫描，其他类型返回空结果
                    Jmodel jmodel = new Jmodel();
                    callback.callback(GsonUtils.toJson(jmodel));
                }
            }
        }
    }

}
