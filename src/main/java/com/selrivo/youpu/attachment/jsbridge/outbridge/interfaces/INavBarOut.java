/*
 * Navigation bar operations that bridge code can call to build left, right and title views from
 * page config, to clear them, and to set colors, visibility and height.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces;

import android.view.View;

import org.json.JSONObject;

public interface INavBarOut  {
    /**
     * 设置导航栏左侧布局
     * @param config config
     * @param needRemoved 设置时是否先清除布局
     * @return 布局View
     */
    View setNavLeftView(JSONObject config, boolean needRemoved);


    /**
     * 设置导航栏右侧布局
     * @param config config
     * @param needRemoved 设置时是否先清除布局
     * @return 布局View
     */
    View setNavRightView(JSONObject config, boolean needRemoved);

    /**
     * 设置导航栏标题布局view
     * @param title 标题
     * @param iconUrl 图标url
     */
    View setNavTitleView(String title, String iconUrl, String visible, int titleColor, int subTitleColor, String backColor, String boldStatus);

    /**
     * 移除所有左侧布局
     */
    void removeAllLeftViews();


    /**
     * 移除所有右侧布局
     */
    void removeAllRightViews();


    /**
     * 设置整个导航条颜色
     * @param colorStr
     */
    void setAllTextColor(String colorStr);

    /**
     * 设置整个导航条颜色
     * @param color
     */
    void setAllTextColor(int color);

    /**
     * 获取导航条的高度
     * @return 导航条的高度
     */
    int getHeight();

    /**
     * 设置导航条可见状态
     * @param flag View.VISIBLE, View.INVISIBLE, or View.GONE
     */
    void setVisibility(int flag);

    /**
     * 获取导航条可见状态
     * @return View.VISIBLE, View.INVISIBLE, or View.GONE
     */
    int getVisibility();

    /**
     * Takes a visibility status for the bar's divider line.
     */
    void setDividerVisibility(int status);

    /**
     * Sets the bar background from a color int. Text color is set separately through
     * setAllTextColor.
     */
    void setBackgroundColor(int color);
}
