/*
 * Adds a list payload to the shared reply head, so each list reply names only its element type.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;

/**
 * A server reply whose "data" is a list of T.
 */
public class BaseListResBean<T> extends BaseRespBean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
