package com.galnovex.cysatec.base.esn.http;

import com.galnovex.netlibrary.HttpException;

@Deprecated
public interface IHttpCallback {
    /**
     * 网络请求成功的回调
     * @param result 网络请求结果
     * @param tag    回调标识类型
     */
    void onSuccess(String result, Object tag);

    /**
     * The failure counterpart of onSuccess; the tag identifies which request failed.
     */
    void onError(HttpException exception, Object tag);
}
