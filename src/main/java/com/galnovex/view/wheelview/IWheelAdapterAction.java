package com.galnovex.view.wheelview;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Marker type that adds nothing to WheelViewAdapter.
 */
public interface IWheelAdapterAction extends WheelViewAdapter {
}
