/*
 * Receives an HttpResult carrying a request's error code, any exception and the response.
 */
package com.galderel.http.bean;

public interface HttpCallback {
    void onResult(HttpResult httpResult);
}
