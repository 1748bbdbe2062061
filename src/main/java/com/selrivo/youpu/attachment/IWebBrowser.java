/*
 * Declares what a web page host offers to the JS bridge and its helpers. It gives access to the
 * context, activity, fragment, WebView, pull-to-refresh wrapper, bridge manager and WebView
 * client, plus nav bar and progress bar handles. Other members report page state, such as first
 * page, resumed, hidden nav bar and orientation, or change it through setters for nav bar, status
 * bar, long press and scan callbacks. A string-keyed store lets callers share data through the
 * host.
 */
package com.selrivo.youpu.attachment;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.IHorizontalProgressBarOut;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;

import java.util.List;
import java.util.Map;

public interface IWebBrowser {

    // 一些变量的获取
    @Nullable
    Context getContext();

    /**
     * Getters marked Nullable may return null, so callers must check before use.
     */
    @Nullable
    Activity getActivity();

    @Nullable
    Fragment getFragement();

    WebView getWebView();

    PullToRefreshWebView getPullToRefreshWebView();

    IJsBridgeManager getJsBridgeManager();

    WebViewWrapper.MyWebViewClient getWebViewClient();

    @Nullable
    NavMenu getNavMenu();

    List<JsBridgeModel> getJsBridgeList();


    // 一些其他的
    boolean isFirstPage();

    boolean shouldHideNavBackOnFirstPage();

    boolean isIgnoreHddenNavBar();

    boolean isResumed();

    @Nullable
    INavBarOut getNavBar();

    // 一些方法
    void callJsMethod(String str, String callbackName);

    void goBack();

    void addCustomBridge(String name, String value);

    void toggleNavLeftView(boolean show);

    @Nullable
    INavBarOut getINavBarOut();

    @Nullable
    IHorizontalProgressBarOut getIHorizontalProgressBarOut();

    void settingStatusbar(boolean pDefaultStyle, boolean pDrawBlackIcon);

    boolean isHiddenNavbar();

    void setHideNavbarValue(boolean pIsHiddenNoreset);

    /**
     * Returns an int orientation value that callers read as the current screen orientation.
     */
    int getOrientation();

    boolean isPDAOpen();

    void setPDAOpen(boolean pDAOpen);

    // 数据相关
    <T> T getData(String pKey);

    <T> void putData(String pKey, T pValue);

    void setSubscribedWPS(boolean subscribedWPS);

    void setJsLifeCycleListener(Map<String, String> listeners);


    void switchLongPress(boolean disable);

    /**
     * 设置二维码扫描窗口关闭的回调方法(js)
     */
    void setScanViewCloseCallback(String callback);


    void onStartScanQRCode(String usefulInfo);

    void setNewNavMenu(NewNavMenu newNavMenu);

    /**
     * 获取视图对应的id
     */
    int getViewId(int androidVersionViewName);
}
