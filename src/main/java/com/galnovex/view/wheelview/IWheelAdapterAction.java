/*
 * Declares no members of its own beyond those WheelViewAdapter requires.
 */
package com.galnovex.view.wheelview;

import com.meldetro.widget.adapters.WheelViewAdapter;

public interface IWheelAdapterAction extends WheelViewAdapter {
}
