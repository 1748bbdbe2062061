/*
 * Pairs a network exception with the caller's tag, so an error callback can tell which of several
 * requests from the same class failed.
 */
package com.galnovex.cysatec.base.esn.http;

import com.galnovex.netlibrary.HttpException;

public class HttpExceptionResult {

    /**
     * 网络异常
     */
    private HttpException exception;

    /**
     * 同一个类多次请求时,用来区分回调来自哪一个网络请求
     */
    private Object tag;


    public HttpExceptionResult(HttpException exception, Object tag) {
        this.exception = exception;
        this.tag = tag;
    }

    public HttpException getException() {
        return exception;
    }

    public void setException(HttpException exception) {
        this.exception = exception;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
