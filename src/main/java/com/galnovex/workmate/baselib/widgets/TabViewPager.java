/*
 * A ViewPager that holds one fragment per tab, with each fragment made by reflection from the
 * class given to setup. itemList runs parallel to the adapter's fragment list, so the tab at list
 * position i is page i. Call setup before addTab, because addTab needs the adapter and the
 * fragment class. When a page is selected, its position and tab id go to the change listener.
 */
package com.galnovex.workmate.baselib.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.workmate.baselib.widgets.event.OnTabChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡容器
 */
public class TabViewPager extends ViewPager {
    private static final String TAG = "TabViewPager";
    /**
     * A tab's stored index equals its list position, because addTab assigns the current size
     * before appending.
     */
    private List<TabItem> itemList = new ArrayList<>();

    private Context mContext;

    private TabFragmentAdapter adapter;

    private OnTabChangeListener onTabChangeListener;

    /**
     * Must be a Fragment subclass with a no-argument constructor that newInstance can use;
     * otherwise addTab logs the error and adds no fragment.
     */
    private Class fragmentClass;

    public TabViewPager(@NonNull Context context) {
        super(context);
        // The page listener is registered here, so it works whether setOnTabChangeListener is
        // called before or after setup.
        initBind();
    }

    public TabViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBind();
    }

    public void setup(@NonNull Context context, @NonNull FragmentManager fm, Class fragmentClass) {
        this.mContext = context;
        this.adapter = new TabFragmentAdapter(fm);
        // A second setup call replaces the adapter, and the fragments added to the old one are no
        // longer shown.
        this.setAdapter(this.adapter);
        this.fragmentClass = fragmentClass;
        //预加载两个页面
        this.setOffscreenPageLimit(2);
    }

    public void setPreLoadNum(int num) {
        // ViewPager raises values below 1 to 1.
        this.setOffscreenPageLimit(num);
    }

    private void initBind() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (onTabChangeListener != null) {
                    // The position is used directly as an index into itemList, which relies on
                    // pages and items staying in step.
                    onTabChangeListener.onTabChanged(position, itemList.get(position).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * 添加选项卡
     *
     * @param tabItem 选项卡明细
     */
    public void addTab(TabItem tabItem) {
        // For example, the first tab gets index 0 and the third gets 2.
        tabItem.setIndex(itemList.size());
        itemList.add(tabItem);
        try {
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            Bundle bundle = new Bundle();
            // The url and extra_nav_hidden keys are the same names UtilTools puts on its browser
            // intent.
            bundle.putString("url", tabItem.getUrl());
            bundle.putString("nav_title", tabItem.getTitle());
            bundle.putBoolean("extra_nav_hidden", true);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }
    }

    /**
     * 获取选项卡序号
     *
     * @param id 选项卡ID
     * @return 选项卡序号
     */
    public int getTabIndex(String id) {
        // This is a linear scan: when ids repeat, the first match wins, and -1 means no tab has
        // the id.
        for (TabItem item : itemList) {
            if (item.getId().equals(id)) {
                return item.getIndex();
            }
        }
        return -1;
    }

    /**
     * 设置当前选项卡
     *
     * @param index 索引
     */
    public void setCurrentTab(int index) {
        this.setCurrentItem(index);
    }

    /**
     * 设置当前选项卡
     *
     * @param tabID 选项卡ID
     */
    public void setCurrentTab(String tabID) {
        // An unknown id leaves the current page unchanged.
        for (TabItem item : itemList) {
            if (item.getId().equals(tabID)) {
                this.setCurrentTab(item.getIndex());
                break;
            }
        }
    }

    /**
     * 清空所有选项卡
     */
    public void clearAllTabs() {
        // After clearing, itemList is empty, so the next addTab starts numbering again at 0.
        adapter.clearAll();
        itemList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null until setup has run.
     */
    public TabFragmentAdapter getAdapter() {
        return this.adapter;
    }

    public List<Fragment> getFragments() {
        return this.adapter.getFragments();
    }
}
