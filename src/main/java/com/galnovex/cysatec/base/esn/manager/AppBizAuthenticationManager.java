/*
 * Validates an app's license with the server and hits the network only until a check succeeds for
 * that day. Later calls on the same day read the cached response. A successful check (error code
 * "0") stores the current time in shared preferences under a key built from user id, qz id and app
 * id. checkDiworkLicense compares that stored time with today to choose between a network request
 * and a cache-only request. A non-zero error code reaches the caller's callback with the parsed
 * code and description. A null or unparsable response, or a network error, produces no callback at
 * all.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.util.DateUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用授权
 */

public class AppBizAuthenticationManager {

    private static final String TAG = AppBizAuthenticationManager.class.getSimpleName();
    private static final String SP_KEY = "APP_BIZ_AUTHENTICATION";

    private AppBizAuthenticationManager() {

    }

    public static AppBizAuthenticationManager getInstance() {
        return HhtManagerHolder.INSTANCE;
    }

    /**
     * The key includes the current user and qz id, so switching either one starts a fresh daily
     * check. For example, user "u1", qz "q2" and app "a3" give "APP_BIZ_AUTHENTICATION_u1_q2_a3".
     */
    private String getSpKey(String appId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(SP_KEY)
                .append("_")
                .append(UserInfoManager.getInstance().getMuserId())
                .append("_")
                .append(UserInfoManager.getInstance().getQzId())
                .append("_")
                .append(appId);
        return buffer.toString();
    }

    /**
     * 每天首次
     *
     * @return 今天是否还没有校验成功过
     */
    private boolean isEveryDayFirst(String appId) {
        long nowTime = System.currentTimeMillis();
        // A default of 0 means no successful check has ever been stored for this key.
        long lastTime = SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(), getSpKey(appId), 0);
        if (lastTime == 0) {
            return true;
        } else {
            // Any earlier stored time counts as first of the day unless DateUtil.isSameData
            // reports that both times fall on one date.
            return !DateUtil.isSameData(nowTime, lastTime);
        }
    }

    /**
     * 正常的请求
     */
    public void diworkLicenseValidate(final String appId, final ExecCallback<String> callback, boolean onlyCache) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        String url = UrlConsts.URL_DIWORKLICENSEVALIDATE;
        // ONLY_CACHE serves the response saved by an earlier NET_AND_SAVE_CACHE request and does
        // not touch the network.
        HttpManager.doGetAsync(new HttpParam(url, params, null), onlyCache ? HttpManager.RequestPolicy.ONLY_CACHE : HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    return;
                }
                Log.d("dxm","结果取的是 缓存"+result.isFromCache());
                Jmodel jmodel = GsonUtils.getJmodel(result.getResult(), new TypeToken<String>() {
                }.getType());
                if (jmodel == null) {
                    return;
                }
                if (!jmodel.getError_code().equals("0")) {
                    if (callback != null) {
                        // A code that is not numeric is passed to the callback as 0.
                        int errorCode = StringUtil.parseInt(jmodel.getError_code(), 0);
                        callback.onResult(errorCode, jmodel.getError_description());
                    }
                } else {
                    // The time is written only on success, so after a failed check the next call
                    // goes back to the network. A successful cached result rewrites the time to
                    // now, which is still the same day.
                    SharedPreferencesUtil.saveLong(ESNBaseApplication.getContext(), getSpKey(appId), System.currentTimeMillis());
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {

            }
        });
    }

    /**
     * 每天第一次用为false
     *
     * @param callback
     */

    public void checkDiworkLicense(final String appId, final ExecCallback<String> callback) {
        // An empty or null appId returns without calling the callback.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        if (isEveryDayFirst(appId)) {
            diworkLicenseValidate(appId, callback, false);
        } else {
            diworkLicenseValidate(appId, callback, true);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class HhtManagerHolder {
        private static final AppBizAuthenticationManager INSTANCE = new AppBizAuthenticationManager();
    }


}
