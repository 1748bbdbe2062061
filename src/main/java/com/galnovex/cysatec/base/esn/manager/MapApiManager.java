/*
 * Turns a latitude/longitude pair into a single address line and passes it to an ICallback on the
 * UI thread. getAddress first asks the Google geocoding web service asynchronously through
 * HttpManager. If that request fails, or its JSON has no first result with formatted_address,
 * control passes to geoCoder, which asks the platform Geocoder in English. Both paths deliver the
 * text through a WorkManager UI_THREAD task, so the callback runs there, and it can receive null
 * from the Geocoder path. The class keeps no state, and both methods are static.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.workmanager.ITask;
import com.galnovex.cysatec.base.esn.workmanager.WorkData;
import com.galnovex.cysatec.base.esn.workmanager.WorkManager;
import com.galnovex.cysatec.base.esn.workmanager.WorkType;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapApiManager {

    private static final String TAG = MapApiManager.class.getSimpleName();

    /**
     * 通过Google地图接口反解析经纬度得到地址信息，出现错误时使用Geocoder解析结果
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback  回调
     */
    public static void getAddress(final String latitude, final String longitude, final ICallback callback) {
        // The coordinate strings are inserted as given, so "31.2" and "121.5" become
        // latlng=31.2,121.5. The language is fixed to English and the key is read from a string
        // resource.
        String url = String.format("https://maps.google.cn/maps/api/geocode/json?latlng=%s,%s&sensor=false&language=en_us&key=%s", latitude, longitude, ESNBaseApplication.getContext().getResources().getString(R.string.google_map_key));
        HttpParam httpParam = new HttpParam(url, null, null);
        HttpManager.doGetAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object obj) {
                MLog.i(TAG, "getAddress onSuccess result:" + result);
                String res;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // getJSONObject(0) throws JSONException when results is empty, as in a
                    // zero-result reply, and that exception sends control to the Geocoder fallback
                    // below.
                    JSONObject addressObj = jsonArray.getJSONObject(0);
                    res = addressObj.getString("formatted_address");
                    MLog.i(TAG, "address json result = " + result);
                    final String finalRes = res;
                    // A failure to enqueue the UI task is only printed here, so in that case the
                    // callback is never called and no fallback runs.
                    try {
                        WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                            @Override
                            public WorkData run(WorkData input) {
                                if (callback != null) {
                                    callback.onResult(finalRes);
                                }
                                return null;
                            }
                        }).enqueue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MLog.i(TAG, "address json result error");
                    geoCoder(latitude, longitude, callback);
                }
            }

            @Override
            public void onError(HttpException e, Object obj) {
                // A network or HTTP failure takes the same Geocoder fallback.
                geoCoder(latitude, longitude, callback);
            }
        });


    }

    //通过Geocoder反解析地址
    private static void geoCoder(String lat, String lng, final ICallback callback) {
        // Double.valueOf throws NumberFormatException for non-numeric strings, and only
        // IOException is caught below. The request asks for at most one match.
        Geocoder geocoder = new Geocoder(ESNBaseApplication.getContext(), Locale.ENGLISH);
        List<Address> addresses = null; // 解析经纬度
        try {
            addresses = geocoder.getFromLocation(Double.valueOf(lat), Double
                    .valueOf(lng), 1);
        } catch (IOException e) {
            // After an IOException, addresses stays null, so the callback is given null.
            e.printStackTrace();
        }
        String finalRes = null;
        if (addresses != null) {
            if (addresses.size() > 0) {
                Log.i(TAG, "geoCoder  addresses:" + Arrays.toString(addresses.toArray()));
                // Uses the first address line of entry 0, or of entry 1 when entry 0 is null. If
                // both are unusable, the result is null.
                String city = addresses.get(0) != null ? addresses.get(0).getAddressLine(0) : (addresses.size() > 1 && addresses.get(1) != null ? addresses.get(1).getAddressLine(0) : null);
                finalRes = city;
            } else {
                Log.i(TAG, "geoCoder  获取地址失败!");
            }
        }
        // The result is null when the lookup threw an exception or returned an empty list. The
        // callback still fires in both cases.
        final String finalRes1 = finalRes;
        try {
            WorkManager.getInstance().beginWith(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData input) {
                    if (callback != null) {
                        callback.onResult(finalRes1);
                    }
                    return null;
                }
            }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
