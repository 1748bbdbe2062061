/*
 * Receives the tapped view and the tab index from TabMenu.
 */
package com.galnovex.workmate.baselib.widgets.event;

import android.view.View;

public interface OnTabClickListener {

    void onTabClick(View view, Integer index);
}
