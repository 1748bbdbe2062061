/*
 * Finds the device position and an address for it, and returns latitude, longitude, accuracy and
 * address to the web page. After location permission is granted, startLocation uses MapManager to
 * run either an AMap fix or a Google Play services fix. Both paths feed onGetLocation, which
 * fetches an address through getAddress when the fix lacks one. Failures go through
 * tryStartLocation, which restarts the whole lookup while a retry counter is under its limit and
 * otherwise sends the error. The counter, the chosen map type and the location helpers are
 * instance state shared by these callbacks, and release stops any running lookup.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cysatec.maplibrary.amap.AMapLocationHelper;
import com.cysatec.maplibrary.gms.GmsHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.selrivo.map.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.MapManager;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取经纬度及地址。
 */
public class GetLocationInfoBridge extends JsBridgeModel {
    private static final String TAG = "GetLocationInfoBridge";

    /**
     * Number of retries allowed after the first attempt, so a lookup is tried at most three times
     * before the error is sent; the same limit also caps address retries.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private AMapLocationHelper mAmapLocationHelper;
    private MapManager.ILocationReleaseHelper mLocaitonReleaseHelper;
    private MapManager.MapType mMapType;
    /**
     * Shared by location and address retries and reset to 0 on every success, so a later call on
     * this object starts with a full set of retries.
     */
    private int mRetryCount = 0;

    public GetLocationInfoBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser webBrowser, JSONObject obj) {
        // With no callback, browser or activity, the call returns without replying to the page.
        if (null == callback || null == webBrowser || null == webBrowser.getActivity()) return;

        ((MFragmentActivity) webBrowser.getActivity()).requestPermission(17,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissions, String[] result) {
                        // Any non-empty permissions array starts the lookup; the per-permission
                        // result strings are not examined here.
                        if (permissions != null && permissions.length > 0)
                            startLocation(webBrowser);
                        else
                            callback("405", null, null);
                    }
                });
    }

    private void startLocation(IWebBrowser webBrowser) {
        // MapManager runs one of the two lambdas, and each records its map type so getAddress
        // later asks the matching service. The returned helper is kept so that a retry or release
        // can let this request go.
        mLocaitonReleaseHelper = MapManager.getMapType(false, () -> {
            mMapType = MapManager.MapType.Amap;
            // The AMap helper and its listener are created once and reused by later retries, so
            // the listener keeps the browser from the first call.
            if (mAmapLocationHelper == null) {
                mAmapLocationHelper = new AMapLocationHelper();
                mAmapLocationHelper.init(webBrowser.getContext(), getDefaultOption(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Stopped on the first callback so that each start yields a single fix; a
                        // retry starts it again.
                        mAmapLocationHelper.stopLocation();
                        if (null == aMapLocation) {
                            EsnLogger.w(TAG, String.format("startLocation onLocationChanged, aMapLocation is null"));
                            tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
                            return;
                        }

                        EsnLogger.i(TAG, String.format("startLocation onLocationChanged, getErrorCode=%s",
                                aMapLocation.getErrorCode()));

                        switch (aMapLocation.getErrorCode()) {
                            case 0:
                                //定位成功
                                onGetLocation(webBrowser, aMapLocation);
                                break;
                            case 4:
                            // These codes get the network error message with the code filled in,
                            // and the reply code 1001 once retries run out.
                            case 13:
                            case 14:
                            case 18:
                            case 19:
                                //网路异常
                                tryStartLocation(webBrowser, "1001", String.format(ESNBaseApplication.getContext().getString(R.string.base_http_exception), aMapLocation.getErrorCode()));
                                break;
                            // Answered with 405 at once, without using any retries.
                            case 12:
                                //没有权限
                                callback("405", null, null);
                                break;
                            default:
                                tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
                                break;
                        }

                    }
                });
            }
            mAmapLocationHelper.startLocation();
        }, () -> {
            mMapType = MapManager.MapType.Google;
            // 不需要申请gms权限
            GmsHelper.getMyLocation(webBrowser.getContext(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (null == location) {
                        EsnLogger.w(TAG, String.format("startLocation onSuccess, location is null"));
                        tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
                        return;
                    }
                    // The Google fix is wrapped in an AMapLocation so both providers share the
                    // same handling below.
                    onGetLocation(webBrowser, new AMapLocation(location));
                }
            });
        }, null);
    }

    private void onGetLocation(IWebBrowser webBrowser, AMapLocation aMapLocation) {
        if (callback == null) return;

        if (null == aMapLocation) {
            EsnLogger.w(TAG, String.format("onGetLocation aMapLocation is null, tryStartLocation"));
            tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
            return;
        }

        double lat = aMapLocation.getLatitude();
        double lng = aMapLocation.getLongitude();
        float radius = aMapLocation.getAccuracy();
        String address = aMapLocation.getAddress();
        // Exactly 0,0 is taken as an empty fix and retried rather than reported.
        if (lat == 0 && lng == 0) {
            EsnLogger.w(TAG, String.format("onGetLocation latitude=%s, longitude=%s, tryStartLocation, address=%s, mRetryCount=%s",
                    lat, lng, address, mRetryCount));
            //重新获取定位
            tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
            return;
        }

        // A fix without an address is completed by a lookup that sends its own reply, so this
        // method returns without replying.
        if (TextUtils.isEmpty(address)) {
            EsnLogger.w(TAG, String.format("onGetLocation address is empty, try getAddress, latitude=%s, longitude=%s",
                    lat, lng));
            getAddress(webBrowser, aMapLocation);
            return;
        }

        mRetryCount = 0;
        onSuccess(lat, lng, radius, address);
    }

    private void tryStartLocation(IWebBrowser webBrowser, String errorCode, String msg) {
        // The count is read before the increment so the failure log shows the value that hit the
        // limit. Example with MAX_RETRY_COUNT 2: failures at counts 0 and 1 restart the lookup,
        // and the third failure, at count 2, sends errorCode and msg.
        int retryCount = mRetryCount;
        if (retryCount < MAX_RETRY_COUNT) {
            EsnLogger.w(TAG, String.format("tryStartLocation try again, errorCode=%s, mRetryCount=%s", errorCode, mRetryCount));
            mRetryCount++;
            // The previous MapManager request is released and cleared before startLocation stores
            // a new helper for the retry.
            if (null != mLocaitonReleaseHelper) {
                mLocaitonReleaseHelper.release();
                mLocaitonReleaseHelper = null;
            }
            startLocation(webBrowser);
        } else {
            EsnLogger.w(TAG, String.format("tryStartLocation failed, errorCode=%s, mRetryCount=%s", errorCode, retryCount));
            callback(errorCode, msg, null);
        }
    }

    private void getAddress(IWebBrowser webBrowser, AMapLocation aMapLocation) {
        if (null == aMapLocation) {
            EsnLogger.w(TAG, String.format("getAddress, aMapLocation is null"));
            tryStartLocation(webBrowser, "1", ESNBaseApplication.getContext().getString(R.string.locate_fail));
            return;
        }

        MapManager.getAddress(mMapType, aMapLocation, new ICallback<String>() {
            @Override
            public void onResult(String data) {
                if (TextUtils.isEmpty(data)) {
                    // An empty address is retried with the same fix, sharing the counter with
                    // location retries; once the limit is reached, the position is reported with
                    // the empty address instead of failing.
                    if (mRetryCount < MAX_RETRY_COUNT) {
                        EsnLogger.w(TAG, String.format("getAddress data is empty, try again, latitude=%s, longitude=%s, mRetryCount=%s",
                                aMapLocation.getLatitude(), aMapLocation.getLongitude(), mRetryCount));
                        mRetryCount++;
                        getAddress(webBrowser, aMapLocation);
                    } else {
                        // 防止高德不返回address，一直重试获取
                        mRetryCount = 0;
                        onSuccess(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAccuracy(), data);
                    }
                    return;
                }
                mRetryCount = 0;
                onSuccess(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAccuracy(), data);
            }
        });
    }

    /**
     * Each number is sent as a string built by concatenation, so a latitude of 30.5 arrives as
     * "30.5".
     */
    private void onSuccess(double latitude, double longitude, float radius, String address) {
        EsnLogger.i(TAG, String.format("onSuccess latitude=%s, longitude=%s, radius=%s, address=%s",
                latitude, longitude, radius, address));
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("latitude", latitude + "");
        resultMap.put("longitude", longitude + "");
        resultMap.put("accuracy", radius + "");
        resultMap.put("address", address);
        callback("0", null, resultMap);
    }

    /**
     * Options for the AMap helper, read only when it is first created.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setOnceLocationLatest(true);//设置是否等待wifi刷新
        mOption.setLocationCacheEnable(false);//不使用缓存定位

        return mOption;
    }

    @Override
    public void release() {
        // The fields are nulled so that a later startLocation builds a fresh AMap helper.
        if (null != mAmapLocationHelper) {
            mAmapLocationHelper.stopLocation();
            mAmapLocationHelper = null;
        }
        if (null != mLocaitonReleaseHelper) {
            mLocaitonReleaseHelper.release();
            mLocaitonReleaseHelper = null;
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }
}
