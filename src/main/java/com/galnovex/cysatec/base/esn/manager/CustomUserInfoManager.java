/*
 * Caches the user token and the main tab-bar list in a lazily created singleton, backed by default
 * SharedPreferences as JSON under "user_token" and "main_tab_bar_list". The constructor reads both
 * keys once; getters return the cached values, and setters update the cache, then write with
 * apply(), which does not wait for the disk write. clearAll resets both through the setters.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.CollectionsUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.TabItemData;
import com.galnovex.cysatec.base.esn.vo.UserToken;

import java.util.List;

public class CustomUserInfoManager {

    private UserToken userToken;
    private List<TabItemData> tabItemDataList;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees it is built only once.
     */
    private static class CustomUserInfoManagerHolder {
        private static CustomUserInfoManager instance = new CustomUserInfoManager();
    }

    public static CustomUserInfoManager getInstance() {
        return CustomUserInfoManagerHolder.instance;
    }

    private CustomUserInfoManager() {
        userToken = (UserToken) GsonUtils.toObject(PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).getString("user_token", null), UserToken.class);
        tabItemDataList = (List<TabItemData>) GsonUtils.toObject(PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).getString("main_tab_bar_list", null), new TypeToken<List<TabItemData>>() {
        }.getType());
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public List<TabItemData> getTabBarList() {
        return tabItemDataList;
    }

    public void clearAll() {
        setUserToken(null);
        setTabBarList(null);
    }

    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
        // A null token is stored as an empty string rather than by removing the key.
        String strUserToken = userToken != null ? GsonUtils.toJson(userToken) : "";
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit().putString("user_token", strUserToken).apply();
    }

    /**
     * 设置tabBar列表
     */
    public void setTabBarList(List<TabItemData> tabBarList) {
        this.tabItemDataList = tabBarList;
        // Null and empty lists are both stored as "", while the cached field keeps the list
        // exactly as passed.
        String str = !CollectionsUtil.isListEmpty(tabBarList) ? GsonUtils.toJson(tabBarList) : "";
        PreferenceManager.getDefaultSharedPreferences(ESNBaseApplication.getInstance()).edit().putString("main_tab_bar_list", str).apply();
    }


}
