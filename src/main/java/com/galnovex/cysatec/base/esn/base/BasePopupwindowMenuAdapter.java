/*
 * An abstract source of indexed menu entries: a count, the item at each position, and its view.
 */
package com.galnovex.cysatec.base.esn.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class BasePopupwindowMenuAdapter {

    public abstract int getSize();

    public abstract Object getItem(int position);

    public abstract View getView(int position, ViewGroup parent);
}
