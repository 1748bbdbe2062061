package com.galnovex.sns.im2.core;

/**
 * 请求返回接口,用于获得接口情况.
 *
 */
public interface YYIMCallBack<T> {

    /**
     * 当前操作开始，用于反馈当前请求处理的进度
     *
     * @param progress 进度
     * @param text 描述
     */
    void onProgress(int progress, String text);

    /**
     * 当前操作成功
     *
     * @param t 返回结果.
     */
    void onSuccess(T t);

    /**
     * 当前操作失败
     *
     * @param errorCode 错误码
     * @param errString 描述
     */
    void onError(int errorCode, String errString);
}
