package com.galnovex.workmate.baselib.widgets;

/**
 * 选项卡操作控制
 */
public interface TabController {

	/**
	 * 切换选项卡
	 * @param index 索引
	 */
	void switchTab(int index);
}
