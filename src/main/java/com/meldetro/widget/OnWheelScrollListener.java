package com.meldetro.widget;

import kankan.wheel.widget.WheelView;

/**
 * Receives one callback when wheel scrolling begins and one when it ends, so the listener can pair
 * them.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
