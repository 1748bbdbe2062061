/*
 * Notifies a page when the user takes a screenshot. The request must name a JS function in
 * "callback"; the bridge then keeps the browser and that name, creates a ScreenShotListenManager
 * for the browser's activity and starts listening. Each detected screenshot calls the named
 * function with no arguments. release stops the listener.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.manager.ScreenShotListenManager;
import com.galnovex.cysatec.base.esn.util.MLog;

import org.json.JSONObject;

/**
 * 入参<br>
 * callback：用户截屏以后的回调，必填 <br>
 * <p>
 * 出参<br>
 */
public class OnUserCaptureScreenBridge extends JsBridgeModel implements ScreenShotListenManager.ScreenShotListener{

    /**
     * Kept from the request so onScreenShot, which runs later, can reach the page's WebViewClient.
     */
    private IWebBrowser mContext;

    private ScreenShotListenManager mScreenShotmanager;

    private static final String TAG="OnUserCaptureScreenBridge";

    /**
     * Name of the JS function invoked on every screenshot.
     */
    private String mCallbackFunction;

    public OnUserCaptureScreenBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        /*do nothing */
    }

    @Override
    public void excuteFunction(IWebBrowser mContext, JSONObject data) {
        // optString returns an empty string when "callback" is absent, so the call is rejected
        // with "400" and a localised invalid-parameter message.
        if (data!=null && !TextUtils.isEmpty(data.optString("callback"))){
            this.mContext=mContext;
            mCallbackFunction=data.optString("callback");
            // Each accepted call creates and starts a new manager and replaces the stored
            // reference. release stops only the most recent one.
            mScreenShotmanager = ScreenShotListenManager.newInstance(mContext.getActivity());
            mScreenShotmanager.setScreenShotListener(this);
            mScreenShotmanager.startListen();
        }else{
            callback("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
        }
    }


    @Override
    public void release() {
        // 未开始监听时没有manager
        if (mScreenShotmanager != null) {
            mScreenShotmanager.stopListen();
        }
    }

    /**
     * The screenshot path is not forwarded; the page function is called without data.
     */
    @Override
    public void onScreenShot(String path) {
        // Without a WebViewClient there is no way to reach the page, so the event is dropped.
        if (mContext.getWebViewClient()!=null) {
            MLog.i(TAG,"callHandler:"+mCallbackFunction);
            mContext.getWebViewClient().callHandler(mCallbackFunction);
        }
    }
}
