/*
 * Source of a wheel's item count, text items and maximum item length.
 */
package com.meldetro.widget;

public interface WheelAdapter {

	/**
	 * @return 条目总数
	 */
	int getItemsCount();

	/**
	 * 获取指定下标的数字对应的数字
	 */
	String getItem(int index);

	/**
	 * 获取最大的Item，以供wheelView测量宽度
	 */
	int getMaximumLength();

}
