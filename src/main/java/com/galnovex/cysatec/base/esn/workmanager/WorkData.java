/*
 * Holds one untyped value; a task casts getData() to whatever the previous task stored, and the
 * first step of a chain sees null.
 */
package com.galnovex.cysatec.base.esn.workmanager;

/**
 * The value one step of a work chain hands to the next step (see {@link WorkManager}).
 */
public class WorkData {

    private Object data;

    public WorkData() {
    }

    public WorkData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
