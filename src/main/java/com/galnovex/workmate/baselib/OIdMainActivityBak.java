/*
 * Runs the main screen with only the EsnFragmentTabHost, which holds both the indicators and the
 * pages. It shows the cached tab list, or two blank tabs, at once and then asks the tab bar
 * service for a new list. A non-empty answer replaces both the cache and the tabs. A 401 error
 * clears the stored user data and restarts at WelcomeActivity. EventBus events toggle the bar and
 * the splash, and key and back events go to each tab's WebBrowserFragment before the activity.
 */
package com.galnovex.workmate.baselib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.core.app.EsnFragmentTabHost;

import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.tabbar.view.MainTabItemView;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.MFragmentActivity2;
import com.galnovex.cysatec.base.esn.data.MainSplashDissolveEvent;
import com.galnovex.cysatec.base.esn.data.MainTabBarChangeEvent;
import com.galnovex.cysatec.base.esn.http.HttpExceptionResult;
import com.galnovex.cysatec.base.esn.http.HttpManager;
import com.galnovex.cysatec.base.esn.http.HttpRequestCallback;
import com.galnovex.cysatec.base.esn.http.HttpResult;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.util.CollectionsUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.JsonUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.TabItemData;
import com.galnovex.cysatec.base.esn.vo.TabItemDataRes;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.workmate.baselib.plugin.err.PluginException;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OIdMainActivityBak extends MFragmentActivity2 {

    private EsnFragmentTabHost mTabHost;
    private LinearLayout llTab;
    /**
     * One item view per tab in tab order; its size is the bound switchTab checks.
     */
    private List<MainTabItemView> mainTabItemViewList = new ArrayList<>();
    private ImageView ivSplash;
    /**
     * The log tag is MainActivity's simple name, not this class's.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * The cached tabs are drawn before the request is sent, so the screen has tabs while it is in
     * flight; onDestroy undoes the EventBus registration.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        mTabHost = (EsnFragmentTabHost) findViewById(android.R.id.tabhost);
        llTab = (LinearLayout) findViewById(R.id.ll_tab);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        EventBus.getDefault().register(this);
        initOldTabBarInfor();
        requestTobbar();

    }

    /**
     * Uses the cached list, or else two blank tabs; a size of two keeps the tab bar visible in
     * initTabHost.
     */
    private void initOldTabBarInfor() {
        List<TabItemData> gTabDataList = CustomUserInfoManager.getInstance().getTabBarList();
        if (!CollectionsUtil.isListEmpty(gTabDataList)) {
            initTabHost(gTabDataList);
        } else {
            List<TabItemData> arr = new ArrayList<TabItemData>();
            // 保持两个tab相同
            for (int i = 0; i < 2; i++) {
                TabItemData itemData = new TabItemData();
                itemData.selectedIcon = "";
                itemData.normalIcon = "";
                itemData.title = "";
                itemData.url = "";
                arr.add(itemData);
            }
            initTabHost(arr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus; a later rebuild sets visibility again from the tab
     * count.
     */
    public void onEventMainThread(MainTabBarChangeEvent event) {
        if (event != null) {
            if (event.isShow) {
                llTab.setVisibility(View.VISIBLE);
            } else {
                llTab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The event's fields are not read; any such event hides the splash.
     */
    public void onEventMainThread(MainSplashDissolveEvent event) {
        ivSplash.setVisibility(View.GONE);
    }

    /**
     * Host lookup and body match MainActivity's: config.serviceUrl.upesnConfigHost from the asset,
     * logged and replaced by the default host when missing, with "/rest/v1/mobile/business/tabbar"
     * appended.
     */
    private void requestTobbar() {

        String host = "";
        try {
            String config = AssetsUtils.getAssetContent(this, "www/config.json");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = JsonUtil.getJsonObject(config);
                host = json.optJSONObject("config").optJSONObject("serviceUrl").optString("upesnConfigHost");
            }
        } catch (Exception e) {
            EsnLogger.e(TAG, e);
        }
        String mUrl = TextUtils.isEmpty(host)
                            ? "http://tabbar-config.example" : host;
        mUrl = mUrl + "/rest/v1/mobile/business/tabbar";

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Content-Type", "application/json");

        Map<String, String> params = new HashMap<String, String>();
        String bundleID = ESNBaseApplication.getContext().getPackageName();
        String version = Util.getVersionName(ESNBaseApplication.getContext());
        params.put("bundleID", bundleID);
        params.put("version", version);
        params.put("platform", "android");

        HttpParam httpParam = new HttpParam(mUrl, headerMap, HttpParam.PostParamType.JSON,
                GsonUtils.toJson(params), "");
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // An empty body, a null mapping or an empty tab list leaves the tabs already on
                // screen in place.
                String oResul = httpResult.getResult();
                if (StringUtil.isEmptyOrNull(oResul))
                    return;
                final TabItemDataRes tabItemDataRes = (TabItemDataRes) GsonUtils.toObject(oResul,
                        TabItemDataRes.class);
                if (tabItemDataRes != null && !CollectionsUtil.isListEmpty(tabItemDataRes.data)) {
                    // The cache is replaced only with non-empty data. The UI then rebuilds the tabs
                    // on the main thread.
                    CustomUserInfoManager.getInstance().setTabBarList(tabItemDataRes.data);
                    // 更新界面显示
                    ESNBaseApplication.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            initTabHost(tabItemDataRes.data);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                // 登陆失效
                if (httpExceptionResult.getException() != null
                        && httpExceptionResult.getException().getHttpErrorCode() == 401) {
                    CustomUserInfoManager.getInstance().clearAll();
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            Intent intent = new Intent(context, WelcomeActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    // tab bar配置
    private void initTabHost(List<TabItemData> tabDataList) {
        // 清除原始数据
        mainTabItemViewList.clear();
        // Only the tab host needs clearing, since it holds both indicators and pages.
        mTabHost.clearAllTabs();

        if (CollectionsUtil.isListEmpty(tabDataList))
            return;
        // The bar is shown only for two or more tabs.
        if (tabDataList.size() > 1) {
            llTab.setVisibility(View.VISIBLE);
        } else {
            llTab.setVisibility(View.GONE);
        }
        // The last item whose isDefault is 1 wins, else tab 0; for flags 1, 0, 1 the default is
        // index 2.
        int defaultIndex = 0;
        for (int i = 0; i < tabDataList.size(); i++) {
            TabItemData itemData = tabDataList.get(i);
            Bundle bundle = new Bundle();
            // Pages here get extra_nav_hidden true, where MainActivity passes false.
            bundle.putBoolean("extra_nav_hidden", true);
            bundle.putString("url", itemData.url);
            // The position string is the tab id, and the item view's root becomes the indicator.
            MainTabItemView mainTabItemView = new MainTabItemView(context, "" + i, itemData,
                    WebBrowserFragment.class);
            mainTabItemViewList.add(mainTabItemView);
            mTabHost.addTab(
                    mTabHost.newTabSpec(mainTabItemView.tabId).setIndicator(mainTabItemView.getRootView()),
                    mainTabItemView.currentClass, bundle);
            if (itemData.getIsDefault() == 1) {
                defaultIndex = i;
            }
        }
        // The default item view is marked selected before the host moves to it.
        mainTabItemViewList.get(defaultIndex).refresh(true);
        mTabHost.setCurrentTab(defaultIndex);
        // A tab change only refreshes the item views; no page script is told of it.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (MainTabItemView tabItemView : mainTabItemViewList) {
                    tabItemView.refresh(tabId);
                }
            }
        });
    }

    /**
     * Tabs come from getAllTabInfor. A tab whose fragment is still null is skipped, and the first
     * WebBrowserFragment returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mTabHost == null || CollectionsUtil.isListEmpty(mTabHost.getAllTabInfor())) {
            return super.onKeyDown(keyCode, event);
        }

        List<EsnFragmentTabHost.TabInfo> tabInfors = mTabHost.getAllTabInfor();
        for (EsnFragmentTabHost.TabInfo tabInfo : tabInfors) {
            if (tabInfo.getFragment() != null && tabInfo.getFragment() instanceof WebBrowserFragment) {
                if (((WebBrowserFragment) tabInfo.getFragment()).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bound is the item view count; with two tabs, index 2 throws PluginException.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= mainTabItemViewList.size()) {
            throw new PluginException("Index out of range");
        }
        mTabHost.setCurrentTab(index);
    }

    /**
     * Same routing as onKeyDown: the first page that handles back stops it, else the default back
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (mTabHost == null || CollectionsUtil.isListEmpty(mTabHost.getAllTabInfor())) {
            super.onBackPressed();
            return;
        }

        List<EsnFragmentTabHost.TabInfo> tabInfors = mTabHost.getAllTabInfor();
        for (EsnFragmentTabHost.TabInfo tabInfo : tabInfors) {
            if (tabInfo.getFragment() != null && tabInfo.getFragment() instanceof WebBrowserFragment) {
                if (((WebBrowserFragment) tabInfo.getFragment()).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }
}
