/*
 * Sends HTTP requests through one shared OkHttpClient, either blocking or with a callback.
 * doRequest picks a create method by HTTP method; the create method puts params into the query
 * string (GET, DELETE, HEAD) or into a form or JSON body (POST, PUT, PATCH) and stamps the param's
 * tag on the request. onResponse and onFailure then turn the outcome into a numeric code, returned
 * as a HttpResult when sync or passed to the HttpCallback when async. The client, the config it
 * was built from and the lazily built default config are static state shared by all callers, and
 * configHttpClient replaces the client whenever the config changes.
 */
package com.galnovex.netlibrary;

import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.util.YYLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Function:http协议工具<br>
 * Desc:支持form、json格式提交
 */
public class HttpUtil {
    /**
     * Prefix of each log line written by the create methods.
     */
    public static final String HTTP_REQUEST_FLAG = "HttpRequest";

    public static final String TAG = "HttpUtil";

    /**
     * Shared by every request and by cancel; configHttpClient replaces it when the config changes
     * and never sets it back to null.
     */
    private static OkHttpClient OK_HTTP_CLIENT;
    //连接超时时间
    public static final int CONNECT_TIMEOUT = 10;
    //读取超时时间
    public static final int READ_TIMEOUT = 30;
    //写入超时的时间
    public static final int WRITE_TIMEOUT = 30;

    /**
     * OkHttp默认Config
     */
    private static HttpConfig defaultConfig;

    /**
     * 当前OkHttpClient构建时使用的Config
     */
    private static HttpConfig clientConfig;

    /**
     * Private so the class is used only through its static methods.
     */
    private HttpUtil() {
        //private
    }

    /**
     * 异步请求
     *
     * @param httpConfig     http请求需要的配置参数
     * @param httpParam      post或者get需要的参数
     * @param httpMethod     请求方法get,post
     * @param httpCallback   请求结果回调
     */
    public static void doRequestAsync(HttpConfig httpConfig, HttpParam httpParam, HttpRequestMethod httpMethod, HttpCallback httpCallback) {
        // Returns at once; the outcome reaches httpCallback on an OkHttp background thread.
        doRequest(httpConfig, httpParam, httpMethod, false, httpCallback);
    }


    /**
     * Blocks the calling thread until the body is read or an IO error occurs; every handled
     * outcome, including a null param, comes back as a HttpResult rather than null.
     */
    public static HttpResult doRequestSync(HttpConfig httpConfig, HttpParam httpParam, HttpRequestMethod httpMethod) {
        return doRequest(httpConfig, httpParam, httpMethod, true, null);
    }

    /**
     * Null param gives error code 2, returned when sync and sent to the callback with a null tag
     * when async. If a create method returns null, for example an empty url, error code 2 is
     * given the same way, with the param's tag.
     */
    private static HttpResult doRequest(HttpConfig httpConfig, final HttpParam httpParam, HttpRequestMethod httpMethod, boolean isSync, final HttpCallback httpCallback) {
        if (httpParam == null) {
            if (isSync) {
                return new HttpResult(2, null, null, false);
            } else {
                if (httpCallback != null) {
                    httpCallback.onError(new HttpException(2, null), null);
                }
                return null;
            }
        }
        // The shared client is resolved before the request is built, so a call whose request
        // cannot be built can still replace it.
        OkHttpClient client = configHttpClient(httpConfig);

        Request request = null;
        // A null httpMethod makes this switch throw NullPointerException before any callback runs.
        switch (httpMethod) {
            case GET:
                request = createGetRequest(httpParam);
                break;
            case POST:
                request = createPostRequest(httpParam);
                break;
            case PUT:
                request = createPutRequest(httpParam);
                break;
            case DELETE:
                request = createDeleteRequest(httpParam);
                break;
            case PATCH:
                request = createPatchRequest(httpParam);
                break;
            case HEAD:
                request = createHeadRequest(httpParam);
                break;
        }
        if (request == null) {
            if (isSync) {
                return new HttpResult(2, null, httpParam.getTag(), false);
            } else {
                if (httpCallback != null) {
                    httpCallback.onError(new HttpException(2, null), httpParam.getTag());
                }
                return null;
            }
        }
        Call call = client.newCall(request);

        if (isSync) {
            try {
                // Any IOException from sending, or from reading the body inside onResponse, goes
                // to onFailure, so a sync caller gets a result instead of an exception.
                Response response = call.execute();
                return onResponse(response, httpParam.getTag(), true, null);
            } catch (IOException e) {
                return onFailure(call, e, httpParam.getTag(), true, null);
            }
        } else {
            // Without a callback the call is never enqueued, so no request goes out.
            if (httpCallback != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HttpUtil.onFailure(call, e, httpParam.getTag(), false, httpCallback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body can fail after the headers arrive; that IOException is
                        // turned into an error callback, so the caller still hears about it.
                        try {
                            HttpUtil.onResponse(response, httpParam.getTag(), false, httpCallback);
                        } catch (IOException e) {
                            HttpUtil.onFailure(call, e, httpParam.getTag(), false, httpCallback);
                        }
                    }
                });
            }
            return null;
        }
    }

    /**
     * Reads the headers and the whole body before looking at the status, so error results carry
     * the body text too; ResponseBody.string consumes and closes the body, so it is read only
     * here.
     */
    private static HttpResult onResponse(Response response, Object tag, boolean isSync, HttpCallback httpCallback) throws IOException {
        Map<String, List<String>> headers = null;
        if (response.headers() != null) {
            headers = response.headers().toMultimap();
        }

        String bodyStr = "";
        if (response.body() != null) {
            bodyStr = response.body().string();
        }
        // isSuccessful is true for codes 200 to 299, and those yield code 1 with the HTTP status.
        if (response.isSuccessful()) {
            if (isSync) {
                return new HttpResult(1, null, response.code(), headers, bodyStr, tag, false);
            } else {
                if (httpCallback != null) {
                    httpCallback.onSuccess(new HttpResp(response.code(), headers, bodyStr, tag));
                }
            }
        } else {
            int code = response.code();
            int ex;
            // Maps the other statuses to error codes: 304 gives 102, any other 3xx such as 302
            // gives 101, 404 gives 103, 503 gives 104, and anything else outside 2xx, such as 100,
            // gives 0.
            if (code >= 300 && code < 400) {
                if (code == 304) {
                    ex = 102;
                } else {
                    ex = 101;
                }
            } else if (code >= 400 && code < 500) {
                ex = 103;
            } else if (code >= 500 && code < 600) {
                ex = 104;
            } else {
                ex = 0;
            }
            if (isSync) {
                return new HttpResult(ex, null, code, headers, bodyStr, tag, false);
            } else {
                if (httpCallback != null) {
                    httpCallback.onError(new HttpException(ex, code, headers, bodyStr), tag);
                }
            }
        }
        // Async branches return null because their result has already gone to the callback.
        return null;
    }

    /**
     * Cancellation is checked first, so a canceled call reports 6 even if the IOException is a
     * SocketTimeoutException; other timeouts report 7 and all remaining IO errors report 5.
     */
    private static HttpResult onFailure(Call call, IOException e, Object tag, boolean isSync, HttpCallback httpCallback) {
        int code;
        if (call != null && call.isCanceled()) {
            code = 6;
        } else if (e instanceof SocketTimeoutException) {
            code = 7;
        } else {
            code = 5;
        }
        if (isSync) {
            // The sync result carries only the code and the tag, not the exception.
            return new HttpResult(code, null,  tag, false);
        } else {
            if (httpCallback != null) {
                httpCallback.onError(new HttpException(code, e), tag);
            }
        }
        return null;
    }

    /**
     * 取消请求
     *
     * @param tag 请求标志
     */
    public static void cancel(Object tag) {
        // Requests sent with a null tag cannot be canceled here.
        if (tag == null) {
            return;
        }
        // Only the current client's dispatcher is searched, so calls sent through a client that
        // configHttpClient has since replaced are not reached.
        if (OK_HTTP_CLIENT == null || OK_HTTP_CLIENT.dispatcher() == null) {
            return;
        }
        //用线程锁使OkHttpClient的queuedCalls()方法中的遍历不错乱
        synchronized (OK_HTTP_CLIENT.dispatcher().getClass()) {
            // Both queued and running calls are scanned; a canceled call fails with an
            // IOException, which onFailure reports as code 6.
            for (Call call : OK_HTTP_CLIENT.dispatcher().queuedCalls()) {
                // Matching uses tag.equals against the tag that each create method stored on the
                // request.
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : OK_HTTP_CLIENT.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * 配置OkHttp网络请求框架
     *
     * @param httpConfig http配置
     */
    public static OkHttpClient configHttpClient(HttpConfig httpConfig) {
        // Returns the shared client, rebuilt when needed; the fresh builder is used only in that
        // case.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Looked up on every call, even when httpConfig is given, so the default is built as soon
        // as a cert config exists.
        HttpConfig defaultConfig = getDefaultConfig();

        // The client is rebuilt when none exists yet or the config to use differs from the one it
        // was built with. A null config uses the default, and with no default a plain client is
        // built.
        HttpConfig config = httpConfig != null ? httpConfig : defaultConfig;
        // Configs are compared with HttpConfig.equals. After the client is built with config A, a
        // separately built config with the same values reuses it, while a later call with a null
        // httpConfig and no cert config rebuilds a plain client because clientConfig is A.
        if (OK_HTTP_CLIENT == null || (config == null ? clientConfig != null : !config.equals(clientConfig))) {
            setOkHttpConfig(builder, config);
        }
        return OK_HTTP_CLIENT;
    }

    /**
     * 构建post请求
     */

    private static Request createPostRequest(HttpParam httpParam) {
        // Params and body go into the request body, not the url; a null or empty url gives null.
        if (httpParam == null) {
            return null;
        }

        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestBody requestBody;
        requestBody = createRequestBody(httpParam);
        if ((requestBody == null)) {
            return null;
        }
        YYLog.i(TAG, String.format("%s, createPostRequest url=%s, params=%s, body=%s", HTTP_REQUEST_FLAG, httpParam.getUrl(), httpParam.getParams() == null ? null : httpParam.getParams().toString(), httpParam.getBody()));
        Map<String, String> headers = httpParam.getHeaders();
        // Headers are set only for a non-empty map; otherwise the request carries no caller
        // headers.
        if (headers != null && headers.size() > 0) {
            // The tag is stored on the request so that cancel can match it.
            return new Request.Builder().url(url).headers(Headers.of(headers)).post(requestBody).tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).post(requestBody).tag(httpParam.getTag()).build();
    }

    /**
     * 构建put请求
     */

    private static Request createPutRequest(HttpParam httpParam) {
        // Built like createPostRequest, with the body sent by PUT.
        if (httpParam == null) {
            return null;
        }

        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestBody requestBody;
        requestBody = createRequestBody(httpParam);
        if ((requestBody == null)) {
            return null;
        }
        YYLog.i(TAG, String.format("%s, createPutRequest url=%s, params=%s, body=%s", HTTP_REQUEST_FLAG, httpParam.getUrl(), httpParam.getParams() == null ? null : httpParam.getParams().toString(), httpParam.getBody()));
        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).put(requestBody).tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).put(requestBody).tag(httpParam.getTag()).build();
    }

    /**
     * 构建Patch请求
     */

    private static Request createPatchRequest(HttpParam httpParam) {
        // Built like createPostRequest, with the body sent by PATCH.
        if (httpParam == null) {
            return null;
        }

        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestBody requestBody;
        requestBody = createRequestBody(httpParam);
        if ((requestBody == null)) {
            return null;
        }
        YYLog.i(TAG, String.format("%s, createPatchRequest url=%s, params=%s, body=%s", HTTP_REQUEST_FLAG, httpParam.getUrl(), httpParam.getParams() == null ? null : httpParam.getParams().toString(), httpParam.getBody()));
        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).patch(requestBody).tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).patch(requestBody).tag(httpParam.getTag()).build();
    }

    /**
     * 创建请求body(json,form)
     */
    private static RequestBody createRequestBody(HttpParam httpParam) {
        // For the JSON and Map types, and for a null type, this returns a non-null body.
        if (httpParam == null) {
            return null;
        }
        RequestBody requestBody;
        if (httpParam.getPostParamType() != null) {
            switch (httpParam.getPostParamType()) {
                case JSON:
                    String params = httpParam.getBody();
                    // A null body is sent as an empty JSON payload of zero length.
                    if (params == null) {
                        params = "";
                    }
                    requestBody = RequestBody.create(MDEIA_TYPE_JSON, params);
                    break;
                case Map:
                    requestBody = buildRequestBody(httpParam.getParams());
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Not yet support this post type: %s", httpParam.getPostParamType()));
            }
        } else {
            requestBody = buildRequestBody(httpParam.getParams());
        }
        return requestBody;
    }


    /**
     * 格式化post请求body
     *
     * @param param 请求参数
     * @return 若没有设置参数, 则返回空的Param
     */
    private static RequestBody buildRequestBody(Map<String, String> param) {
        // Never returns null: a null or empty map gives a form with no fields. Keys follow the
        // map's iteration order; for {a=1, ""=x, b=null} the form holds a=1 and b=, and the empty
        // key is dropped.
        String val = null;
        FormBody.Builder builder = new FormBody.Builder();

        if (param != null) {
            Set<String> set = param.keySet();
            for (String key : set) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                val = param.get(key);
                if (val == null) {
                    val = "";
                }
                builder.add(key, val);
            }
        }
        return builder.build();
    }


    /**
     * Media type for JSON bodies, with the UTF-8 charset.
     */
    private static final MediaType MDEIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 构建get请求
     */
    private static Request createGetRequest(HttpParam httpParam) {
        // Params are appended to the url by buildUrl; body and postParamType are not used for GET.
        if (httpParam == null) {
            return null;
        }
        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = buildUrl(url, httpParam.getParams());
        YYLog.i(TAG, String.format("%s, createGetRequest url=%s", HTTP_REQUEST_FLAG, url));
        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).get().tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).get().tag(httpParam.getTag()).build();
    }

    /**
     * Sends DELETE with no body; params go into the query string, as for GET.
     */
    private static Request createDeleteRequest(HttpParam httpParam) {
        if (httpParam == null) {
            return null;
        }
        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = buildUrl(url, httpParam.getParams());
        YYLog.i(TAG, String.format("%s, createDeleteRequest url=%s", HTTP_REQUEST_FLAG, url));
        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).delete().tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).delete().tag(httpParam.getTag()).build();
    }

    /**
     * Sends HEAD with the params in the query string.
     */
    private static Request createHeadRequest(HttpParam httpParam) {
        if (httpParam == null) {
            return null;
        }
        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = buildUrl(url, httpParam.getParams());
        YYLog.i(TAG, String.format("%s, createHeadRequest url=%s", HTTP_REQUEST_FLAG, url));
        Map<String, String> headers = httpParam.getHeaders();
        if (headers != null && headers.size() > 0) {
            return new Request.Builder().url(url).headers(Headers.of(headers)).head().tag(httpParam.getTag()).build();
        }
        return new Request.Builder().url(url).head().tag(httpParam.getTag()).build();
    }


    /**
     * 根据新的config设置OkHttpClient
     *
     * @param builder    OkHttpClient构建器
     * @param httpConfig http配置
     */
    private static void setOkHttpConfig(OkHttpClient.Builder builder, HttpConfig httpConfig) {
        // clientConfig is recorded along with the new client, so the next configHttpClient
        // compares against the config this client was built from.
        clientConfig = httpConfig;
        if (httpConfig == null) {
            // With no config, the client uses the CONNECT_TIMEOUT and READ_TIMEOUT values in
            // seconds and OkHttp's default TLS handling.
            OK_HTTP_CLIENT = builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            return;
        }
        // Config timeouts are applied as seconds; a 0, the Builder default, means no timeout in
        // OkHttp.
        OK_HTTP_CLIENT = builder.connectTimeout(httpConfig.getConnect_timeout(), TimeUnit.SECONDS)
                .readTimeout(httpConfig.getRead_timeout(), TimeUnit.SECONDS)
                .sslSocketFactory(httpConfig.getSslSocketFactory())
                .hostnameVerifier(httpConfig.getHostnameVerifier())
                .build();
    }

    /**
     * HttpUtil的默认配置
     *
     * @return 未设置证书配置时返回null
     */
    public static HttpConfig getDefaultConfig() {
        // Nothing is cached while no cert config is set, so a later setHttpCertConfig still takes
        // effect; once built, the default is kept and later cert changes are ignored.
        if (defaultConfig == null) {
            IHttpCertConfig httpCertConfig = OkHttpManager.getInstance().getHttpCertConfig();
            if (httpCertConfig != null) {
                // Uses the class timeout constants with the cert config's TLS factory and
                // verifier.
                defaultConfig = new HttpConfig.Builder()
                        .connectTimeout(HttpUtil.CONNECT_TIMEOUT)
                        .readTimeout(HttpUtil.READ_TIMEOUT)
                        .writeTimeout(HttpUtil.WRITE_TIMEOUT)
                        .sslSocketFactory(httpCertConfig.getSslSocketFactory())
                        .hostnameVerifier(httpCertConfig.getHostNameVerrifier())
                        .build();
            } else {
                return null;
            }
        }
        return defaultConfig;
    }

    /**
     * 根据url和参数得到完整的get请求路径URL
     */
    public static String buildUrl(final String url, final Map<String, String> params) {
        // Keys and values are URL-encoded, and empty keys are skipped. A null or empty value
        // becomes "key=".
        if (TextUtils.isEmpty(url)) {
            // A null or empty url gives null.
            return null;
        }
        if (params != null && params.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder(url);
            if (!url.contains("?")) {
                stringBuilder.append("?");
                // isFirst turns true once a pair is written, so '&' goes only between pairs.
                boolean isFirst = false;
                for (String key : params.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    if (isFirst) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(Uri.encode(key));
                    stringBuilder.append("=");
                    stringBuilder.append(TextUtils.isEmpty(params.get(key)) ? "" : Uri.encode(params.get(key)));
                    isFirst = true;
                }
            } else {
                // The first '?' is followed by text, so a query already exists and every pair gets
                // a leading '&': "h?x=1" with {a=1} gives "h?x=1&a=1".
                if (url.indexOf("?") < url.length() - 1) {
                    for (String key : params.keySet()) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        stringBuilder.append("&");
                        stringBuilder.append(Uri.encode(key));
                        stringBuilder.append("=");
                        stringBuilder.append(TextUtils.isEmpty(params.get(key)) ? "" : Uri.encode(params.get(key)));
                    }
                } else {
                    // The url's first '?' is its last character, so pairs follow it directly: "h?"
                    // with {a=1, b=2} gives "h?a=1&b=2".
                    boolean isFirst = false;
                    for (String key : params.keySet()) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        if (isFirst) {
                            stringBuilder.append("&");
                        }
                        stringBuilder.append(Uri.encode(key));
                        stringBuilder.append("=");
                        stringBuilder.append(TextUtils.isEmpty(params.get(key)) ? "" : Uri.encode(params.get(key)));
                        isFirst = true;
                    }
                }
            }
            return stringBuilder.toString();
        } else {
            // A null or empty map leaves the url unchanged.
            return url;
        }
    }
}
