package com.galnovex.cysatec.base.esn.interfaces;

import android.view.View;
import android.widget.TextView;

/**
 * Hooks through which a quick action bar reaches its host screen.
 */
public interface IQuickActionHandler<T> {
    void onSilenceModeToggle();

    /**
     * Result in action
     * 
     * @param object
     */
    void onResult(T object);

    /**
     * Returns the host's add button so the action bar can work with it.
     */
    View getAddBtn();

    /**
     * Example:silent notes
     * 
     * @return null if you doesn't have one
     */
    TextView getSilenceTipView();
}
