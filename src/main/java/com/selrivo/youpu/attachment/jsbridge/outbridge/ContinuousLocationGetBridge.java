/*
 * Answers a web page's request for the latest position from the continuous-location service,
 * without starting that service. When the service is running, the bridge subscribes itself to the
 * default EventBus and posts a LocationRequestEvent. The reply arrives as a LocationResultEvent in
 * onEventMainThread, which unsubscribes and returns the position fields as a map with code "0". If
 * the service is not running, or the reply carries no location, the page gets code "1" with no
 * data.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.LocationRequestEvent;
import com.galnovex.cysatec.base.esn.data.LocationResultEvent;
import com.galnovex.cysatec.base.esn.util.ServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSBridge 获取持续定位结果
 */
public class ContinuousLocationGetBridge extends JsBridgeModel {

    private static final String TAG = "ContinuousLocationGetBridge";

    public ContinuousLocationGetBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser browser, JSONObject jsonObject) {
        // Without a callback there is nowhere to send the answer, so no query is made and no
        // subscription is left behind.
        if (callback == null) {
            return;
        }
        getContinuousLocation();
    }

    private void getContinuousLocation() {
        boolean isServiceRunning = ServiceUtil.isServiceRunning(ESNBaseApplication.getContext(), ContinuousGetLocationService.class);
        if (isServiceRunning) {
            // Subscribing before posting the request means a reply that is delivered straight away
            // still reaches this bridge.
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new LocationRequestEvent());
        } else {
            // The service is never started from here; a page must start it first through the start
            // bridge, otherwise every call reports "1".
            callback("1", null, null);
        }
    }

    /**
     * 定位结果的消息
     */
    public void onEventMainThread(LocationResultEvent locationResultEvent) {
        // Unsubscribing first makes each call answer at most once; later location events are
        // ignored until excuteFunction subscribes again.
        EventBus.getDefault().unregister(this);
        // A null event and an event without mapLocation are treated alike and both report "1".
        if (locationResultEvent != null && locationResultEvent.mapLocation != null) {
            String address = locationResultEvent.mapLocation.getAddress();
            String city = locationResultEvent.mapLocation.getCity();
            String cityCode = locationResultEvent.mapLocation.getCityCode();
            double latitude = locationResultEvent.mapLocation.getLatitude();
            float accuracy = locationResultEvent.mapLocation.getAccuracy();
            float speed = locationResultEvent.mapLocation.getSpeed();
            String provider = locationResultEvent.mapLocation.getProvider();
            long time = locationResultEvent.mapLocation.getTime();
            String province = locationResultEvent.mapLocation.getProvince();

            double longitude = locationResultEvent.mapLocation.getLongitude();


            // These keys are the names the page receives in the callback data, so renaming one
            // changes what the page has to read.
            Map<String, Object> map = new HashMap<>();
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            map.put("address", address);
            map.put("city", city);
            map.put("cityCode", cityCode);
            map.put("accuracy", accuracy);
            map.put("speed", speed);
            map.put("province", province);
            map.put("time", time);
            callback("0", null, map);
        } else {
            callback("1", null, null);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }


}
