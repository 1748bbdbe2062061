/*
 * Bundles what one request returned: the status, headers, body text and the caller's tag, all
 * fixed at construction and exposed only through getters. The two constructors separate a network
 * answer from a body produced another way. For the latter, getStatusCode() is 0 and getHeaders()
 * is null, so callers must check before reading headers.
 */
package com.galnovex.netlibrary;

import java.util.List;
import java.util.Map;

/**
 * A response as HttpUtil hands it back: HTTP status, headers, body text and the request's tag.
 * A status of 0 means the result did not come from an HTTP response (for example a cached body).
 */
public class HttpResp {
    /**
     * HTTP状态码, 0表示不是来自网络响应
     */
    private int statusCode;
    /**
     * 响应头
     */
    private Map<String, List<String>> headers;
    /**
     * 响应体
     */
    private String result;
    /**
     * 请求标志, 与请求时一致
     */
    private Object tag;

    /**
     * A result without an HTTP response behind it; status stays 0 and headers null.
     */
    public HttpResp(String result, Object tag) {
        this.result = result;
        this.tag = tag;
    }

    /**
     * Values are kept exactly as given, so headers can still be null when the caller passes null.
     */
    public HttpResp(int statusCode, Map<String, List<String>> headers, String result, Object tag) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.result = result;
        this.tag = tag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getResult() {
        return result;
    }

    public Object getTag() {
        return tag;
    }
}
