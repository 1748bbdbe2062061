/*
 * Adds one typed payload to the shared reply head; data stays null until set.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * A server reply whose "data" is a single object of type T.
 */
public class BaseObjResBean<T> extends BaseRespBean {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
