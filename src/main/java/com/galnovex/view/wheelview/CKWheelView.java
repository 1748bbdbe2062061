/*
 * A LinearLayout that hosts a single WheelView filling it and implements IWheelAction by
 * forwarding each call to that wheel. Change listeners are the one place with extra state. Each
 * ICKWheelChangedListener is wrapped in an OnWheelChangedListener that reports this CKWheelView
 * instead of the inner WheelView. The wrapper is stored in a map keyed by the caller's listener so
 * it can be found again for removal.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class CKWheelView extends LinearLayout implements IWheelAction {


    private WheelView wheelView;

    /**
     * Removal depends on this map, because the inner wheel only knows the wrapper objects, never
     * the caller's listener.
     */
    private final Map<ICKWheelChangedListener, OnWheelChangedListener> changingListeners = new HashMap<ICKWheelChangedListener, OnWheelChangedListener>();


    public CKWheelView(Context context) {
        super(context);
        initData();
    }


    /**
     * The three-argument LinearLayout constructor exists only from API level 11.
     */
    @TargetApi(11)
    public CKWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    public CKWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        // Every constructor runs this, so the wheel exists before any forwarding method can be
        // called.
        wheelView = new WheelView(getContext());
        wheelView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(wheelView);
    }

    @Override
    public void setCurrentItem(int index) {
        wheelView.setCurrentItem(index);
    }

    @Override
    public void setCurrentItem(int index, boolean animated) {
        wheelView.setCurrentItem(index, animated);
    }

    @Override
    public int getCurrentItem() {
        return wheelView.getCurrentItem();
    }

    @Override
    public void setViewAdapter(IWheelAdapterAction wheelAdapter) {
        wheelView.setViewAdapter(wheelAdapter);
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        wheelView.setInterpolator(interpolator);
    }

    @Override
    public int getVisibleItems() {
        return wheelView.getVisibleItems();
    }

    @Override
    public void setVisibleItems(int count) {
        wheelView.setVisibleItems(count);
    }

    @Override
    public void addChangingListener(final ICKWheelChangedListener listener) {
        OnWheelChangedListener wrapper = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(CKWheelView.this, oldValue, newValue);
            }
        };
        changingListeners.put(listener, wrapper);
        wheelView.addChangingListener(wrapper);
    }


    @Override
    public void removeChangingListener(final ICKWheelChangedListener listener) {
        // Removing a listener that was never added finds no wrapper and does nothing.
        OnWheelChangedListener wrapper = changingListeners.remove(listener);
        if (wrapper != null) {
            wheelView.removeChangingListener(wrapper);
        }
    }

    @Override
    public boolean isCyclic() {
        return wheelView.isCyclic();
    }

    @Override
    public void setCyclic(boolean isCyclic) {
        wheelView.setCyclic(isCyclic);
    }


    /**
     * Callback that receives the outer CKWheelView together with the old and new values.
     */
    public interface ICKWheelChangedListener {
        void onChanged(CKWheelView wheel, int oldValue, int newValue);
    }
}
