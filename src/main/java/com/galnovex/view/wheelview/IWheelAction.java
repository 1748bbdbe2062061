/*
 * Contract of a wheel picker widget: callers select and read the current index, with or without
 * animation, and supply the adapter and scroll interpolator. They also size the visible window,
 * subscribe to index changes and turn cyclic wrap-around on or off.
 */
package com.galnovex.view.wheelview;

import android.view.animation.Interpolator;

/**
 * The wheel operations that a wheel widget offers to its users.
 */
public interface IWheelAction {

    void setCurrentItem(int index);

    void setCurrentItem(int index, boolean animated);

    int getCurrentItem();

    void setViewAdapter(IWheelAdapterAction wheelAdapter);

    void setInterpolator(Interpolator interpolator);

    int getVisibleItems();

    void setVisibleItems(int count);

    void addChangingListener(CKWheelView.ICKWheelChangedListener listener);

    void removeChangingListener(CKWheelView.ICKWheelChangedListener listener);

    boolean isCyclic();

    void setCyclic(boolean isCyclic);
}
