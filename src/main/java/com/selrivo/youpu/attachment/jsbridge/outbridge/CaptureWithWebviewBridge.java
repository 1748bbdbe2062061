/*
 * Opens a camera capture screen for the page after checking a ScanQrCodeBean that Gson builds from
 * the request. A request without a url or a callback is rejected with 400 and a message naming the
 * missing field. An optional scanViewCloseCallback is stored on the browser before the capture
 * activity starts.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.inject.CaptureWithWebviewManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.json.JSONObject;

public class CaptureWithWebviewBridge extends JsBridgeModel {

    public CaptureWithWebviewBridge(WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        super(wvjbResponseCallback);

    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObj) {
        if(jsonObj == null) {
            callback("400", null, null);
            return;
        }
        // A null result from GsonUtils means the JSON could not be mapped onto the bean.
        ScanQrCodeBean qrcodeBean = (ScanQrCodeBean) GsonUtils.toObject(jsonObj, ScanQrCodeBean.class);
        if (qrcodeBean == null) {
            callback("400", "parameters parse error", null);
            return;
        }
        if (TextUtils.isEmpty(qrcodeBean.getUrl())) {
            callback("400", "url can't be empty", null);
            return;
        }
        if (TextUtils.isEmpty(qrcodeBean.getCallback())) {
            callback("400", "callback can't be empty", null);
            return;
        }
        String scanViewCloseCallback = qrcodeBean.getScanViewCloseCallback();
        // Only a non-empty name replaces the browser's close callback; otherwise the browser is
        // not touched.
        if(!TextUtils.isEmpty(scanViewCloseCallback)){
            context.setScanViewCloseCallback(scanViewCloseCallback);
        }
        CaptureWithWebviewManager.getInstance().startCaptureActivity(context.getActivity(), qrcodeBean);
        // The reply of 0 is sent once the activity has been started, not when scanning finishes.
        callback("0", null, null);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
