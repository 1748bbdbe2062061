/*
 * Adds a server-error notification to the single-method result callback ICallback.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface IFaceCallback<T> extends ICallback<T> {
    /**
     * 执行操作失败后的回调方法
     */
    void onServerError();
}
