/*
 * Singleton that decides which JS bridge APIs need signature authentication and performs it.
 * Callers first ask needAuth for an API name. For listed names they call auth, which answers at
 * once from an in-memory cache keyed by agentId and page host. Otherwise auth posts agentId,
 * timestamp, signature and domain to the auth endpoint and caches the key only when the server
 * returns authFlag true. Results always reach the IHttpCallback, either synchronously or later
 * from the HTTP callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.http.IHttpCallback;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS调用native时的JS桥接认证
 * 认证流程：
 * 调认证接口
 * 检查返回结果
 * 缓存认证状态
 * 回调认证结果
 */

public class JsBridgeAuth {

    /**
     * 直接视为已认证的agentId
     */
    private static final String SUPER_CODE = "SUPER_AGENT_ID_PLACEHOLDER";

    /**
     * 权限状态，0 - 未请求；1 - 有权限；2 - 无权限
     */
    public static class JS_AUTHORITY_STATUS {

        /**
         * 未请求
         */
        public static final int NOT_REQUEST = 0;

        /**
         * 有权限
         */
        public static final int HAS_PERMISSION = 1;

        /**
         * 无权限
         */
        public static final int NO_PERMISSION = 2;

    }

    /**
     * 已认证成功的agentId
     */
    private List<String> hasAskedAuth = new ArrayList<>();

    /**
     * 需要进行js安全认证的apiName
     */
    private ArrayList<String> needAuthList = new ArrayList<>();

    /**
     * Fills the protected API list once. The constructor is private and the list is never changed
     * elsewhere, so this is the complete set for the process. A name added here makes needAuth
     * return true for it.
     */
    private JsBridgeAuth() {
        needAuthList.add("viewUserInfo");
        needAuthList.add("chooseChatFromContact");
        needAuthList.add("chooseImages");
        needAuthList.add("chooseLocalFiles");
        needAuthList.add("chooseImageToServer");
        needAuthList.add("chooseLocalFileToServer");
        needAuthList.add("previewDoc");
        needAuthList.add("chooseAllContacts");
        needAuthList.add("chooseContacts");

        needAuthList.add("getLocationInfo");
        needAuthList.add("sendImageMessages");
        needAuthList.add("chooseMap");
        needAuthList.add("screenShot");

        needAuthList.add("encryptData");
        needAuthList.add("decryptData");
        needAuthList.add("sendMiniMail");
        needAuthList.add("openChatByUserId");

        needAuthList.add("createFeedComponent");
        needAuthList.add("chooseLibraryFiles");
        needAuthList.add("openLibraryFiles");
        needAuthList.add("createNewSchedule");
        needAuthList.add("viewScheduleList");
        needAuthList.add("viewScheduleDetail");

        needAuthList.add("voiceToText");
        needAuthList.add("faceDetect");
        needAuthList.add("smileDetect");
        needAuthList.add("alipayPayment");
        needAuthList.add("wxpayPayment");

    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder on the first getInstance call, giving one
     * lazily created instance without explicit locking.
     */
    private static class InstanceHolder {

        private final static JsBridgeAuth mInstance = new JsBridgeAuth();

    }

    public static JsBridgeAuth getInstance() {

        return InstanceHolder.mInstance;

    }

    /**
     * 认证
     *
     * @param method            agentId
     * @param signature         认证签名
     * @param authtime          时间戳
     * @param webViewClientPath 页面url，取其host作为domain参与认证
     * @param callback          回调
     */
    public void auth(final String method, final String signature, final String authtime,
                     final String webViewClientPath, final IHttpCallback callback) {

        // With no callback there is nobody to report to, so no request is made and nothing is
        // cached.
        if (callback == null) {
            return;
        }

        // 安全认证增加domain属性
        String domain = "";
        Map<String, String> params = new HashMap<>();
        // Only the host of the page URL is kept as the domain; scheme, port, path and query are
        // dropped. If the URL cannot be parsed, the domain stays an empty string and is still
        // sent.
        try {
            URL url = new URL(webViewClientPath);
            domain = url.getHost();
            params.put(DOMAIN, domain);
        } catch (MalformedURLException e) {
            params.put(DOMAIN, domain);
            e.printStackTrace();
        }

        if (hasAskedAuth == null) {
            hasAskedAuth = new ArrayList<>();
        }

        /*已经请求认证成功，按agentId与domain区分*/
        final String authKey = method + "|" + domain;
        // The cache key joins agentId and host with "|". For example, agentId "a1" on host "h"
        // gives "a1|h", so the same agentId on another host is checked again. This test runs
        // before the empty-parameter check, so a cached key or SUPER_CODE succeeds even without a
        // signature or time.
        if (hasAskedAuth.contains(authKey) || TextUtils.equals(SUPER_CODE, method)) {
            callback.onSuccess("auth success", "success");
            return;
        }

        // All three of method, signature and authtime must be non-empty. Otherwise control falls
        // through to the "param is empty" error at the end.
        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(signature) && !TextUtils.isEmpty(authtime)) {

            /*请求认证接口*/
            params.put(AGENT_ID, String.valueOf(method));
            params.put(TIME_STAMP, authtime);
            params.put(SIGNATURE, signature);
            params.put(DOMAIN, domain);
            // The body becomes one JSON object with the keys agentId, timeStamp, signature and
            // domain.
            final String reqParam = GsonUtils.toJson(params);
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Content-Type", "application/json");
            headerMap.put("mobileAuth", ESNUrlConstants.HHT_MOBILE_OAUTH);

            // Translates the HTTP outcome into the caller's IHttpCallback. Every failure path
            // reports onError with an HttpException of code 0.
            HttpRequestCallback requestCallback = new HttpRequestCallback() {

                @Override
                public void onStartRequest() {
                }

                @Override
                public void onSuccess(HttpResult httpResult) {
                    // An empty body cannot be parsed, so it is reported as a JSON parse error
                    // rather than an auth refusal.
                    if (httpResult == null || TextUtils.isEmpty(httpResult.getResult())) {
                        callback.onError(new HttpException(0, new Exception("parse result error")), "json parse error");
                        /*认证失败*/
                        return;
                    }
                    try {
                        JSONObject object = JSON.parseObject(httpResult.getResult());
                        // The response must look like {"data":{"authFlag":...}}; a missing "data"
                        // object counts as a parse error.
                        if (object == null || object.getJSONObject("data") == null) {
                            callback.onError(new HttpException(0,
                                    new Exception("parse result error")),
                                    "json parse error");
                            /*认证失败*/
                            return;
                        }

                        // fastjson's getBoolean returns a Boolean. If authFlag is absent, unboxing
                        // null throws, and the catch below reports "auth error".
                        boolean authFlag = object.getJSONObject("data").getBoolean("authFlag");
                        if (authFlag) {
                            // Only a true authFlag is cached. Refusals and errors are not
                            // remembered, so the next call for the same key asks the server again.
                            hasAskedAuth.add(authKey);
                            callback.onSuccess("auth success", "success");
                            /*认证成功*/
                        } else {
                            callback.onError(new HttpException(0,
                                    new Exception("auth error")), "auth error");
                            /*认证失败*/
                        }
                    } catch (Exception e) {
                        callback.onError(new HttpException(0,
                                new Exception("auth error")), "auth error");
                        /*认证失败*/
                    }
                }

                @Override
                public void onError(HttpExceptionResult httpExceptionResult) {
                    callback.onError(new HttpException(0,
                            new Exception("auth error")), "auth error");
                }
            };

            HttpParam httpParam = new HttpParam(UrlConsts.URL_JS_AUTH,
                    headerMap, HttpParam.PostParamType.JSON,
                    reqParam, null);

            // The request is asynchronous: auth returns right away and the outcome arrives later
            // through requestCallback.
            HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, requestCallback);

            // Returning here prevents the "param is empty" error below from also being sent.
            return;
        }
        callback.onError(new HttpException(0, new Exception("param is empty")), "param is empty");
    }

    /**
     * 判断是否需要认证
     */
    public boolean needAuth(String method) {
        // Exact, case-sensitive match against the list built in the constructor; any name not
        // listed is never authenticated.
        return needAuthList.contains(method);
    }

    /**
     * These constants are the field names of the JSON body sent to the auth endpoint.
     */
    public static final String AGENT_ID = "agentId";

    public static final String TIME_STAMP = "timeStamp";

    public static final String SIGNATURE = "signature";

    public static final String DOMAIN = "domain";
}
