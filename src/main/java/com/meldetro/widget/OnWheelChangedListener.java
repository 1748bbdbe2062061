package com.meldetro.widget;

import kankan.wheel.widget.WheelView;

/**
 * Implemented by code that reacts when the selected item of a WheelView changes; it receives both
 * the old and the new item.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
