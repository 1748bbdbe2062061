/*
 * Holds one flag, proDialogShow, that starts false and changes only through setProDialogShow.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 用于是否直接显示弹窗
 */
public class DialogEvent {
    private boolean proDialogShow=false;

    public boolean getProDialogShow() {
        return proDialogShow;
    }

    public void setProDialogShow(boolean proDialogShow) {
        this.proDialogShow = proDialogShow;
    }
}
