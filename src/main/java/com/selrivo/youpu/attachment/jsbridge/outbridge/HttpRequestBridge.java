/*
 * Performs an HTTP GET or POST for the web page and passes back the status code, headers and body.
 * excuteFunction checks the url, builds an HttpParam from the page's headers and params, and sends
 * it asynchronously. The shared callback turns the outcome into a Result whose fields serialise as
 * status, headers and data. A reply code of 0 means an HTTP response arrived, whatever its status,
 * so the page must read status to tell success from an HTTP error.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ListUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestBridge extends JsBridgeModel {
    private static final String TAG = "HttpRequestBridge";

    private static final String DATA = "data";
    private static final String HEADERS = "headers";
    private static final String STATUS = "status";

    public HttpRequestBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser iWebBrowser, JSONObject obj) {
        if (null == iWebBrowser || null == obj) {
            callback("400", null, null);
            return;
        }

        final String url = obj.optString("url");

        if (TextUtils.isEmpty(url)) {
            EsnLogger.w(TAG, "excuteFunction url is empty");
            callback("400", null, null);
            return;
        }

        // Any method other than POST, compared ignoring case, is sent as GET, including an empty
        // or missing one.
        String method = obj.optString("method");

        JSONObject headers = obj.optJSONObject("headers");
        JSONObject param = obj.optJSONObject("params");
        HttpParam httpParam;
        // The body is the params object as JSON text only for POST with paramsType 1, and in that
        // case a missing params object gives an empty body; every other case passes params as a
        // key-value map.
        if (obj.optInt("paramsType", 0) == ParamType.JSON && StringUtil.equalsIgnoreCase(Method.POST, method)) {
            httpParam = new HttpParam(url, GsonUtils.getMapForJson(headers), HttpParam.PostParamType.JSON, param == null ? "" : param.toString(), "");
        } else {
            httpParam = new HttpParam(url, GsonUtils.getMapForJson(headers), GsonUtils.getMapForJson(param), null);
        }
        //不追加Esn的业务参数
        httpParam.setAutoAppendParam(false);
        HttpRequestCallback httpRequestCallback = new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                EsnLogger.i(TAG, String.format("excuteFunction onSuccess, url=%s, result=%s",
                        url, result != null ? EsnLogger.getLogContent(result.getResult()) : ""));
                if (callback == null) return;

                String resultCode = "0";
                Result resultObj = null;
                // A null result is reported as code 1 with no data.
                if (result != null) {
                    resultObj = new Result(result.getStatusCode(), convert(result.getHeaders()), result.getResult());
                } else {
                    resultCode = "1";
                }
                callback(resultCode, null, resultObj);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                EsnLogger.w(TAG, String.format("excuteFunction onError, url=%s, exception=%s",
                        url, result != null ? result.toString() : ""));
                if (callback == null) return;

                String resultCode = "1";
                Result resultObj = null;
                if (result != null && result.getException() != null) {
                    HttpException e = result.getException();
                    /*
                     * 1.有http响应码时，返回成功码，同时返回响应码、返回头和数据
                     * 2.其它http类异常，只返回错误码，不用返回中间吐出来的返回头和返回值
                     */
                    if (e.getHttpErrorCode() > 0) {
                        // For example, a 404 answer is sent with code 0, status 404, and the
                        // headers and body that came with it.
                        resultCode = "0";
                        resultObj = new Result(e.getHttpErrorCode(), convert(e.getHttpHeaders()), e.getHttpBody());
                    } else {
                        // Without an HTTP status, library error code 2 becomes 400 and 3 becomes
                        // 1001; any other value, or a missing exception, stays 1 with no data.
                        switch (e.getErrorCode()) {
                            case 2:
                                resultCode = "400";
                                break;
                            case 3:
                                resultCode = "1001";
                                break;
                            default:
                                break;
                        }
                    }
                }
                callback(resultCode, null, resultObj);
            }
        };
        EsnLogger.i(TAG, String.format("excuteFunction begin request, url=%s, params=%s, body=%s", httpParam.getUrl(),
                httpParam.getParams() != null ? httpParam.getParams().toString() : null, httpParam.getBody()));
        // Both methods share the callback above, so replies have the same form for GET and POST.
        if (StringUtil.equalsIgnoreCase(Method.POST, method)) {
            HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, httpRequestCallback);
        } else {
            HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, httpRequestCallback);
        }
    }

    /**
     * Flattens each header's values into one string by joining them with no separator, so values a
     * and b become ab. Null or empty names are skipped, and a null or empty map gives an empty
     * result.
     */
    private Map<String, String> convert(Map<String, List<String>> header) {
        Map<String, String> rs = new HashMap<>();
        if (header != null && header.size() > 0) {
            for (String s : header.keySet()) {
                if (TextUtils.isEmpty(s)) continue;
                rs.put(s, ListUtils.joint(header.get(s), ""));
            }
        }
        return rs;
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

    /**
     * Payload of every reply that carries data; Gson names its fields from the SerializedName
     * constants.
     */
    private static class Result {
        public Result(int status, Map<String, String> headers, String data) {
            this.status = status;
            this.headers = headers;
            this.data = data;
        }

        @SerializedName(STATUS)
        private int status;
        @SerializedName(HEADERS)
        private Map<String, String> headers;
        @SerializedName(DATA)
        private String data;
    }

    private static class Method {
        private static final String GET = "GET";
        private static final String POST = "POST";
    }

    /**
     * Values the page may send as paramsType; 0 is the default when the key is absent.
     */
    public static class ParamType {
        public static final int MAP = 0;
        public static final int JSON = 1;
    }
}
