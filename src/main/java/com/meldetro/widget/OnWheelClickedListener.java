package com.meldetro.widget;

import kankan.wheel.widget.WheelView;

/**
 * Implemented by code that reacts when a wheel item is clicked; it receives the index of that
 * item.
 */
public interface OnWheelClickedListener {
    /**
     * Notifies that wheel item has been clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
