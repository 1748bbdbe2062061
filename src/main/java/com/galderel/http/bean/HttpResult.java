/*
 * Holds a request's outcome as an error code, an optional exception and the response, each
 * replaceable through setters. The code is meant to be one of the nested Error constants, for
 * example OK (1) on success or NET_INVALID (3) with no network.
 */
package com.galderel.http.bean;

public class HttpResult {
    private int errorCode;
    private Exception exception;
    private HttpResp httpResp;

    /**
     * 构造器
     *
     * @param errorCode  错误码
     * @param exception  异常
     * @param httpResp   响应消息
     */
    public HttpResult(int errorCode, Exception exception, HttpResp httpResp) {
        this.errorCode = errorCode;
        this.exception = exception;
        this.httpResp = httpResp;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public HttpResp getHttpResp() {
        return httpResp;
    }

    public void setHttpResp(HttpResp httpResp) {
        this.httpResp = httpResp;
    }

    @Override
    public String toString() {
        // The exception is printed through its own toString, or as null when absent; httpResp is
        // formatted directly, so a null response also prints as null.
        return String.format("errorCode=%s, exception=%s, httpResp=%s", errorCode, exception != null ? exception.toString() : null, httpResp);
    }

    /**
     * Values for errorCode; neither the constructor nor setErrorCode checks that a code is one of
     * these, and UNKNOWN is 0, which is also an int field's default.
     */
    public interface Error {
        /**
         * 未知错误
         */
        int UNKNOWN = 0;

        /**
         * 操作成功
         */
        int OK = 1;

        /**
         * 参数错误
         */
        int PARAM_INVALID = 2;

        /**
         * 无网络
         */
        int NET_INVALID = 3;

        /**
         * 返回数据为空
         */
        int RESULT_IS_EMPTY = 4;

        /**
         * 请求失败
         */
        int REQUEST_FAILED = 5;

        /**
         * 请求取消
         */
        int REQUEST_CANCELED = 6;
    }
}
