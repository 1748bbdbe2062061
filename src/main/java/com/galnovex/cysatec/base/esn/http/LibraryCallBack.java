package com.galnovex.cysatec.base.esn.http;

import com.galnovex.netlibrary.HttpException;

/**
 * 网络请求结束后的回调
 */
public interface LibraryCallBack<T> {

    /**
     * 请求成功后调用
     *
     * @param response JavaBean
     */
    void onSuccess(T response);

    /**
     * 请求错误后调用
     *
     * @param exception 错误
     */
    void onError(HttpException exception);
}
