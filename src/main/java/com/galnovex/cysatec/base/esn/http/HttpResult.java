/*
 * Extends the library's HttpResp with an app-level error code, an error description and a flag for
 * whether the data came from the cache. The constructors cover three cases: an error with no body,
 * a body from cache or network, and a full copy of a response's status, headers, body and tag.
 * build wraps an existing HttpResp, returns null for a null response and leaves the description
 * null.
 */
package com.galnovex.cysatec.base.esn.http;

import com.galnovex.netlibrary.HttpResp;

import java.util.List;
import java.util.Map;

public class HttpResult extends HttpResp {

    /**
     * 类型(错误码)
     */
    private int errorCode;

    /**
     * 错误描述
     */
    private String errorDescription;

    /**
     * 是否来自缓存
     */
    private boolean fromCache;

    public HttpResult(int errorCode, String errorDescription, Object tag) {
        // The cast picks the HttpResp constructor taking a String result and a tag, since a bare
        // null would not tell the overloads apart.
        super((String)null, tag);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * The description stays null here.
     */
    public HttpResult(int errorCode, String result, Object tag, boolean fromCache) {
        super(result, tag);
        this.errorCode = errorCode;
        this.fromCache = fromCache;
    }

    public HttpResult(int errorCode, String errorDescription,
                      int statusCode, Map<String, List<String>> headers, String result,
                      Object tag, boolean fromCache) {
        super(statusCode, headers, result, tag);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public static HttpResult build(int errorCode, HttpResp resp, boolean fromCache) {
        if(resp == null) {
            return null;
        }
        // The status code, headers, body and tag are copied from resp, and the description is
        // always null.
        return new HttpResult(errorCode, null, resp.getStatusCode(), resp.getHeaders(), resp.getResult(), resp.getTag(), fromCache);
    }

    @Override
    public String toString() {
        // Lists only the fields added in this class, not the status or the body.
        return "HttpResult{" +
                "errorCode=" + errorCode +
                ", errorDescription='" + errorDescription + '\'' +
                ", fromCache=" + fromCache +
                '}';
    }

}
