package com.galnovex.netlibrary;

/**
 * Base for async results; HttpUtil calls exactly one of the two methods per request, from the
 * OkHttp callback thread, not the caller's thread.
 */
public abstract class HttpCallback {
    /**
     * @param httpResp 网络回调的结果
     */
    public abstract void onSuccess(HttpResp httpResp);

    /**
     * @param exception 网络出错的异常
     * @param tag       标志，和请求时一样，避免多个并发请求时回调混乱
     */
    public abstract void onError(HttpException exception, Object tag);

}
