/*
 * Reports the newly selected page position and that tab's id.
 */
package com.galnovex.workmate.baselib.widgets.event;

public interface OnTabChangeListener {

    void onTabChanged(int index, String tabId);
}
