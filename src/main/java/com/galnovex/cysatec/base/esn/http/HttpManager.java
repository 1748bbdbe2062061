/*
 * Sends HTTP requests built from HttpParam through the netlibrary HttpUtil. On the way it adds
 * default query or form parameters, a User-Agent header, token headers and an optional response
 * cache kept per user. The public doXxx overloads choose an HttpConfig and an HTTP method, then
 * either run requestSafely on HttpThreadPoolExecutor (callback style) or call it directly
 * (blocking style). requestSafely turns thrown exceptions into code 0. request validates input,
 * appends parameters, runs the RequestPolicy cache branch, checks connectivity, builds the
 * outgoing HttpParam and sends it. Network answers come back through getInnerCallback and
 * processResp, which write the cache and pass results to either an IHttpCallback or an
 * HttpRequestCallback.
 */
package com.galnovex.cysatec.base.esn.http;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;

import com.galnovex.cysatec.base.esn.util.DeviceInfoUtils;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.LanguageUtil;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.vo.UserToken;
import com.galnovex.netlibrary.HttpCallback;
import com.galnovex.netlibrary.HttpConfig;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpRequestMethod;
import com.galnovex.netlibrary.HttpResp;
import com.galnovex.netlibrary.HttpUtil;
import com.galnovex.netlibrary.IHttpCertConfig;
import com.galnovex.netlibrary.OkHttpManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * Http请求入口
 */
public class HttpManager {

    // 请求需要的基本参数
    public static final String AGENT_ID = "agent_id";
    /**
     * Value that request stores under agent_id. If a caller has already put agent_id in its own
     * params, request rejects the call with code 2 instead of overwriting it.
     */
    public static final String USPACE = "uspace";
    public static final String APP = "app";
    public static final String PRODUCT_LINE = "uspace_product_line";
    public static final String PAD = "pad";
    /**
     * Header name that addAgentHeader always overwrites, so any User-Agent the caller supplied is
     * replaced by buildHeaderUserAgent's string.
     */
    public static final String AGENT = "User-Agent";
    /**
     * Header names that addTokenHeader fills from the current UserToken, each one only when the
     * caller has not already set it.
     */
    public static final String AUTH_TOKEN = "authToken";
    public static final String YHT_TOKEN = "yhtToken";
    public static final String IM_ACCESSTOKEN = "imAccessToken";

    // 存入缓存时, 使用的key特殊字段
    private static final String MEMBER_ID_FOR_CACHE = "member_id_for_cache";

    /**
     * Auto-appended parameter names. request adds vercode, appType and language only when the
     * caller's params lack them, so caller-supplied values are kept.
     */
    private static final String VERCODE = "vercode";
    private static final String APPTYPE = "appType";
    public static final String LANGUAGE = "language";
    private static final String TAG = "HttpManager";

    static {
        // Runs once when the class is first loaded, so a cert config is in place before the
        // timeout overloads read it from OkHttpManager.
        init();
    }

    /**
     * Installs the platform default SSL settings only when OkHttpManager has no cert config yet,
     * so a config set earlier by the app is kept and repeated calls do nothing.
     */
    public static void init() {
        if (OkHttpManager.getInstance().getHttpCertConfig() == null) {
            OkHttpManager.getInstance().setHttpCertConfig(getHttpCertConfig());
        }
    }

    public static void doGetAsync(HttpParam httpParam, RequestPolicy httpRequestPolicy, HttpRequestCallback httpCallback) {
        // Queues the work on the pool and returns at once. Results, cache hits and input errors
        // all arrive through the callback.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, httpCallback, httpRequestPolicy, HttpRequestMethod.GET);
    }

    public static void doGet(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback callback) {
        // Same path as the doGetAsync overload above: despite the name, it does not block and
        // reports only through the callback.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, callback, requestPolicy, HttpRequestMethod.GET);
    }

    /**
     * 同步接口
     */
    public static HttpResult doGet(HttpParam httpParam, RequestPolicy requestPolicy) {
        // Runs on the calling thread with no callback. Every branch of request and requestSafely
        // returns a result object here, so the return value is never null. An exception comes back
        // as code 0 with its message.
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.GET, true);
    }

    /**
     * 同步接口
     */
    public static HttpResult doGet(int timeOutSeconds, HttpParam httpParam, RequestPolicy httpRequestPolicy) {
        // One-off config that applies the same timeout value to connect, read and write. It reuses
        // the SSL factory and hostname verifier from the cert config that init placed in
        // OkHttpManager.
        HttpConfig config = new HttpConfig.Builder()
                .connectTimeout(timeOutSeconds)
                .readTimeout(timeOutSeconds)
                .writeTimeout(timeOutSeconds)
                .sslSocketFactory(OkHttpManager.getInstance().getHttpCertConfig().getSslSocketFactory())
                .hostnameVerifier(OkHttpManager.getInstance().getHttpCertConfig().getHostNameVerrifier())
                .build();

        return requestSafely(config, httpParam, null, httpRequestPolicy, HttpRequestMethod.GET, true);
    }


    public static void doPostAsync(HttpParam httpParam, RequestPolicy httpRequestPolicy, HttpRequestCallback httpCallback) {
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, httpCallback, httpRequestPolicy, HttpRequestMethod.POST);
    }

    public static void doPost(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback httpCallback) {
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, httpCallback, requestPolicy, HttpRequestMethod.POST);
    }

    public static HttpResult doPost(HttpParam httpParam, RequestPolicy requestPolicy) {
        // Blocking POST. A JSON body (non-Map PostParamType) skips both the auto-appended
        // parameters and every cache policy.
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.POST, true);
    }

    public static HttpResult doPost(int timeOutSeconds, HttpParam httpParam, RequestPolicy httpRequestPolicy) {
        // Same one-off config as the timeout GET overload, used for a blocking POST.
        HttpConfig config = new HttpConfig.Builder()
                .connectTimeout(timeOutSeconds)
                .readTimeout(timeOutSeconds)
                .writeTimeout(timeOutSeconds)
                .sslSocketFactory(OkHttpManager.getInstance().getHttpCertConfig().getSslSocketFactory())
                .hostnameVerifier(OkHttpManager.getInstance().getHttpCertConfig().getHostNameVerrifier())
                .build();

        return requestSafely(config, httpParam, null, httpRequestPolicy, HttpRequestMethod.POST, true);
    }

    public static void doPostAsync(int timeOutSeconds, HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback httpCallback) {
        // Same one-off config, but the POST is queued and reported through the callback.
        HttpConfig config = new HttpConfig.Builder()
                .connectTimeout(timeOutSeconds)
                .readTimeout(timeOutSeconds)
                .writeTimeout(timeOutSeconds)
                .sslSocketFactory(OkHttpManager.getInstance().getHttpCertConfig().getSslSocketFactory())
                .hostnameVerifier(OkHttpManager.getInstance().getHttpCertConfig().getHostNameVerrifier())
                .build();

        requestAsync(config, httpParam, httpCallback, requestPolicy, HttpRequestMethod.POST);
    }


    public static void doPutAsync(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback callback) {
        // PUT shares POST's rules: a JSON body skips parameter appending and caching, while Map or
        // no type gets the form parameters.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, callback, requestPolicy, HttpRequestMethod.PUT);
    }

    public static HttpResult doPut(HttpParam httpParam, RequestPolicy requestPolicy) {
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.PUT, true);
    }

    public static void doDeleteAsync(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback callback) {
        // DELETE follows the GET branch in request, so its parameters come from the auto-append
        // map rather than a body type.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, callback, requestPolicy, HttpRequestMethod.DELETE);
    }

    public static HttpResult doDelete(HttpParam httpParam, RequestPolicy requestPolicy) {
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.DELETE, true);
    }

    public static void doPatchAsync(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback callback) {
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, callback, requestPolicy, HttpRequestMethod.PATCH);
    }

    public static HttpResult doPatch(HttpParam httpParam, RequestPolicy requestPolicy) {
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.PATCH, true);
    }

    public static void doHeadAsync(HttpParam httpParam, RequestPolicy requestPolicy, HttpRequestCallback callback) {
        // HEAD is also handled in the GET branch, so it gets the appended parameters and both
        // header sets.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, callback, requestPolicy, HttpRequestMethod.HEAD);
    }

    public static HttpResult doHead(HttpParam httpParam, RequestPolicy requestPolicy) {
        return requestSafely(HttpUtil.getDefaultConfig(), httpParam, null, requestPolicy, HttpRequestMethod.HEAD, true);
    }

    @Deprecated
    public static void doGetAsync(final HttpParam httpParam, final IHttpCallback httpCallback) {
        // Older callback entry point that fixes the policy to ONLY_NET, so no cache is read or
        // written.
        doGetAsync(httpParam, RequestPolicy.ONLY_NET, httpCallback);
    }

    @Deprecated
    public static void doGetAsync(HttpParam httpParam, RequestPolicy httpRequestPolicy,
                                  IHttpCallback httpCallback) {
        // IHttpCallback receives the raw result string and tag instead of an HttpResult.
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, httpCallback, httpRequestPolicy, HttpRequestMethod.GET);
    }

    @Deprecated
    public static void doPostAsync(HttpParam httpParam, IHttpCallback httpCallback) {
        // With an IHttpCallback argument, this call resolves to the private IHttpCallback overload
        // below, always with ONLY_NET.
        doPostAsync(httpParam, RequestPolicy.ONLY_NET, httpCallback);
    }

    @Deprecated
    private static void doPostAsync(HttpParam httpParam, RequestPolicy httpRequestPolicy,
                                    IHttpCallback httpCallback) {
        requestAsync(HttpUtil.getDefaultConfig(), httpParam, httpCallback, httpRequestPolicy, HttpRequestMethod.POST);
    }

    /**
     * Do http request
     * @param httpConfig {@link HttpConfig}
     * @param httpParam {@link HttpParam}
     * @param httpCallback {@link HttpRequestCallback} 或 {@link IHttpCallback}
     * @param requestPolicy @{@link RequestPolicy}
     * @param requestMethod {@link HttpRequestMethod}
     * @param <T>
     */
    private static <T> void requestAsync(final HttpConfig httpConfig, final HttpParam httpParam, final T httpCallback,
                                         final RequestPolicy requestPolicy, final HttpRequestMethod requestMethod) {
        // isSync is false on this thread, so request reports everything through the callback and
        // its null return value is dropped.
        HttpThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestSafely(httpConfig, httpParam, httpCallback, requestPolicy, requestMethod, false);
            }
        });
    }

    /**
     * Do http request safely
     * @param httpConfig {@link HttpConfig}
     * @param httpParam {@link HttpParam}
     * @param httpCallback {@link HttpRequestCallback} 或 {@link IHttpCallback}
     * @param requestPolicy @{@link RequestPolicy}
     * @param requestMethod {@link HttpRequestMethod}
     * @param <T>
     */
    private static <T> HttpResult requestSafely(HttpConfig httpConfig, HttpParam httpParam,
                                                T httpCallback, RequestPolicy requestPolicy,
                                                HttpRequestMethod requestMethod, boolean isSync) {
        // Stays null for async calls, whose outcome goes only to the callback.
        HttpResult httpResult = null;
        try {
            httpResult = request(httpConfig, httpParam, httpCallback, requestPolicy, requestMethod, isSync);
        } catch (Exception e) {
            // The catch also covers the UnsupportedOperationException that request throws for an
            // unknown PostParamType, so that case ends here as code 0.
            EsnLogger.e(TAG, "request exception:", true, e);
            if (isSync) {
                // Blocking callers get code 0 with the exception message as the result text.
                return new HttpResult(0, e.getMessage(), null);
            }
            // The tag is not known at this point, so the callback sees a null tag.
            onErrorCallback(httpCallback, new HttpException(0, e), null);
        }
        return httpResult;
    }

    /**
     * Do http request
     * @param httpConfig {@link HttpConfig}
     * @param httpParam {@link HttpParam}
     * @param httpCallback {@link HttpRequestCallback} 或 {@link IHttpCallback}
     * @param requestPolicy @{@link RequestPolicy}
     * @param requestMethod {@link HttpRequestMethod}
     * @param <T>
     */
    private static <T> HttpResult request(HttpConfig httpConfig, HttpParam httpParam,
                                          T httpCallback, RequestPolicy requestPolicy,
                                          HttpRequestMethod requestMethod, boolean isSync) {
        // Code 2 is returned for every invalid-input case in request: null param, empty URL and a
        // reserved agent_id.
        if (httpParam == null) {
            if (isSync) {
                return new HttpResult(2, "httpParam can't be null", null);
            } else {
                onErrorCallback(httpCallback, 2, null);
                return null;
            }
        }

        // The tag is read before the URL check so that even the empty-URL error carries the
        // caller's tag.
        Object tag = httpParam.getTag();
        String url = httpParam.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (isSync) {
                return new HttpResult(2, "url can't be empty", tag);
            } else {
                onErrorCallback(httpCallback, 2, tag);
                return null;
            }
        }

        // Set to true only for non-JSON requests. Every cache policy below checks it, so JSON-body
        // requests always go straight to the network.
        boolean cacheOrNet = false;
        Map<String, String> params = httpParam.getParams();
        NewCacheModel cacheModel = null;
        boolean isJsonRequest = false;
        // Example: POST with PostParamType JSON gives true. POST with Map, or with no type, gives
        // false. GET gives false whatever the type.
        if ((requestMethod == HttpRequestMethod.POST || requestMethod == HttpRequestMethod.PUT || requestMethod == HttpRequestMethod.PATCH)
                && httpParam.getPostParamType() != null && httpParam.getPostParamType() != HttpParam.PostParamType.Map) {
            isJsonRequest = true;
        }

        if (!isJsonRequest) {
            if (params == null) {
                params = new HashMap<>();
            }
            if (httpParam.isAutoAppendParam()) {
                // Copies the map so the appended keys never land in the map the caller passed in.
                params = new HashMap<>(params);
                if (!httpParam.isHasOwnAccessToken()) {
                    // Added unless the param says it carries its own token. This key is always
                    // left out of the cache key later by getParamsExcludeFromCacheKey.
                    params.put("access_token", UserInfoManager.getInstance().getAccessToken());
                }
                if (!params.containsKey("qz_id") && httpParam.isAutoAppendQzId()) {
                    params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
                }
                if (!params.containsKey(VERCODE)) {
                    params.put(VERCODE, ESNConstants.VERCODE);
                }
                if (!params.containsKey(APPTYPE)) {
                    params.put(APPTYPE, ESNUrlConstants.APP_TYPE);
                }
                if (!params.containsKey(LANGUAGE)) {
                    params.put(LANGUAGE, LanguageUtil.getLanguageString());
                }
                // agent_id is reserved: when absent it is set to USPACE, and when present the
                // whole request fails before any cache or network work.
                if (!params.containsKey(AGENT_ID)) {
                    params.put(AGENT_ID, USPACE);
                } else {
                    if (isSync) {
                        return new HttpResult(2, "agent_id is keyword, can't be used", tag);
                    } else {
                        onErrorCallback(httpCallback, 2, tag);
                        return null;
                    }
                }
            }
            // The cache key is built from params, so appended values such as language and qz_id
            // become part of it.
            cacheOrNet = true;
        }
        if (params == null) {
            params = new HashMap<>();
        }

        // Always overwritten, even when the caller set it. Without auto-append the map is the
        // caller's own, so the value is written into it too.
        params.put(PRODUCT_LINE, SystemUtil.isPad(ESNBaseApplication.getContext()) ? PAD : APP);

        // CACHE_AND_NET: an async callback first gets the cached copy flagged as a hit. isHit
        // stays false, so the network answer is delivered as a second success. A blocking caller
        // waits for the network.
        if (requestPolicy == RequestPolicy.CACHE_AND_NET && cacheOrNet) {
            // Must run before getCacheModel so the not-modified key added to params below is kept
            // out of the cache key.
            excludeNotModifedKey(httpParam);
            cacheModel = getCacheModel(url, params, httpParam);
            String resultFromCache = CacheManager.readCache(cacheModel);

            if (!TextUtils.isEmpty(resultFromCache)) {
                // 缓存命中
                if (!isSync) {
                    onSuccessCallback(httpCallback, resultFromCache, tag, true);
                }

                // Sends the hash from the cached body so the server can answer that nothing
                // changed. It is added after the cache model is built, so it does not alter the
                // key.
                addNotModifiedKeyToRequest(httpParam, resultFromCache, params);
            }
        } else if (requestPolicy == RequestPolicy.NET_AND_SAVE_CACHE && cacheOrNet) {
            // not modified是否输出
            excludeNotModifedKey(httpParam);

            cacheModel = getCacheModel(url, params, httpParam);
            if (httpParam.isEnableNotModifed()) {
                String resultFromCache = CacheManager.readCache(cacheModel);
                if (!TextUtils.isEmpty(resultFromCache)) {
                    addNotModifiedKeyToRequest(httpParam, resultFromCache, params);
                }
            }
        } else if (requestPolicy == RequestPolicy.ONLY_CACHE && cacheOrNet) {
            // not modified是否输出
            excludeNotModifedKey(httpParam);

            NewCacheModel cacheModel1 = getCacheModel(url, params, httpParam);
            String resultFromCache = CacheManager.readCache(cacheModel1);

            EsnLogger.i(TAG, String.format("%s, ONLY_CACHE, url=%s, result=%s, tag=%s", "HttpRequest", url, getLogContent(resultFromCache), tag));
            if (!TextUtils.isEmpty(resultFromCache)) {
                if (isSync) {
                    return new HttpResult(1, resultFromCache, tag, true);
                } else {
                    onSuccessCallback(httpCallback, resultFromCache, tag, true);
                    return null;
                }
            } else {
                if (isSync) {
                    return new HttpResult(4, null, tag, false);
                } else {
                    onErrorCallback(httpCallback, 4, tag);
                    return null;
                }
            }
        } else if (requestPolicy == RequestPolicy.SAVE_CACHE && cacheOrNet) {
            // not modified是否输出
            excludeNotModifedKey(httpParam);

            NewCacheModel cacheModel1 = getCacheModel(url, params, httpParam);

            String cacheData = httpParam.getCacheData();
            CacheManager.writeToCache(cacheModel1, cacheData);
            EsnLogger.i(TAG, String.format("%s, SAVE_CACHE end, url=%s, cacheData=%s, tag=%s", "HttpRequest", url, getLogContent(cacheData), tag));
            if (isSync) {
                return new HttpResult(1, null, tag, false);
            } else {
                onSuccessCallback(httpCallback, null, tag, false);
                return null;
            }
        }

        // Only CACHE_OR_NET can set isHit. It decides whether later network results and errors are
        // hidden from the callback.
        boolean isHit = false;
        String cache = null;
        // CACHE_OR_NET: on a hit the callback is served from cache, and the network call still
        // runs but only refreshes the cache. On a miss the request goes to the network as usual.
        if (requestPolicy == RequestPolicy.CACHE_OR_NET && cacheOrNet) {
            // not modified是否输出
            excludeNotModifedKey(httpParam);

            cacheModel = getCacheModel(url, params, httpParam);
            cache = CacheManager.readCache(cacheModel);
            if (!TextUtils.isEmpty(cache)) {
                EsnLogger.i(TAG, String.format("%s, CACHE_OR_NET, cache hit, url=%s, result=%s, tag=%s", "HttpRequest", url, getLogContent(cache), tag));

                // 缓存命中
                if (!isSync) {
                    onSuccessCallback(httpCallback, cache, tag, true);
                }
                isHit = true;

                addNotModifiedKeyToRequest(httpParam, cache, params);
            } else {
                // miss
                isHit = false;
            }
        }

        // With no connectivity, a CACHE_OR_NET hit counts as success. Under CACHE_AND_NET an async
        // callback that already got the cached copy will also get code 3 here, because isHit is
        // false.
        if (!NetWorkUtils.isConnectivity(ESNBaseApplication.getContext())) {
            // 当前无网络
            if (isHit) {
                if (isSync) {
                    return new HttpResult(1, cache, tag, true);
                } else {
                    // The async callback already received the cached value above, so nothing more
                    // is sent.
                    return null;
                }
            } else {
                if (isSync) {
                    return new HttpResult(3, null, tag, false);
                } else {
                    onErrorCallback(httpCallback, 3, tag);
                    return null;
                }
            }
        }

        // Starts as the caller's own object. When no new param is built below, the header helpers
        // write into the caller's HttpParam.
        HttpParam netHttpParam = httpParam;
        switch (requestMethod) {
            case POST:
            case PUT:
            case PATCH:{
                if (httpParam.getPostParamType() != null) {
                    // json request
                    switch (httpParam.getPostParamType()) {
                        case JSON:
                            // The JSON case rebuilds the param from URL, headers, type and body
                            // only, so params (including the product line) are not sent.
                            netHttpParam = new HttpParam(url, httpParam.getHeaders(), httpParam.getPostParamType(), httpParam.getBody(),
                                    tag);
                            break;

                        case Map:
                            if (httpParam.isAutoAppendParam()) {
                                netHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                            }
                            break;

                        default:
                            // Thrown for any other PostParamType and turned into code 0 by
                            // requestSafely.
                            throw new UnsupportedOperationException(String.format("Not yet support this param type: %s", httpParam.getPostParamType()));
                    }
                } else {
                    if (httpParam.isAutoAppendParam()) {
                        // With no PostParamType, body methods send the appended params just like
                        // the Map type does.
                        netHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                    }
                }

                // User-Agent must be set before the token headers because addAgentHeader replaces
                // the header map reference that addTokenHeader then reads.
                addAgentHeader(netHttpParam);
                addTokenHeader(netHttpParam);
                break;
            }
            case GET:
            case DELETE:
            case HEAD: {
                if (httpParam.isAutoAppendParam()) {
                    netHttpParam = buildHttpParam(url, httpParam.getHeaders(), params, tag);
                }

                addAgentHeader(netHttpParam);
                addTokenHeader(netHttpParam);
                break;
            }
            default:
                // Any method not listed above leaves netHttpParam null.
                netHttpParam = null;
                break;
        }

        if (isSync) {
            // sync request
            if (isHit) {
                final boolean isHitF = isHit;
                final String urlF = url;
                final String cacheF = cache;
                final NewCacheModel cacheModelF = cacheModel;
                final T httpCallbackF = httpCallback;
                final RequestPolicy requestPolicyF = requestPolicy;
                final boolean cacheOrNetF = cacheOrNet;
                final HttpParam netHttpParamF = netHttpParam;
                final HttpRequestMethod requestMethodF = requestMethod;
                final HttpConfig httpConfigF = httpConfig;
                HttpUtil.doRequestAsync(httpConfigF, netHttpParamF, requestMethodF, getInnerCallback(urlF, isHitF, httpCallbackF,
                        requestPolicyF, cacheOrNetF, cacheModelF));
                return new HttpResult(1, cacheF, tag, true);
            } else {
                final String urlF = url;
                final NewCacheModel cacheModelF = cacheModel;
                final T httpCallbackF = httpCallback;
                final RequestPolicy requestPolicyF = requestPolicy;
                final boolean cacheOrNetF = cacheOrNet;
                final boolean isHitF = isHit;
                // Blocks until the network answer arrives. A non-null result is returned as is,
                // whatever its code.
                final HttpResult httpResult = HttpUtil.doRequestSync(httpConfig, netHttpParam, requestMethod);
                if (httpResult != null) {
                    if (httpResult.getErrorCode() == 1) {
                        // Only code 1 is processed, which writes the cache for caching policies.
                        // The callback here is always null, so nothing else is called.
                        processResp(httpResult, urlF, isHitF, httpCallbackF, requestPolicyF, cacheOrNetF, cacheModelF);
                    } else {
                        // 非成功情况下, 这里只写入日志
                        EsnLogger.w(TAG, String.format("%s, doRequestSync error, url=%s, errorCode=%s, result=%s, tag=%s", "HttpRequest", urlF, httpResult.getErrorCode(), getLogContent(httpResult.getResult()), httpResult.getTag()));
                    }
                    return httpResult;
                }

                // 发生异常, 返回cache empty
                return new HttpResult(4, null, tag, false);
            }
        } else {
            // async request
            if (httpCallback != null && httpCallback instanceof HttpRequestCallback && !isHit) {
                ((HttpRequestCallback) httpCallback).onStartRequest();
            }
            final boolean isHitF = isHit;
            final String urlF = url;
            final NewCacheModel cacheModelF = cacheModel;
            final T httpCallbackF = httpCallback;
            final RequestPolicy requestPolicyF = requestPolicy;
            final boolean cacheOrNetF = cacheOrNet;
            final HttpParam netHttpParamF = netHttpParam;
            final HttpRequestMethod requestMethodF = requestMethod;
            final HttpConfig httpConfigF = httpConfig;

            // The network answer comes back through getInnerCallback, which carries the cache
            // model and hit flag captured above.
            HttpUtil.doRequestAsync(httpConfigF, netHttpParamF, requestMethodF, getInnerCallback(urlF, isHitF, httpCallbackF,
                    requestPolicyF, cacheOrNetF, cacheModelF));

            return null;
        }
    }

    /**
     * Binds the request's cache state to the netlibrary callback, so success goes through
     * processResp and errors are hidden once a cache hit has been delivered.
     */
    private static <T> HttpCallback getInnerCallback(final String urlF, final boolean isHitF,
                                                     final T httpCallbackF,
                                                     final RequestPolicy requestPolicyF,
                                                     final boolean cacheOrNetF, final NewCacheModel cacheModelF) {
        return new HttpCallback() {

            @Override
            public void onSuccess(HttpResp httpResp) {
                processResp(httpResp, urlF, isHitF, httpCallbackF, requestPolicyF, cacheOrNetF, cacheModelF);
            }

            @Override
            public void onError(HttpException e, Object tag) {
                EsnLogger.w(TAG, String.format("%s, onError, url=%s, exception=%s, tag=%s", "HttpRequest", urlF, e != null ? e.toString() : null, tag));
                // After a CACHE_OR_NET hit, the caller has already been given data, so network
                // errors are only logged.
                if (isHitF) {
                    return;
                }
                onErrorCallback(httpCallbackF, e, tag);
            }
        };
    }

    /**
     * Shared by the async inner callback and the blocking path. It stores non-empty results for
     * caching policies, then notifies the caller unless the cache was already delivered.
     */
    private static <T> void processResp(HttpResp httpResp, String urlF, boolean isHitF,
                                        T httpCallbackF, RequestPolicy requestPolicyF,
                                        boolean cacheOrNetF, NewCacheModel cacheModelF) {
        if (httpResp == null) {
            EsnLogger.i(TAG, String.format("%s, onSuccess, url=%s, httpResp is null", "HttpRequest", urlF));
            if (isHitF) {
                // 缓存命中时, 不回调
                return;
            }
            // A missing response is reported as code 4 with a null tag.
            onErrorCallback(httpCallbackF, new HttpException(4, null), null);
            return;
        }

        EsnLogger.i(TAG, String.format("%s, onSuccess, url=%s, result=%s, tag=%s", "HttpRequest", urlF, getLogContent(httpResp.getResult()), httpResp.getTag()));
        // An empty body never overwrites the cache. ONLY_NET never writes because it is not listed
        // here. cacheModelF is non-null whenever these policies pass with cacheOrNetF true.
        if ((requestPolicyF == RequestPolicy.CACHE_OR_NET || requestPolicyF == RequestPolicy.NET_AND_SAVE_CACHE ||
                requestPolicyF == RequestPolicy.CACHE_AND_NET)
                && cacheOrNetF && !TextUtils.isEmpty(httpResp.getResult())) {
            // 写入缓存
            CacheManager.writeToCache(cacheModelF, httpResp.getResult());
        }

        if (isHitF) {
            // 缓存命中时, 不回调
            return;
        }
        // isHit is false here because hits return above, so HttpRequestCallback gets an HttpResult
        // flagged as fresh.
        onSuccessCallback(httpCallbackF, httpResp, false);
    }

    /**
     * Puts the User-Agent into the existing header map, or into a new one when there are none, and
     * sets the map back on the param.
     */
    private static void addAgentHeader(HttpParam netHttpParam) {
        Map<String, String> headers = netHttpParam.getHeaders();
        if (headers != null) {
            headers.put(AGENT, buildHeaderUserAgent());
        } else {
            headers = new HashMap<>();
            headers.put(AGENT, buildHeaderUserAgent());
        }
        netHttpParam.setHeaders(headers);
    }

    /**
     * Missing headers become a new map. A null UserToken adds no tokens, but the param still ends
     * up with a non-null header map.
     */
    private static void addTokenHeader(HttpParam netHttpParam) {
        Map<String, String> headers = netHttpParam.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }

        UserToken userToken = CustomUserInfoManager.getInstance().getUserToken();
        if (userToken != null) {
            if (!headers.containsKey(IM_ACCESSTOKEN)) {
                headers.put(IM_ACCESSTOKEN, userToken.imAccessToken);
            }
            if (!headers.containsKey(YHT_TOKEN)) {
                headers.put(YHT_TOKEN, userToken.yhtToken);
            }
            if (!headers.containsKey(AUTH_TOKEN)) {
                headers.put(AUTH_TOKEN, userToken.authToken);
            }
        }

        netHttpParam.setHeaders(headers);
    }

    /**
     * Example: app version 2.1, manufacturer M, phone P and OS version 10 give the fixed prefix
     * followed by "/2.1 (Android; M; P; 10)".
     */
    private static String buildHeaderUserAgent() {
        String manufacturer = DeviceInfoUtils.getManufacturer();
        String deviceName = DeviceInfoUtils.getPhoneName();
        String osVersion = DeviceInfoUtils.getOSVersion();
        String appVersion = SystemUtil.getAppVersionName(ESNBaseApplication.getContext());

        return "esn_enterprise_develop" + "/" + appVersion + " (Android; " + manufacturer + "; " + deviceName + "; " + osVersion + ")";
    }

    // 最终构建Request请求参数
    private static HttpParam buildHttpParam(String url, Map<String, String> headers, Map<String, String> params, Object tag) {
        // The outgoing params are whatever EncryptUtil.sortTreeMapWithKT returns for the merged
        // map.
        params = EncryptUtil.sortTreeMapWithKT(params);
        return new HttpParam(url, headers, params, tag);
    }

    private static String getNotModifiedKey(String notModifiedKey) {
        // An empty or null custom key falls back to "hash", the same field name that the public
        // getNotModifiedFieldValue helpers read.
        return TextUtils.isEmpty(notModifiedKey) ? "hash" : notModifiedKey;
    }

    /**
     * Delivers a cached or locally made result. Callbacks that are neither IHttpCallback nor
     * HttpRequestCallback, and null callbacks, are ignored.
     */
    private static <T> void onSuccessCallback(T httpCallback, String result, Object tag, boolean isHit) {
        if (httpCallback != null) {
            if (httpCallback instanceof IHttpCallback) {
                ((IHttpCallback) httpCallback).onSuccess(result, tag);
            } else if (httpCallback instanceof HttpRequestCallback) {
                ((HttpRequestCallback) httpCallback).onSuccess(new HttpResult(1, result, tag, isHit));
            }
        }
    }

    /**
     * Delivers a network response. IHttpCallback gets the raw result and response tag, and
     * HttpRequestCallback gets HttpResult.build with code 1.
     */
    private static <T> void onSuccessCallback(T httpCallback, HttpResp httpResp, boolean isHit) {
        if (httpCallback == null) return;

        if (httpCallback instanceof IHttpCallback) {
            String result = httpResp != null ? httpResp.getResult() : null;
            Object tag = httpResp != null ? httpResp.getTag() : null;
            ((IHttpCallback) httpCallback).onSuccess(result, tag);
        } else if (httpCallback instanceof HttpRequestCallback) {
            ((HttpRequestCallback) httpCallback).onSuccess(HttpResult.build(1, httpResp, isHit));
        }
    }

    private static <T> void onErrorCallback(T httpCallback, int errorCode, Object tag) {
        // Codes used by request itself carry no cause: 2 for bad input, 3 for no connectivity, 4
        // for a cache miss or an empty response.
        onErrorCallback(httpCallback, new HttpException(errorCode, null), tag);
    }

    /**
     * IHttpCallback gets the exception and tag directly. HttpRequestCallback gets both wrapped in
     * an HttpExceptionResult.
     */
    private static <T> void onErrorCallback(T httpCallback, HttpException e, Object tag) {
        if (httpCallback != null) {
            if (httpCallback instanceof IHttpCallback) {
                ((IHttpCallback) httpCallback).onError(e, tag);
            } else if (httpCallback instanceof HttpRequestCallback) {
                ((HttpRequestCallback) httpCallback).onError(new HttpExceptionResult(e, tag));
            }
        }
    }

    /**
     * Adds the not-modified key to the param's exclusion set so the hash sent with the request
     * does not split cache entries. Example: exclusions {page} with the default key become {page,
     * hash}.
     */
    private static void excludeNotModifedKey(HttpParam httpParam) {
        if (httpParam.isEnableNotModifed()) {
            String notModifiedKey = getNotModifiedKey(httpParam.getNotModifiedKey());
            Set<String> excludeParams = httpParam.getParamsExcludeFromCacheKey();
            if (excludeParams == null) {
                excludeParams = new HashSet<>();
            } else {
                // The key is already excluded, so the set is left as it is.
                if (excludeParams.contains(notModifiedKey)) {
                    return;
                }
            }
            excludeParams.add(notModifiedKey);
            httpParam.setParamsExcludeFromCacheKey(excludeParams);
        }
    }

    // 给Request的param添加not modified字段
    private static void addNotModifiedKeyToRequest(HttpParam httpParam, String resultFromCache,
                                                   Map<String, String> params) {
        if (httpParam.isEnableNotModifed()) {
            // Only a cached body that parses as a JSON object can supply the hash. Otherwise the
            // request is sent without one.
            JSONObject jsonObject = JsonUtil.getJsonObject(resultFromCache);
            if (jsonObject != null) {

                String notModifiedKey = getNotModifiedKey(httpParam.getNotModifiedKey());
                String hashValue = jsonObject.optString(notModifiedKey);
                // An empty value is skipped and a caller-supplied value is kept. Example: cached
                // {"hash":"h1"} adds hash=h1 when params lack hash.
                if (!TextUtils.isEmpty(hashValue) && !params.containsKey(notModifiedKey)) {
                    params.put(notModifiedKey, hashValue);
                }
            }
        }
    }

    // 获取CacheModel
    private static NewCacheModel getCacheModel(String url, Map<String, String> params, HttpParam httpParam) {
        // Works on copies, so adding the member id and access_token exclusion leaves the request
        // params and the param's own set unchanged.
        Map<String, String> cacheParams = getCacheParams(params);
        Set<String> paramsExcludeFromCacheKey = getParamsExcludeFromCacheKey(httpParam);
        return new NewCacheModel(url, cacheParams, paramsExcludeFromCacheKey);
    }

    // 获取参加缓存的params(附加member id)
    private static Map<String, String> getCacheParams(Map<String, String> params) {
        Map<String, String> newParams;
        if (params == null) {
            newParams = new HashMap<>();
        } else {
            newParams = new HashMap<>(params);
        }
        // Adds the current user id to the key, so two users with identical params read separate
        // entries. Example: {page=1} for user 42 becomes {page=1, member_id_for_cache=42}.
        newParams.put(MEMBER_ID_FOR_CACHE, String.valueOf(UserInfoManager.getInstance().getMuserId()));
        return newParams;
    }

    // 获取参加缓存exclude param key(access_token必须排除)
    private static Set<String> getParamsExcludeFromCacheKey(HttpParam httpParam) {
        Set<String> paramsExcludeFromCacheKey = httpParam.getParamsExcludeFromCacheKey();
        Set<String> paramsExcludeFromCacheKey1;
        if (paramsExcludeFromCacheKey == null) {
            paramsExcludeFromCacheKey1 = new HashSet<>();
        } else {
            paramsExcludeFromCacheKey1 = new HashSet<>(paramsExcludeFromCacheKey);
        }

        // access_token is always excluded from the key, whatever the caller configured.
        if (!paramsExcludeFromCacheKey1.contains("access_token")) {
            paramsExcludeFromCacheKey1.add("access_token");
        }

        return paramsExcludeFromCacheKey1;
    }

    /**
     * Reads the platform default SSL factory and hostname verifier once, at call time. Later
     * changes to HttpsURLConnection defaults are not picked up. A failure is logged and yields
     * null.
     */
    private static IHttpCertConfig getHttpCertConfig() {
        try {
            final SSLSocketFactory socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

            return new IHttpCertConfig() {
                @Override
                public SSLSocketFactory getSslSocketFactory() {
                    return socketFactory;
                }

                @Override
                public HostnameVerifier getHostNameVerrifier() {
                    return hostnameVerifier;
                }
            };
        } catch (Exception e) {
            EsnLogger.e(TAG, "getHttpCertConfig exception:", true, e);
            return null;
        }
    }

    /**
     * Cancels the requests that HttpUtil tracks under this tag. Work still queued on
     * HttpThreadPoolExecutor is not touched here.
     */
    public static void cancel(Object tag) {
        HttpUtil.cancel(tag);
    }

    /**
     * Keeps log lines bounded: null or empty text is logged unchanged, and other text goes to
     * StringUtil.getSubString with a limit of 1000 and a suffix carrying the full length.
     */
    private static String getLogContent(String resultFromCache) {
        if (TextUtils.isEmpty(resultFromCache)) {
            return resultFromCache;
        }

        return StringUtil.getSubString(resultFromCache, 1000, String.format("[Has more, Total length=%s]", resultFromCache.length()));
    }

    /**
     * Decides the cache branch in request. Every branch except ONLY_NET applies only to non-JSON
     * requests, and ONLY_NET never reads or writes the cache.
     */
    public enum RequestPolicy {

        /**
         * 仅网络
         */
        ONLY_NET,

        /**
         * 优先缓存, 命中时网络结果只写入缓存, miss时走网络
         */
        CACHE_OR_NET,

        /**
         * 仅缓存
         */
        ONLY_CACHE,

        /**
         * 先走网络, 写入缓存
         */
        NET_AND_SAVE_CACHE,

        /**
         * 优先返回缓存, 然后走网络写入缓存
         */
        CACHE_AND_NET,

        /**
         * 仅写缓存
         */
        SAVE_CACHE
    }

    public static String getNotModifiedFieldValue(String result) {
        // Always reads the "hash" field, even for params that set a custom not-modified key.
        result = JsonUtil.getFieldStringValue(result, "hash");
        return result;
    }

    public static String getNotModifiedFieldValue(JSONObject jsonObject) {
        // Same fixed "hash" field. optString returns an empty string when the field is missing,
        // and a null jsonObject throws.
        return jsonObject.optString("hash");
    }
}
