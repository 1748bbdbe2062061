/*
 * Builds the main screen's tab bar from a list fetched by a JSON POST, with one WebBrowserFragment
 * page per tab opened on that tab's URL. The request host comes from the bundled www/config.json.
 * The answer is cached through CustomUserInfoManager, and an empty tab list or a failed request
 * falls back to the cached list or to two blank tabs. Two widgets are filled with the same tab ids
 * and kept in step: the EsnFragmentTabHost that draws the indicators and the TabViewPager that
 * holds the pages. EventBus events toggle the tab bar and the splash image, and key and back
 * events are offered to the pages before the activity handles them.
 */
package com.galnovex.workmate.baselib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import androidx.core.app.EsnFragmentTabHost;
import androidx.fragment.app.Fragment;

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
import com.galnovex.workmate.baselib.widgets.TabController;
import com.galnovex.workmate.baselib.widgets.TabItem;
import com.galnovex.workmate.baselib.widgets.TabViewPager;
import com.galnovex.workmate.baselib.widgets.event.OnTabChangeListener;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends MFragmentActivity2 implements TabController {

    /**
     * Draws each tab's MainTabItemView as its indicator; tab ids are the position as a string,
     * "0", "1" and so on.
     */
    private EsnFragmentTabHost mTabHost;
    /**
     * Holds the tab pages; key, back and tab-change notices are routed through its fragment list.
     */
    private TabViewPager mTabViewer;
    private LinearLayout llTab;
    private TabWidget widget;
    /**
     * One item view per tab in tab order, so position i here is tab i; initTabHost empties and
     * refills it on every build.
     */
    private List<MainTabItemView> mainTabItemViewList = new ArrayList<>();
    private ImageView ivSplash;
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Both widgets must be set up before requestTobbar, because its callbacks add tabs to them.
     * The EventBus registration here is undone in onDestroy. Any exception in these steps is only
     * printed, leaving the screen as far as it got.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.workmate_activity_main);
            mTabHost = (EsnFragmentTabHost) findViewById(android.R.id.tabhost);
            mTabViewer = (TabViewPager) findViewById(R.id.tabview);
            llTab = (LinearLayout) findViewById(R.id.ll_tab);
            mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
            mTabViewer.setup(this, getSupportFragmentManager(), WebBrowserFragment.class);
            ivSplash = (ImageView) findViewById(R.id.iv_splash);
            EventBus.getDefault().register(this);
            // No tabs are drawn up front here; the tab bar is filled only when this request calls
            // back.
            requestTobbar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back to the last cached tab list, or else to two blank tabs; two entries give a size
     * above one, so initTabHost keeps the tab bar visible.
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
     * EventBus delivers onEventMainThread handlers on the main thread, so views are touched
     * directly. A later initTabHost call sets the bar's visibility again from the tab count.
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
     * Reads config.serviceUrl.upesnConfigHost from the asset. If either object is missing the
     * chained calls throw, the error is logged and host stays empty, so the default host is used.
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

        // The JSON body identifies the app by package name and version name and names the
        // platform.
        Map<String, String> params = new HashMap<String, String>();
        String bundleID = ESNBaseApplication.getContext().getPackageName();
        String version = Util.getVersionName(ESNBaseApplication.getContext());
        params.put("bundleID", bundleID);
        params.put("version", version);
        params.put("platform", "android");

        HttpParam httpParam = new HttpParam(mUrl,headerMap,HttpParam.PostParamType.JSON,GsonUtils.toJson(params),"");
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }

            // UI work from these callbacks is posted to the main handler rather than done in
            // place. An empty body, or an answer Gson maps to null, returns without building any
            // tabs.
            @Override
            public void onSuccess(HttpResult httpResult) {
                String oResul = httpResult.getResult();
                if (StringUtil.isEmptyOrNull(oResul)) return;
                final TabItemDataRes tabItemDataRes = (TabItemDataRes) GsonUtils.toObject(oResul, TabItemDataRes.class);
                if (tabItemDataRes != null) {
                    // An answer without tabs shows the cached ones, as a failed request does.
                    if (CollectionsUtil.isListEmpty(tabItemDataRes.data)) {
                        ESNBaseApplication.getMainHandler().post(() -> initOldTabBarInfor());
                        return;
                    }
                    // The list is cached before the rebuild, so a later fallback finds the newest
                    // tabs.
                    CustomUserInfoManager.getInstance().setTabBarList(tabItemDataRes.data);
                    //更新界面显示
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
                // A failed request shows the cached tabs (or two blank ones) instead.
                ESNBaseApplication.getMainHandler().post(() -> initOldTabBarInfor());
                //登陆失效
                if (httpExceptionResult.getException() != null &&
                        httpExceptionResult.getException().getHttpErrorCode() == 401) {
                    Toast.makeText(MainActivity.this, "Error:"
                            + httpExceptionResult.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //tab bar配置
    private void initTabHost(List<TabItemData> tabDataList) {
        //清除原始数据
        mainTabItemViewList.clear();
        // Both widgets are emptied before the empty-list check, so an empty list leaves no tabs at
        // all rather than stale ones.
        mTabHost.clearAllTabs();
        mTabViewer.clearAllTabs();

        if (CollectionsUtil.isListEmpty(tabDataList)) return;

        // The bar is shown only for two or more tabs.
        if (tabDataList.size() > 1) {
            llTab.setVisibility(View.VISIBLE);
        } else {
            llTab.setVisibility(View.GONE);
        }


        // The last item whose isDefault is 1 wins, else tab 0; for flags 0, 1, 1 the default is
        // index 2.
        int defaultIndex = 0;
        mTabViewer.setPreLoadNum(1);
        for (int i = 0; i < tabDataList.size(); i++) {
            TabItemData itemData = tabDataList.get(i);
            Bundle bundle = new Bundle();
            // Each page gets its URL and extra_nav_hidden false as arguments.
            bundle.putBoolean("extra_nav_hidden", false);
            bundle.putString("url", itemData.url);
            // The position string is the tab id in both widgets, which lets an id from one be
            // matched in the other and mapped back to an index through getTabIndex.
            MainTabItemView mainTabItemView =
                    new MainTabItemView(context, "" + i, itemData, WebBrowserFragment.class);
            mainTabItemViewList.add(mainTabItemView);
            mTabViewer.addTab(new TabItem(mainTabItemView.tabId, itemData.title, itemData.url));
            mTabHost.addTab(mTabHost.newTabSpec(mainTabItemView.tabId).
                            setIndicator(mainTabItemView.getRootView()),
                    mainTabItemView.currentClass,
                    bundle);
            if (itemData.getIsDefault() == 1) {
                defaultIndex = i;
            }
        }
        // The default item view is marked selected before both widgets move to it.
        mainTabItemViewList.get(defaultIndex).refresh(true);
        mTabHost.setCurrentTab(defaultIndex);
        mTabViewer.setCurrentTab(defaultIndex);

        // A page change moves the tab host by index and refreshes every item view against the new
        // id.
        mTabViewer.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(int index, String tabId) {
                mTabHost.setCurrentTab(index);
                for (MainTabItemView tabItemView : mainTabItemViewList) {
                    tabItemView.refresh(tabId);
                }
            }
        });

        // A tab host change moves the pager by id, calls tabbarSelectChanged with that tab's index
        // in its page's script, and refreshes every item view.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTabViewer.setCurrentTab(tabId);
                notifyTabChanged(tabId);
                for (MainTabItemView tabItemView : mainTabItemViewList) {
                    tabItemView.refresh(tabId);
                }
            }
        });
    }

    /**
     * Every WebBrowserFragment in the pager is offered the key in list order, not just the visible
     * one; the first that returns true consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mTabHost == null || CollectionsUtil.isListEmpty(mTabViewer.getFragments())) {
            return super.onKeyDown(keyCode, event);
        }

        List<Fragment> fragments = mTabViewer.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WebBrowserFragment) {
                if (((WebBrowserFragment) fragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same routing as onKeyDown: the first page that handles back stops it, otherwise the
     * activity's default back runs.
     */
    @Override
    public void onBackPressed() {
        if (mTabHost == null || CollectionsUtil.isListEmpty(mTabViewer.getFragments())) {
            super.onBackPressed();
            return;
        }

        List<Fragment> fragments = mTabViewer.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WebBrowserFragment) {
                if (((WebBrowserFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * The bound is the pager adapter's count; with three tabs, index 3 or -1 throws
     * PluginException.
     */
    @Override
    public void switchTab(int index) {
        int size = mTabViewer.getAdapter().getCount();
        if (index < 0 || index >= size) {
            throw new PluginException("Index out of range");
        }
        mTabHost.setCurrentTab(index);
        mTabViewer.setCurrentTab(index);
    }

    /**
     * An index outside the pager's fragment list, or an empty list, does nothing. With index 1 the
     * page runs tabbarSelectChanged(1), and any exception from that call is dropped.
     */
    private void notifyTabChanged(int tabIndex) {
        List<Fragment> fragments = mTabViewer.getFragments();
        if (!CollectionsUtil.isListEmpty(fragments) && tabIndex < fragments.size() && tabIndex >= 0) {
            WebBrowserFragment targetFragment = (WebBrowserFragment) mTabViewer.getFragments().get(tabIndex);
            if (targetFragment.getWebViewClient() != null) {
                try {
                    targetFragment.getWebViewClient().executeJavascript("tabbarSelectChanged(" + tabIndex + ")", null);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Maps the id to its pager position before notifying.
     */
    private void notifyTabChanged(String tabId) {
        int tabIndex = mTabViewer.getTabIndex(tabId);
        notifyTabChanged(tabIndex);
    }
}
