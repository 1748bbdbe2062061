/*
 * Wraps one WebView, possibly preloaded before any screen needs it, and wires it to a JavaScript
 * bridge. init installs MyWebViewClient, which turns page bridge requests into JS_BRIDGE messages
 * that the handler passes to the IJsBridgeManager, and also registers GalnoVexJSBridge. Bridges
 * never see the hosting screen directly; they get a PageHost proxy that forwards to
 * mRealWebBrowser, so the host can be swapped or dropped. getPreloadWebView moves the view onto an
 * activity context, and onDestroy restores the application context and detaches it again.
 */
package com.selrivo.youpu.attachment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.IHorizontalProgressBarOut;
import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;
import com.selrivo.youpu.manager.PlugManager;
import com.selrivo.youpu.vo.h5.NavMenu;
import com.selrivo.youpu.vo.h5.NewNavMenu;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBObject;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebViewWrapper {
    private final static String TAG = "WebViewWrapper";

    private WebView mWebView;

    /**
     * The current screen or host; every PageHost call is forwarded here and turns into a no-op or
     * default value while it is null, as after onDestroy.
     */
    private IWebBrowser mRealWebBrowser;
    /**
     * The PageHost proxy built in init; this, not mRealWebBrowser, is what bridge handlers and
     * callFunction receive, and it holds the PDA receiver that onDestroy unregisters.
     */
    private IWebBrowser mWebBrowser;
    /**
     * Set once in the constructor; MyWebViewClient uses it while being built, so it must exist
     * before init runs.
     */
    private final IJsBridgeManager mJsBridgeManager;
    // 是否加载完成
    private boolean mIsFinished, mIsDoorFinished;

    /**
     * True from getPreloadWebView until onDestroy, i.e. while a screen holds the view.
     */
    private boolean mIsWebviewUsing;
    /**
     * Message.what value that marks bridge requests queued to handler.
     */
    public static final int JS_BRIDGE = 200;
    private MyWebViewClient mWebViewClient;

    private WebViewClientCallback mWebViewClientCallback;
    /**
     * Callback of the most recent bridge request; each request overwrites it, so onCallback
     * answers whichever request arrived last.
     */
    public WVJBWebViewClient.WVJBResponseCallback callback;

    /**
     * Client that routes bridge traffic to the JS bridge manager and passes page events on to
     * mWebViewClientCallback after its own handling.
     */
    public class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView, IWebBrowser webBrowser) {
            // Requests are not handled inline: each is wrapped in a JS_BRIDGE message and sent to
            // handler, so callFunction runs on the handler's looper thread in arrival order.
            super(webView, new WVJBHandler() {

                @Override
                public void request(WVJBObject wvjbObject) {
                    callback = wvjbObject.getCallback();
                    Message message = handler.obtainMessage();
                    message.obj = wvjbObject;
                    message.what = JS_BRIDGE;
                    handler.sendMessage(message);
                }
            });
            enableLogging();
            // Handlers are registered with the webBrowser passed in, which in init is the PageHost
            // proxy rather than the real host.
            mJsBridgeManager.registerWVJBHandlers(this, webBrowser);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // super runs first, so the bridge client finishes its own handling before the listener
            // hears of the error.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onLoadResource(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // super is not called, so the SslErrorHandler is handed only to the registered
            // callback; with no callback the error is only logged.
            EsnLogger.e(TAG, String.format("onReceivedSslError error=%s", error == null ? "null" : error.toString()));
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onReceivedSslError(view, handler, error);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EsnLogger.i(TAG, String.format("onPageFinished url=%s", url));
            super.onPageFinished(view, url);

            // Only URLs that WebBrowserManager reports as preload URLs mark the wrapper as
            // finished; other pages still reach the callback but leave the flag alone.
            if (WebBrowserManager.getInstance().isMdfPreloadUrl(url)) {
                EsnLogger.i(TAG, String.format("onPageFinished isMdfPreloadUrl, url=%s", url));
                mIsFinished = true;
            }

            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onPageFinished(view, url);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拦截页面里的跳转的协议
            if (url.startsWith("wvjbscheme")) {
                // Every wvjbscheme URL returns true, so the WebView never navigates to it. Only
                // URLs that contain __WVJB_QUEUE_MESSAGE__ after the scheme make the client pull
                // pending messages from the page.
                if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                    if (mWebViewClient != null) {
                        mWebViewClient.flushMessageQueue();
                    }
                }
                return true;
            }

            // Any other URL is left to the callback; with none, false lets the WebView load it
            // itself.
            if (mWebViewClientCallback != null) {
                return mWebViewClientCallback.shouldOverrideUrlLoading(view, url);
            }

            return false;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the wrapper, and bridge requests are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == JS_BRIDGE) {
                // The payload is taken to be a JSONObject; any other payload type makes this cast
                // throw ClassCastException.
                WVJBObject obj = (WVJBObject) msg.obj;
                // Uses the callback carried by this message, not the shared callback field, so
                // each request is answered through its own callback.
                WVJBWebViewClient.WVJBResponseCallback callback = obj.getCallback();
                JSONObject args = (JSONObject) obj.getObject();
                // 处理该请求的对应操作
                mJsBridgeManager.callFunction(null != mWebView ? mWebView.getUrl() : null, mWebBrowser, args, callback);
            }

        }
    };

    public WebViewWrapper() {
        // The lookup uses the application context, so the manager does not depend on any
        // particular screen.
        mJsBridgeManager = PlugManager.getIJsBridgeManager(ESNBaseApplication.getContext());
    }

    /**
     * Must run once before the wrapper is used. The proxy is built first, then the client that
     * captures it, then the JavaScript interface that captures the client.
     */
    public void init(WebView webView, IWebBrowser webBrowser) {
        mWebView = webView;
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
        mRealWebBrowser = webBrowser;

        mWebBrowser = genWebBrowser();
        mWebViewClient = new MyWebViewClient(webView, mWebBrowser);
        mWebViewClient.enableLogging();
        webView.setWebViewClient(mWebViewClient);
        webView.setDownloadListener(PlugManager.getDownloadListener());
        // A second path from the page into native code. Its context is fetched through the proxy
        // on every call, so it follows setRealWebBrowser and becomes null once onDestroy has
        // cleared the host.
        webView.addJavascriptInterface(new GalnoVexJSBridge(mWebView, mWebViewClient, new GalnoVexJSBridge.Injection() {
            @Override
            public Context getContext() {
                if (mWebBrowser == null) {
                    return null;
                }
                return mWebBrowser.getContext();
            }
        }), "GalnoVexJSBridge");

    }

    public MyWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    public boolean isDoorFinished() {
        return mIsDoorFinished;
    }

    /**
     * 获取预加载的Webview,并切换Context
     *
     * @param context activity对应的Context
     */
    public WebView getPreloadWebView(Context context) {
        // The cast requires the view to have been created with a MutableContextWrapper. Swapping
        // its base context lets a view built earlier run against the given activity without being
        // recreated. With a null view the method still marks the wrapper as in use and returns
        // null.
        if (mWebView != null) {
            MutableContextWrapper wrapper = (MutableContextWrapper) mWebView.getContext();
            wrapper.setBaseContext(context);
        }
        // Detaches the view from any earlier parent, because a View that still has a parent cannot
        // be added to the caller's layout.
        removeWebView();
        mIsWebviewUsing = true;
        return mWebView;
    }

    /**
     * Replaces only the reference; the client, listeners and interface that init installed stay on
     * whichever view init received.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public void setWebViewClientCallback(WebViewClientCallback callback) {
        mWebViewClientCallback = callback;
    }

    public IJsBridgeManager getJsBridgeManager() {
        return mJsBridgeManager;
    }

    /**
     * Bridges keep using the same PageHost, which forwards to the new host from the next call on.
     */
    public void setRealWebBrowser(IWebBrowser webBrowser) {
        mRealWebBrowser = webBrowser;
    }

    /** The page host that bridges receive: it also holds the temporary PDA scan's receiver. */
    private interface PageHost extends IWebBrowser, IPDABroadcast {
    }

    /**
     * Host-facing calls forward to mRealWebBrowser and fall back to null, 0 or false when it is
     * null. getWebView, getWebViewClient and getJsBridgeManager are answered by the wrapper
     * itself, so they work with no host attached.
     */
    private IWebBrowser genWebBrowser() {
        return new PageHost() {
            // Kept in the proxy rather than the host, so onDestroy can still reach it after the
            // host has been dropped.
            private BroadcastReceiver pdaReceiver;

            @Override
            public BroadcastReceiver getPDAReceiver() {
                return pdaReceiver;
            }

            @Override
            public void setPDAReceiver(BroadcastReceiver receiver) {
                pdaReceiver = receiver;
            }

            @Override
            public WebView getWebView() {
                return WebViewWrapper.this.getWebView();
            }

            @Override
            public Activity getActivity() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getActivity();
            }

            @Override
            public void callJsMethod(String jsMethodName, String params) {
                // Before init there is no client to send through, so the call is skipped;
                // afterwards the page's reply is ignored.
                if (getWebViewClient() == null) {
                    return;
                }
                getWebViewClient().callHandler(jsMethodName, params, new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {

                    }
                });
            }

            @Override
            public IJsBridgeManager getJsBridgeManager() {
                return WebViewWrapper.this.getJsBridgeManager();
            }

            @Override
            public List<JsBridgeModel> getJsBridgeList() {
                if (mRealWebBrowser == null) {
                    return null;
                }

                return mRealWebBrowser.getJsBridgeList();
            }

            @Override
            public PullToRefreshWebView getPullToRefreshWebView() {
                if (mRealWebBrowser == null) {
                    return null;
                }

                return mRealWebBrowser.getPullToRefreshWebView();
            }

            @Override
            public MyWebViewClient getWebViewClient() {
                return WebViewWrapper.this.getWebViewClient();
            }

            @Override
            public Fragment getFragement() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getFragement();
            }

            @Override
            public int getViewId(int type) {
                // Returns 0 when there is no host, so callers must treat 0 as no view id.
                if (mRealWebBrowser == null) {
                    return 0;
                }
                return mRealWebBrowser.getViewId(type);
            }

            @Override
            public void goBack() {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.goBack();
            }

            @Override
            public boolean isResumed() {
                if (mRealWebBrowser == null) {
                    return false;
                }
                return mRealWebBrowser.isResumed();
            }

            @Override
            public boolean isPDAOpen() {
                if (mRealWebBrowser == null) {
                    return false;
                }
                return mRealWebBrowser.isPDAOpen();
            }

            @Override
            public Context getContext() {
                // GalnoVexJSBridge starts its intents from this context, so with no host those
                // calls are dropped.
                if (mRealWebBrowser == null) {
                    return null;
                }

                return mRealWebBrowser.getContext();
            }

            @Override
            public void setPDAOpen(boolean isPDAOpen) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.setPDAOpen(isPDAOpen);
            }

            @Override
            public int getOrientation() {
                if (mRealWebBrowser == null) {
                    return 0;
                }
                return mRealWebBrowser.getOrientation();
            }

            @Override
            public INavBarOut getINavBarOut() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getINavBarOut();
            }

            @Override
            public void setNewNavMenu(NewNavMenu newNavMenu) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.setNewNavMenu(newNavMenu);
            }

            @Override
            public boolean isHiddenNavbar() {
                if (mRealWebBrowser == null) {
                    return false;
                }

                return mRealWebBrowser.isHiddenNavbar();
            }

            @Override
            public boolean isFirstPage() {
                if (mRealWebBrowser == null) {
                    return false;
                }

                return mRealWebBrowser.isFirstPage();
            }

            @Override
            public boolean shouldHideNavBackOnFirstPage() {
                if (mRealWebBrowser == null) {
                    return false;
                }

                return mRealWebBrowser.shouldHideNavBackOnFirstPage();
            }

            @Override
            public void toggleNavLeftView(boolean isShow) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.toggleNavLeftView(isShow);
            }

            @Override
            public IHorizontalProgressBarOut getIHorizontalProgressBarOut() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getIHorizontalProgressBarOut();
            }

            @Override
            public void addCustomBridge(String key, String value) {
                if (mRealWebBrowser != null) {
                    mRealWebBrowser.addCustomBridge(key, value);
                }
            }

            /**
             * 设置隐藏导航栏的参数
             */
            @Override
            public void setHideNavbarValue(boolean hideNavbar) {
                if (mRealWebBrowser != null) {
                    mRealWebBrowser.setHideNavbarValue(hideNavbar);
                }
            }

            /**
             * 状态栏设置文字颜色
             */
            @Override
            public void settingStatusbar(boolean isBlackText, boolean enable) {
                if (mRealWebBrowser != null) {
                    mRealWebBrowser.settingStatusbar(isBlackText, enable);
                }
            }

            /**
             * 获取菜单栏的menu
             */
            @Override
            public NavMenu getNavMenu() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getNavMenu();
            }

            @Override
            public void setSubscribedWPS(boolean isSubscribedWPS) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.setSubscribedWPS(isSubscribedWPS);
            }

            @Override
            public void onStartScanQRCode(String functionName) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.onStartScanQRCode(functionName);
            }

            @Override
            public void setScanViewCloseCallback(String functionName) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.setScanViewCloseCallback(functionName);
            }

            @Override
            public void setJsLifeCycleListener(Map<String, String> jsLifeCycleListener) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.setJsLifeCycleListener(jsLifeCycleListener);
            }

            @Override
            public boolean isIgnoreHddenNavBar() {
                if (mRealWebBrowser == null) {
                    return false;
                }
                return mRealWebBrowser.isIgnoreHddenNavBar();
            }

            @Override
            public <T> void putData(String key, T value) {
                // Data lives in the host, so nothing is stored while no host is set, and getData
                // then returns null.
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.putData(key, value);
            }

            @Override
            public <T> T getData(String key) {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getData(key);
            }

            // 切换是否打开长按
            @Override
            public void switchLongPress(boolean longPress) {
                if (mRealWebBrowser == null) {
                    return;
                }
                mRealWebBrowser.switchLongPress(longPress);
            }

            @Nullable
            @Override
            public INavBarOut getNavBar() {
                if (mRealWebBrowser == null) {
                    return null;
                }
                return mRealWebBrowser.getNavBar();
            }
        };
    }

    /**
     * Answers the page through the callback saved by the latest bridge request and does nothing
     * before the first request. A later request replaces the saved callback, so this cannot target
     * an earlier one.
     */
    public void onCallback(Object data) {
        if (null != callback) {
            callback.callback(data);
        }
    }

    /**
     * Set through setWebViewClientCallback and called by MyWebViewClient after its own handling;
     * onDestroy clears it so that later page events no longer reach an old listener.
     */
    public interface WebViewClientCallback {
        // 每一次去加载网页中的内容都会回调这个方法
        void onLoadResource(final WebView view, final String url);

        // 处理网页加载错误的回调
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        // 处理ssl证书的回调
        void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error);

        // 网页加载结束
        void onPageFinished(final WebView view, final String url);

        // 拦截Url后的回调
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * Safe to call repeatedly: a view without a parent or a null view is left as it is.
     */
    private void removeWebView() {
        if (mWebView == null) {
            return;
        }
        ViewGroup vg = (ViewGroup) mWebView.getParent();
        if (vg != null) {
            vg.removeView(mWebView);
        }
    }

    /**
     * Order matters: the PDA receiver is unregistered through the host's context before the host
     * is dropped, because afterwards the proxy's getContext returns null. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered; that is logged and
     * ignored, and the reference is cleared either way.
     */
    public void onDestroy() {
        if (mWebBrowser instanceof IPDABroadcast) {
            IPDABroadcast pdaHost = (IPDABroadcast) mWebBrowser;
            BroadcastReceiver receiver = pdaHost.getPDAReceiver();
            Context hostContext = mWebBrowser.getContext();
            if (receiver != null && hostContext != null) {
                try {
                    hostContext.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    EsnLogger.e(TAG, "unregister PDA receiver failed");
                }
            }
            pdaHost.setPDAReceiver(null);
        }
        // From here on every PageHost call is a no-op, and GalnoVexJSBridge drops its calls.
        mRealWebBrowser = null;
        setWebViewClientCallback(null);

        // Puts the application context back as the base so the view no longer keeps the activity
        // from getPreloadWebView reachable, then detaches it so it can be handed out again.
        if (mWebView != null && mWebView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) mWebView.getContext();
            Context context = wrapper.getApplicationContext();
            wrapper.setBaseContext(context);
        }
        removeWebView();
        mIsWebviewUsing = false;
    }

    /**
     * True after getPreloadWebView and false after onDestroy, telling callers whether a screen
     * currently holds the view.
     */
    public boolean isWebviewUsing() {
        return mIsWebviewUsing;
    }
}
