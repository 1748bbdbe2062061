package com.galnovex.cysatec.base.esn.interfaces;

/**
 * Operation callback interface, execute the method of success when execute
 * successfully.
 *
 */

public interface ISignCallback<T> extends ResultCallback<T> {
    /**
     * 执行操作失败后的回调方法
     */
    void onServerError();
}
