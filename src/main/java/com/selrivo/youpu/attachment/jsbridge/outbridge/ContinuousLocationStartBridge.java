/*
 * Starts the continuous-location service for a web page and reports whether it came up.
 * excuteFunction subscribes the bridge to the default EventBus and queues the service start on the
 * main handler. The outcome comes back as a StartLocationEvent, answered with "0" when
 * isStartSuccess is set and "1" otherwise. release stops the service if it is running when the
 * bridge is released.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.StartLocationEvent;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.ServiceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * JSBridge 开启持续定位
 */
public class ContinuousLocationStartBridge extends JsBridgeModel {

    private static final String TAG = ContinuousLocationStartBridge.class.getSimpleName();

    public ContinuousLocationStartBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject jsonObject) {
        if (callback == null) {
            return;
        }
        startContinuousLocation();
    }

    /**
     * 启动定位的消息
     *
     * @param event
     */
    public void onEventMainThread(StartLocationEvent event) {
        // Unsubscribing on the first event gives each start request exactly one answer; a null
        // event also counts as a failure.
        EventBus.getDefault().unregister(this);
        if (event != null && event.isStartSuccess) {
            callback("0", "", null);
        } else {
            callback("1", "", null);
        }
    }

    private void startContinuousLocation() {
        // Registration happens before the start is posted, so the StartLocationEvent cannot arrive
        // while the bridge is not yet listening.
        EventBus.getDefault().register(this);
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
                // From Android O on, a service started while the app may be in the background has
                // to use startForegroundService, and the service must then call startForeground
                // shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ESNBaseApplication.getContext().startForegroundService(intent);
                } else {
                    ESNBaseApplication.getContext().startService(intent);
                }
            }
        });
    }


    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
        // The check and stop are queued on the main handler, the same queue as the start, so a
        // start posted just before release runs first.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isServiceRunning = ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
                if (isServiceRunning) {
                    try {
                        Intent intent = new Intent(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
                        ESNBaseApplication.getContext().stopService(intent);
                    } catch (Exception e) {
                        // A failed stop is only logged; release still returns normally.
                        EsnLogger.e(TAG, e);
                    }


                }
            }
        });
    }

}
