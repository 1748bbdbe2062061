/*
 * Stops the continuous-location service when a web page asks. The running check and the
 * stopService call are queued on the main handler, while the page is answered "0" straight away,
 * before the stop has run and whether or not a service was running.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.ServiceUtil;

import org.json.JSONObject;

/**
 * JSBridge 停止持续定位
 */
public class ContinuousLocationStopBridge extends JsBridgeModel {

    private static final String TAG = ContinuousLocationStopBridge.class.getSimpleName();

    public ContinuousLocationStopBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject jsonObject) {
        // With no callback the stop is not even queued.
        if (callback == null) {
            return;
        }
        stopContinuousLocation();

    }

    private void stopContinuousLocation() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checking first means a stop request while nothing runs simply does nothing.
                boolean isServiceRunning = ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
                if (isServiceRunning) {
                    try {
                        Intent intent = new Intent(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
                        ESNBaseApplication.getContext().stopService(intent);
                    } catch (Exception e) {
                        EsnLogger.e(TAG, e);
                    }
                }
            }
        });
        // This runs right after queuing, so the success code only means the stop was scheduled,
        // not that it finished.
        callback("0", "", null);
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
