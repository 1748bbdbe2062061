/*
 * Carries an isShow flag for the silence state. The no-argument constructor leaves it false, and
 * getShowStatus returns it.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 静默事件
 *
 */
public class HasSilenceEvent {
    private boolean isShow;

    /**
     * 是否显示
     * @param isShow
     */
    public HasSilenceEvent(boolean isShow) {
        this.isShow = isShow;
    }
    public HasSilenceEvent() {
    }

    public boolean getShowStatus() {
        return isShow;
    }

}
