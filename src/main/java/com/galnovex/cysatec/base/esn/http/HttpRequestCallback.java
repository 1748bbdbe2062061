/*
 * Callbacks for one request: a start hook, a success carrying an HttpResult, and an error carrying
 * an HttpExceptionResult.
 */
package com.galnovex.cysatec.base.esn.http;

public interface HttpRequestCallback {

    /**
     * 请求前期处理
     * 主线程
     */
    void onStartRequest();

    /**
     * 请求成功后调用
     */
    void onSuccess(HttpResult resp);

    void onError(HttpExceptionResult exceptionResult);

}
