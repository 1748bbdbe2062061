/*
 * Wraps one inflated tab-bar cell and binds a TabItemData to its icon and title. The constructor
 * draws the unselected state, and both refresh overloads later redraw through refreshIcon and
 * setTitle. tabId and currentClass are stored as given and exposed publicly.
 */
package com.selrivo.youpu.tabbar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.vo.TabItemData;

public class MainTabItemView {
    public String tabId;
    private TabItemData tabItemData;
    public Class currentClass;

    private View rootView;
    protected TextView tvTitle;
    protected ImageView ivIcon;

    public MainTabItemView(Context context,String tabId,TabItemData data,
                           Class classObj) {
        this.tabId = tabId;
        this.tabItemData = data;
        currentClass = classObj;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_main_tabbar,null);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        refresh(false);
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * curTabId must be non-null because equals is called on it. The tab counts as selected only
     * when the ids match exactly.
     */
    public void refresh(String curTabId) {
        refreshIcon(curTabId.equals(tabId));
        setTitle();
    }

    public void refresh(boolean isSelected){
        refreshIcon(isSelected);
        setTitle();
    }

    private void refreshIcon(boolean isSelected) {
        // A non-empty icon URL for the given state is loaded through ImageLoaderUtil. Otherwise
        // the default resource for that state is shown.
        if (!StringUtil.isEmptyOrNull(tabItemData.getIconUrl(isSelected))){
            ImageLoaderUtil.displayTabIcon(ESNBaseApplication.getContext(), ivIcon, tabItemData.getIconUrl(isSelected));
        }else {
            ivIcon.setImageResource(tabItemData.getDefaultRes(isSelected));
        }
    }
    private void setTitle() {
        // A null or empty title leaves the previous text in place instead of clearing it.
        if (!StringUtil.isEmptyOrNull(tabItemData.title)){
            tvTitle.setText(tabItemData.title);
        }
    }

    public TabItemData getData() {
        return tabItemData;
    }
}
