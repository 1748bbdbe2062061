/*
 * List-backed wheel adapter that implements IWheelAdapterAction by forwarding to a private
 * AbstractWheelTextAdapter subclass. Item text comes from the outer getTextFromItem, through the
 * optional OnGetItemTextListener or toString. Constructors chain down to the five-argument form,
 * which uses a custom layout only when both resource ids are positive. The list passed at
 * construction stays the live backing list: setList copies new contents into it rather than
 * replacing it, and getList hands out that same instance.
 */
package com.galnovex.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 与WheelView结合时使用的控件
 */
public class CKWheelTextAdapter<T> implements IWheelAdapterAction {

    /**
     * Public and non-final, so reassigning these changes the layout used by every adapter built
     * afterwards through the shorter constructors.
     */
    public static int DEFAULT_LAYOUT = R.layout.item_text_wheelview;
    public static int DEFAULT_TEXTVIEW = R.id.tempValue;

    public interface OnGetItemTextListener<T> {
        String onGetItemText(T item);
    }

    private AddressTextAdapter adapter;
    private OnGetItemTextListener<T> onGetItemTextListener;

    public void setList(List<T> list) {
        adapter.setList(list);
    }

    public List<T> getList() {
        return adapter.getList();
    }

    private class AddressTextAdapter extends AbstractWheelTextAdapter {

        List<T> list;

        protected AddressTextAdapter(Context context, List<T> list) {
            super(context);
            this.list = list;
        }

        protected AddressTextAdapter(Context context, int layoutRes, List<T> list) {
            // Passes 0 as the item text resource; the real TextView id is set afterwards by
            // setItemTextResource in the outer constructor.
            super(context, layoutRes, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return getTextFromItem(list.get(index));
        }

        /**
         * 重新设置列表数据
         *
         * @param list
         */
        public void setList(List<T> list) {
            // Example: if the adapter holds list A and B is passed, A is cleared and refilled with
            // B's items, so anyone else holding A sees the change. Passing A itself skips the copy
            // and only notifies, and a null backing list copies nothing. The argument must not be
            // null when it differs from the backing list.
            if (this.list != null && this.list != list) {
                this.list.clear();
                this.list.addAll(list);
            }
            notifyDataInvalidatedEvent();
        }

        public List<T> getList() {
            return this.list;
        }
    }

    /**
     * 构造器
     *
     * @param context  上下文
     */
    public CKWheelTextAdapter(Context context) {
        // Starts with an empty ArrayList so setList has a mutable list to fill later.
        this(context, new ArrayList<T>());
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param list    加载数据注入
     */
    public CKWheelTextAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    /**
     * 构造器
     *
     * @param context      上下文
     * @param list         加载数据注入
     * @param textListener 数据转换字符方法,可为null不处理,直接调用toString方法
     */
    public CKWheelTextAdapter(Context context, List<T> list, OnGetItemTextListener<T> textListener) {
        this(context, DEFAULT_LAYOUT, DEFAULT_TEXTVIEW, list, textListener);
    }

    /**
     * 构造器
     *
     * @param context           上下文
     * @param layoutRes         定制视图资源
     * @param itemTextViewResId 定制视图资源ID,需要包含在layoutRes中
     * @param list              加载数据注入
     * @param textListener      数据转换字符方法,可为null不处理,直接调用toString方法
     */
    public CKWheelTextAdapter(Context context, int layoutRes, int itemTextViewResId, List<T> list, OnGetItemTextListener<T> textListener) {
        // A zero or negative id for either resource falls back to the base adapter's default
        // layout, and the other id is ignored.
        if (layoutRes > 0 && itemTextViewResId > 0) {
            this.adapter = new AddressTextAdapter(context, layoutRes, list);
            this.adapter.setItemTextResource(itemTextViewResId);
        } else {
            this.adapter = new AddressTextAdapter(context, list);
        }
        this.onGetItemTextListener = textListener;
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
