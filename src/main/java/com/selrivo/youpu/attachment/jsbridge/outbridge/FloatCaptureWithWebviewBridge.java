/*
 * Turns a web page's scan request into ScanQrCodeBean settings for floating QR scanning and passes
 * them to the hosting activity. The parsed bean is forced into float-scan and preload mode, with
 * the light hidden, and the camera opens only when hide is 0. A callback name is required. The
 * page gets 0 as soon as the settings are handed over, not when a code is scanned.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.scan.WWFloatCapture;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.json.JSONObject;

/**
 * 开启悬浮扫码
 * 
 */
public class FloatCaptureWithWebviewBridge extends JsBridgeModel {
    public FloatCaptureWithWebviewBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject json) {
        if (fragment == null || json == null) {
            callback("400", null, null);
            return;
        }

        ScanQrCodeBean scanQrCodeBean = (ScanQrCodeBean) GsonUtils.toObject(json, ScanQrCodeBean.class);
        if (scanQrCodeBean == null) {
            callback("400", "parameters parse error", null);
            return;
        }
        scanQrCodeBean.setFloatScan(true);
        scanQrCodeBean.setUsePreload(true);
        scanQrCodeBean.setFromYsApplication(true);
        // hide 0 opens the camera; any other value, such as 1, leaves it closed.
        scanQrCodeBean.setOpenCamera(scanQrCodeBean.getHide() == 0);
        scanQrCodeBean.setIsHiddenLight(1);
        // The callback name is checked only after the bean is adjusted; a missing name still ends
        // in 400 without touching the activity.
        if (TextUtils.isEmpty(scanQrCodeBean.getCallback())) {
            callback("400", "callback can't be empty", null);
            return;
        }

        Activity activity = fragment.getActivity();
        // A host that is not a WWFloatCapture receives no settings, yet the page is still told 0.
        if (activity instanceof WWFloatCapture) {
            ((WWFloatCapture) activity).setFloatScanParams(scanQrCodeBean);
        }
        callback("0", null, null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
}
