/*
 * Maps numeric tab codes and string tags onto TabPage constants, and checks the bottom bar
 * configuration saved in shared preferences for particular tabs. Both existence checks load the
 * saved JSON, pass each entry's page code through getPageByCode and compare the result with one
 * TabPage.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.TabPage;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.CustomizationConfig;

import java.util.List;

/**
 * 工具类：底部导航工具类
 */
public class TabbarUtil {

    /**
     * 方法描述：通过code获取返回TabPage
     * @param code 类型
     * @param channel 频道 当类型是应用时，如果频道=1，并且url不为空则使用H5APP
     * @param url url 当类型是应用时，如果频道=1，并且url不为空则使用H5APP
     */
    public static TabPage getPageByCode(int code, int channel, String url) {
        // Returns on the first constant whose code matches, so if two constants share a code, the
        // one declared earlier in TabPage wins, except for the APP code handled below.
        for (TabPage tabPage : TabPage.values()) {
            if (code == tabPage.getCode()) {
                //特殊处理，code对应APP时，按频道和url区分APP与H5APP
                if (code == TabPage.APP.getCode()) {

                    // Example: the APP code with channel 1 and url "x" gives H5APP; the same code
                    // with channel 0, or with channel 1 and an empty url, gives APP.
                    if (channel == 1 && !TextUtils.isEmpty(url)) {
                        return TabPage.H5APP;
                    } else {
                        return TabPage.APP;
                    }
                }

                return tabPage;
            }
        }
        // Unknown codes give DEFAULT, never null, unlike getPageByTag.
        return TabPage.DEFAULT;//没有对应的Tab，返回一个默认的
    }

    /**
     * 方法描述：通过页面标识获取对应TabPage
     */
    public static TabPage getPageByTag(String tag) {
        //获取所有的页面TAG
        for (TabPage tabPage : TabPage.values()) {
            // Matching is exact and case-sensitive, and tag must not be null because equals is
            // called on it.
            if (tag.equals(tabPage.getTag())) {
                return tabPage;
            }
        }
        return null;
    }

    /**
     * 方法描述：判断是否支持的tab
     */
    public static boolean isSupportTab(int code) {
        for (TabPage tabPage : TabPage.values()) {
            // 跳过默认的
            if (tabPage == TabPage.DEFAULT) {
                // DEFAULT is skipped, so a code that matches only DEFAULT reports unsupported,
                // although getPageByCode would still return DEFAULT for it.
                continue;
            }
            // code 匹配
            if (code == tabPage.getCode()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 方法描述：底部导航是否存在通讯录
     * @return true 表示没有对应的tab，或者有对应的tab
     */
    public static boolean isContactsTabExist() {
        // The key ends with the current qzId, so each organization keeps its own bar
        // configuration; a missing entry reads as an empty string.
        String currentSelectedTab = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "app_customization_bottom_bar_" + UserInfoManager.getInstance().getQzId(), "");
        CustomizationConfig.DataBean navigationConfig = null;
        if (!StringUtil.isEmptyOrNull(currentSelectedTab)) {
            navigationConfig = (CustomizationConfig.DataBean) GsonUtils.toObject(currentSelectedTab, new TypeToken<CustomizationConfig.DataBean>() {
            }.getType());
        }
        if (null == navigationConfig) {
            // When nothing is saved, or the parse gives null, the tab counts as present, as it
            // also does for an empty nav list below.
            return true;
        }
        List<CustomizationConfig.DataBean.TabBean> nav = navigationConfig.getNav();
        if (null == nav || nav.size() == 0) {
            return true;
        }

        for (CustomizationConfig.DataBean.TabBean tabBean : nav) {
            int page = tabBean.getPage();

            // Channel 0 and an empty url make an APP code resolve to APP, never H5APP, which does
            // not affect a comparison with CONTACTS.
            if (getPageByCode(page, 0, "") == TabPage.CONTACTS) {
                return true;
            }
        }

        return false;
    }

    /**
     * 方法描述：底部导航是否存在“我”tab
     * @return true 表示没有对应的tab，或者有对应的tab
     */
    public static boolean isMeTabExist() {
        // Loading and fallback rules match isContactsTabExist; only the compared TabPage differs.
        String currentSelectedTab = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "app_customization_bottom_bar_" + UserInfoManager.getInstance().getQzId(), "");
        CustomizationConfig.DataBean navigationConfig = null;
        if (!StringUtil.isEmptyOrNull(currentSelectedTab)) {
            navigationConfig = (CustomizationConfig.DataBean) GsonUtils.toObject(currentSelectedTab, new TypeToken<CustomizationConfig.DataBean>() {
            }.getType());
        }
        if (null == navigationConfig) {
            return true;
        }
        List<CustomizationConfig.DataBean.TabBean> nav = navigationConfig.getNav();
        if (null == nav || nav.size() == 0) {
            return true;
        }

        for (CustomizationConfig.DataBean.TabBean tabBean : nav) {
            int page = tabBean.getPage();

            if (getPageByCode(page, 0, "") == TabPage.ME) {
                return true;
            }
        }

        return false;
    }
}
