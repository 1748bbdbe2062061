/*
 * Array-backed wheel adapter that implements IWheelAdapterAction by delegating every call to a
 * private AbstractWheelTextAdapter subclass. That subclass renders each slot's text by calling
 * back into the outer getTextFromItem. The text comes from the optional OnGetItemTextListener or,
 * without one, from the item's toString. setList swaps the backing array and fires a
 * data-invalidated event, so observers registered through this wrapper redraw.
 */
package com.galnovex.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 与WheelView结合时使用的控件
 */
public class CKWheelArrayAdapter<T> implements IWheelAdapterAction {

    private AddressTextAdapter adapter;
    private OnGetItemTextListener<T> onGetItemTextListener;

    public void setList(T[] list) {
        adapter.setList(list);
    }

    public interface OnGetItemTextListener<T> {
        String onGetItemText(T item);
    }

    private class AddressTextAdapter extends AbstractWheelTextAdapter {

        /**
         * Held by reference, not copied. It must not be null, since getItemsCount reads its
         * length.
         */
        T[] list;

        protected AddressTextAdapter(Context context, T[] list) {
            super(context);
            this.list = list;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index must lie in 0 to length-1; anything outside throws
            // ArrayIndexOutOfBoundsException.
            return getTextFromItem(list[index]);
        }

        /**
         * 重新设置列表数据
         *
         * @param list
         */
        public void setList(T[] list) {
            this.list = list;
            // Without this event, registered DataSetObservers would keep showing the old items and
            // count.
            notifyDataInvalidatedEvent();
        }
    }

    /**
     * 构造器
     *
     * @param context       上下文
     * @param list          加载数据注入
     * @param textListener  数据转换字符方法,可为null不处理,直接调用toString方法
     */
    public CKWheelArrayAdapter(Context context, T[] list, OnGetItemTextListener<T> textListener) {
        this.adapter = new AddressTextAdapter(context, list);
        this.onGetItemTextListener = textListener;
    }

    public CKWheelArrayAdapter(Context context, T[] list) {
        this(context, list, null);
    }

    /**
     * 转换字符串
     *
     * @param item 加载显示内容
     * @return 转换后的字符串
     */
    public String getTextFromItem(T item) {
        if (null != onGetItemTextListener) {
            return onGetItemTextListener.onGetItemText(item);
        }
        // Without a listener a null item throws here, so in that case the array must hold no
        // nulls.
        return item.toString();
    }

    @Override
    public int getItemsCount() {
        return adapter.getItemsCount();
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return adapter.getItem(index, cachedView, parent);
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return adapter.getEmptyItem(cachedView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
