/*
 * Carries an isShow flag for the no-push state. The no-argument constructor leaves it false, and
 * getShowStatus returns it.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * 免打扰事件
 *
 */
public class HasNopushEvent {
    private boolean isShow;

    /**
     * 是否显示
     * @param isShow
     */
    public HasNopushEvent(boolean isShow) {
        this.isShow = isShow;
    }
    public HasNopushEvent() {
    }

    public boolean getShowStatus() {
        return isShow;
    }

}
