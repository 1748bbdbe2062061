/*
 * Base ListView adapter over a list of T. getView obtains a ViewHolder for the row layout through
 * ViewHolder.get, then hands it, the item and the position to the subclass's convert. The data
 * methods edit the list and then call notifyDataSetChanged. mDatas may be null after clear, so
 * each of those methods guards for it.
 */
package com.galnovex.cysatec.base.esn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器
 *
 * @param <T> 数据类型
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
  protected Context mContext;
  protected LayoutInflater mInflater;
  protected List<T> mDatas = new ArrayList<>();
  protected final int mItemLayoutId;

  /**
   * 通用构造函数
   *
   * @param context 上下文
   * @param itemLayoutId 适配每一项的layout
   * @param datas 适配的数据列表
   */
  public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
    this.mContext = context;
    this.mInflater = LayoutInflater.from(mContext);
    // The caller's list is kept by reference, not copied, so later changes to it show on the next
    // refresh.
    this.mDatas = datas;
    this.mItemLayoutId = itemLayoutId;
  }

  /**
   * 通用构造函数(初始化数据为空的list)
   *
   * @param context 上下文
   * @param itemLayoutId 适配每一项的layout
   */
  public CommonAdapter(Context context, int itemLayoutId) {
    this.mContext = context;
    this.mInflater = LayoutInflater.from(mContext);
    this.mItemLayoutId = itemLayoutId;
  }

  public List<T> getData() {
    return mDatas;
  }

  public void setData(List<T> datas) {
    if (datas != null) {
      this.mDatas = datas;
    } else {
      // A null argument empties the current list in place, which also clears a list the caller
      // passed in earlier.
      if (mDatas == null) {
        mDatas = new ArrayList<>();
      }
      mDatas.clear();
    }
    notifyDataSetChanged();
  }

  public void addData(List<T> datas) {
    if (mDatas == null) {
      mDatas = new ArrayList<>();
    }
    if (datas != null) {
      mDatas.addAll(datas);
      notifyDataSetChanged();
    }
  }

  public void addItem(T data) {
    if (mDatas == null) {
      mDatas = new ArrayList<>();
    }
    if (data != null) {
      mDatas.add(data);
      notifyDataSetChanged();
    }
  }

  public void deleteItem(int position) {
    if (mDatas == null) {
      return;
    }
    // There is no bounds check here, and List.remove throws IndexOutOfBoundsException for a
    // position outside 0 to size-1.
    mDatas.remove(position);
    notifyDataSetChanged();
  }

  /**
   * 将数据置空并刷新列表
   */
  public void clear() {
    // Dropping the reference leaves the caller's list untouched. getCount then returns 0, and
    // addData or addItem start a new list.
    mDatas = null;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mDatas == null ? 0 : mDatas.size();
  }

  /**
   * 获取对应item对象
   *
   * @param position 对应的索引
   * @return 对应的item，不存在时为null
   */
  @Override
  public T getItem(int position) {
    // A negative position passes this check, makes get throw, and ends with null after the stack
    // trace is printed.
    if (mDatas == null || position >= mDatas.size()) {
      return null;
    }
    try {
      return mDatas.get(position);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = getViewHolder(position, convertView, parent);
    T item = getItem(position);
    // convert may receive a null item when getItem finds none.
    convert(holder, item, position);
    return holder.getConvertView();
  }

  private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
    return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
  }

  public abstract void convert(ViewHolder holder, T t, int position);
}
