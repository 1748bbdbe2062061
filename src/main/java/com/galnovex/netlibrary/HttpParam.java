/*
 * Carries the inputs for one request to HttpUtil, which reads only the url, headers, params, tag,
 * postParamType and body; the other fields are only stored and returned here. Params go into the
 * query string or a form body depending on the HTTP method, while body is sent as JSON when
 * postParamType is JSON. The tag is stamped on the OkHttp request so HttpUtil.cancel can find it,
 * and it is handed back with the result or error.
 */
package com.galnovex.netlibrary;

import java.util.Map;
import java.util.Set;

/**
 * Function:Get or Post请求时需要设置的参数类
 *
 * @see HttpUtil
 */

public class HttpParam {

    /**
     * 是否启用304技术
     */
    private boolean enableNotModifed;
    /**
     * 304校验使用的键名
     */
    private String notModifiedKey;
    /**
     * 缓存加载出来的数据
     */
    private String cacheData;
    /**
     * notModifiedKey is not set to this value by default; its getter returns null until
     * setNotModifiedKey is called.
     */
    public static final String DEFAULT_NOT_MODIFIED_KEY = "hash";

    /**
     * http请求的url
     */
    private String url;
    /**
     * 设置请求头
     */
    private Map<String, String> headers;
    /**
     * http请求的参数
     */
    private Map<String, String> params;

    /**
     * 请求标志
     */
    private Object tag;

    /**
     * post参数类型
     */
    private PostParamType postParamType;

    private String body;

    /**
     * The setter stores the given set itself, so later changes made by the caller show through the
     * getter.
     */
    private Set<String> mParamsExcludeFromCacheKey;

    /**
     * JSON sends body as application/json; Map, like a null type, sends params as a form body.
     */
    public enum PostParamType {
        Map, JSON
    }

    /**
     * 此请求是否自带token
     */
    private boolean hasOwnAccessToken;

    /**
     * 是否需要自动附加常用参数
     */
    private boolean autoAppendParam = true;

    /**
     * 是否自动附加qzId
     */
    private boolean autoAppendQzId = true;

    /**
     * For form or query params; postParamType stays null, which HttpUtil treats like Map.
     */
    public HttpParam(String url, Map<String, String> headers, Map<String, String> params, Object tag) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.tag = tag;
    }

    /**
     * For a raw body; params stay null, so a GET built from this sends the url unchanged and a
     * Map-typed POST sends an empty form.
     */
    public HttpParam(String url, Map<String, String> headers, PostParamType postParamType, String body, Object tag) {
        this.url = url;
        this.headers = headers;
        this.postParamType = postParamType;
        this.body = body;
        this.tag = tag;
    }

    /**
     * Same as the first constructor but with null headers, so no caller headers are sent.
     */
    public HttpParam(String url, Map<String, String> params, Object tag) {
        this(url, null, params, tag);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public PostParamType getPostParamType() {
        return postParamType;
    }

    public void setPostParamType(PostParamType postParamType) {
        this.postParamType = postParamType;
    }

    public Set<String> getParamsExcludeFromCacheKey() {
        return mParamsExcludeFromCacheKey;
    }

    public void setParamsExcludeFromCacheKey(Set<String> mParamsExcludeFromCacheKey) {
        this.mParamsExcludeFromCacheKey = mParamsExcludeFromCacheKey;
    }

    public boolean isHasOwnAccessToken() {
        return hasOwnAccessToken;
    }

    public void setHasOwnAccessToken(boolean hasOwnAccessToken) {
        this.hasOwnAccessToken = hasOwnAccessToken;
    }

    public boolean isEnableNotModifed() {
        return enableNotModifed;
    }

    public void setEnableNotModifed(boolean enableNotModifed) {
        this.enableNotModifed = enableNotModifed;
    }

    public String getNotModifiedKey() {
        return notModifiedKey;
    }

    public void setNotModifiedKey(String notModifiedKey) {
        this.notModifiedKey = notModifiedKey;
    }

    public boolean isAutoAppendParam() {
        return autoAppendParam;
    }

    public void setAutoAppendParam(boolean autoAppendParam) {
        this.autoAppendParam = autoAppendParam;
    }

    public boolean isAutoAppendQzId() {
        return autoAppendQzId;
    }

    public void setAutoAppendQzId(boolean autoAppendQzId) {
        this.autoAppendQzId = autoAppendQzId;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }
}
