/*
 * Switches the scan mode of the host capture screen to the type the page sends, then echoes that
 * type back.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.IWWCaptureActivity;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangeCustomScanModeBridge extends JsBridgeModel {

    public ChangeCustomScanModeBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(context == null || jsonObj == null){
            callback("400", null, null);
            return;
        }
        // GsonUtils maps the whole payload onto ScanQrCodeBean, and only its type is used here.
        ScanQrCodeBean qrcodeBean = (ScanQrCodeBean) GsonUtils
                .toObject(jsonObj, ScanQrCodeBean.class);
        if (qrcodeBean == null) {
            callback("400", "parameters parse error", null);
            return;
        }
        // If the host activity is not an IWWCaptureActivity, nothing changes, but the reply below
        // is still 0.
        if(context.getActivity() instanceof IWWCaptureActivity){
            ((IWWCaptureActivity)context.getActivity()).changeScanMode(qrcodeBean.getType());
        }
        // The reply echoes the parsed type, so {"type":2} returns data {type=2}.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("type", qrcodeBean.getType());
        callback("0", null, map);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
