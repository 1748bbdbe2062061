/*
 * Issues two GET requests for the workbench and relays their outcome to an ExecCallback: one
 * fetches the newest resource package, the other a login-free auth code. Both methods build a
 * parameter map from non-empty values only. Each picks a base address from the exclusive IP info
 * held by UserInfoManager, falling back to UrlConsts' exclusive domain, and requests with the
 * ONLY_NET policy. Every callback, including the start notice, is posted to ESNBaseApplication's
 * main handler. Results map to fixed codes: 1 with the body, 4 for a missing result, 5 for an
 * error without detail, otherwise the exception's own error code.
 */
package com.selrivo.youpu.workbench.manager;

import android.text.TextUtils;

import com.selrivo.youpu.workbench.model.ExclusiveInfo;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class AppHttpManager {
    private static final String TAG = "AppHttpManager";

    private static AppHttpManager singleton;

    /**
     * Created on the first call; later calls return that same instance.
     */
    public static AppHttpManager getInstance() {
        if (singleton == null) {
            singleton = new AppHttpManager();
        }
        return singleton;
    }

    boolean firstRequestApp = true;
    private final long CHECK_UPDATE_INTERVAL = 120 * 1000;
    private HashMap<String, Long> mLastCheckUpdateTimeMap = new HashMap<>();

    private long mLastCheckUpdateTime;
    private long mLastRequestAppTime;
    public static final long mInterval = 500L;

    /**
     * Returns at once, sending nothing, when cb is null, because every outcome is reported only
     * through cb.
     */
    public void getLatestGzipAppRes(String resourceid, String version, final String applicationcode, final ExecCallback<String> cb) {
        if (cb == null) {
            return;
        }

        // Empty or null arguments are left out of the query rather than sent blank. With only
        // version "2" given, the map holds just version=2.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(resourceid)) {
            params.put("resourceid", resourceid);
        }
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }
        if (!TextUtils.isEmpty(applicationcode)){
            params.put("applicationcode", applicationcode);
        }

        HashMap<String, String> headers = new HashMap<>();
        // Only this request sends the mobileAuth header; getExclusiveCode builds its HttpParam
        // without a header map.
        headers.put("mobileAuth", ESNUrlConstants.HHT_MOBILE_OAUTH);

        String url = "";
        // The file host from the exclusive IP info wins when that info exists and its address is
        // non-empty. Its path lacks the /mobile-app prefix that the fallback domain URL carries.
        if(UserInfoManager.getInstance().getExclusiveIpInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getExclusiveIpInfo().getIuapApcomFile())){
            url = UserInfoManager.getInstance().getExclusiveIpInfo().getIuapApcomFile() + "/esn-resource/mobile/resource/get_newest";
        }else{
            url = UrlConsts.getExclusiveDomainUrl("/mobile-app/esn-resource/mobile/resource/get_newest");
        }

        HttpManager.doGet(new HttpParam(url, headers, params, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(4, null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // getResult() is read inside the posted Runnable, so it runs on the
                            // main handler rather than on the thread that delivered onSuccess.
                            cb.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpExceptionResult httpExceptionResult) {
                // Code 5 covers both a null error object and one whose exception is null, so the
                // caller receives the same code for either case.
                if (httpExceptionResult == null || httpExceptionResult.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(5, null);
                        }
                    });

                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The exception's error code is passed to the caller unchanged, with
                            // no data.
                            cb.onResult(httpExceptionResult.getException().getErrorCode(), null);
                        }
                    });

                }
            }

            @Override
            public void onStartRequest() {
                // Even the start notice goes through the main handler, so onPreExecute runs there
                // rather than on the thread HttpManager calls from.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onPreExecute();
                    }
                });
            }
        });
    }

    /**
     * 获取免登token
     */
    public void getExclusiveCode(final ExecCallback<String> cb) {
        // Same guard as getLatestGzipAppRes: with no callback to report to, no request is made.
        if (cb == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Each token is added only when its holder object exists and the value is non-empty. If
        // yhtInfo is null and tenantId is "t1", the request carries just tenantId=t1. With neither
        // holder present, it goes out with no parameters.
        ExclusiveInfo.YhtInfo yhtInfo =  UserInfoManager.getInstance().getExclusiveYhtInfo();
        if(yhtInfo != null){
            if (!TextUtils.isEmpty(yhtInfo.getWb_at())) {
                params.put("wb_at", yhtInfo.getWb_at());
            }
            if (!TextUtils.isEmpty(yhtInfo.getYht_access_token())) {
                params.put("yhtAccessToken", yhtInfo.getYht_access_token());
            }
        }

        ExclusiveInfo.UserInfo userInfo =  UserInfoManager.getInstance().getExclusiveUserInfo();
        if(userInfo != null){
            if (!TextUtils.isEmpty(userInfo.getTenantId())) {
                params.put("tenantId", userInfo.getTenantId());
            }
        }

        String url = "";
        // Uses getIuapYonbuilderMobile() as the base when the exclusive IP info exists and that
        // value is non-empty. Otherwise it uses the exclusive domain with the /mobile-app prefix.
        if(UserInfoManager.getInstance().getExclusiveIpInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getExclusiveIpInfo().getIuapYonbuilderMobile())){
            url = UserInfoManager.getInstance().getExclusiveIpInfo().getIuapYonbuilderMobile() + "/rest/v1/mobile/user/yht/auth/code";
        }else{
            url = UrlConsts.getExclusiveDomainUrl("/mobile-app/rest/v1/mobile/user/yht/auth/code");
        }

        // Built without a header map, unlike getLatestGzipAppRes, and sent through doGetAsync
        // under the same ONLY_NET policy.
        HttpManager.doGetAsync(new HttpParam(url, params, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult httpResult) {
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(4, null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(1, httpResult.getResult());
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpExceptionResult httpExceptionResult) {
                // The outcome codes here match getLatestGzipAppRes (1, 4, 5 or the exception's
                // code), so callers can read both results the same way.
                if (httpExceptionResult == null || httpExceptionResult.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(5, null);
                        }
                    });

                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(httpExceptionResult.getException().getErrorCode(), null);
                        }
                    });

                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onPreExecute();
                    }
                });
            }
        });
    }

}
