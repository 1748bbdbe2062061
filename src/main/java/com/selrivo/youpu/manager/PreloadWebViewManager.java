/*
 * Adds a web browser fragment, flagged as a preload, into a host activity so its WebView can be
 * loaded early and reused later. checkNeedPreload decides whether preloading is wanted and derives
 * a blank-page URL, and preload adds the fragment with that URL. The two getters then fetch and
 * cache the fragment's wrapper. loadRealUrl and couldUsePreload depend on that wrapper having
 * finished loading, and release clears the state so the cycle can start again. All state lives in
 * one lazily created singleton.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.attachment.WebViewWrapper;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.galnovex.cysatec.base.esn.events.PreloadEvent;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.UriUtil;
import com.galnovex.sns.im2.util.message.UrlUtils;

import org.json.JSONObject;

public class PreloadWebViewManager {

    private static final String TAG = "PreloadWebViewManager";

    public static final String MDF = "mdf";
    private static final String FRAGMENT_PRELOAD_WEBVIEW_CONTAINER_TAG = "preload_webview_container";

    /**
     * Set only by checkNeedPreload; couldUsePreload returns false while it is false.
     */
    private boolean mNeedPreload;
    /**
     * Guards preload so the fragment is added at most once until release resets it.
     */
    private boolean mHadPreload;
    /**
     * Makes init take effect only once per release cycle.
     */
    private boolean mHadInit;

    private WebBrowserFragment mMdfPreloadWebFragment;

    private FragmentActivity mMdfHostActivity;
    private WebViewWrapper mWebViewWrapper;
    private String mMdfPreloadUrl;

    /**
     * Milliseconds as passed to setLastLaunchTime; 0 until it is set.
     */
    private long mLastLaunchTime;

    private String mCurrentQzId;

    private ICallback<PreloadEvent> mCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialization is thread-safe, so no locking is needed.
     */
    private static class InstanceHolder {
        private static final PreloadWebViewManager INSTANCE = new PreloadWebViewManager();
    }

    private PreloadWebViewManager() {
    }

    public static PreloadWebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Later calls are ignored, even with a different callback, until release clears mHadInit.
     */
    public void init(ICallback<PreloadEvent> callback) {
        if (mHadInit) {
            return;
        }
        mCallback = callback;
        mHadInit = true;
    }

    /**
     * commitAllowingStateLoss lets the fragment be added even after the activity has saved its
     * state, at the cost of the change not being kept if that state is restored.
     */
    public void preload(FragmentActivity mdfHostActivity, int containerId) {
        if (mHadPreload || mdfHostActivity == null) {
            return;
        }

        EsnLogger.i(TAG, String.format("preload start"));

        mMdfHostActivity = mdfHostActivity;

        FragmentTransaction transaction = mMdfHostActivity.getSupportFragmentManager().beginTransaction();
        mMdfPreloadWebFragment = new WebBrowserFragment();
        Bundle args = inflateBundle();
        mMdfPreloadWebFragment.setArguments(args);
        transaction.add(containerId, mMdfPreloadWebFragment, FRAGMENT_PRELOAD_WEBVIEW_CONTAINER_TAG);
        transaction.commitAllowingStateLoss();
        mHadPreload = true;

    }

    /**
     * The URL is whatever checkNeedPreload last stored, which is null if it never ran or the host
     * could not be extracted; requestStyle is copied from the host intent, defaulting to
     * WebBrowserActivity.GET.
     */
    private Bundle inflateBundle() {
        Bundle args = new Bundle();
        args.putBoolean("extra_nav_hidden", true);
        args.putString("url", PreloadWebViewManager.getInstance().getMdfPreloadUrl());
        args.putInt("requestStyle", mMdfHostActivity.getIntent().getIntExtra("requestStyle", WebBrowserActivity.GET));
        args.putBoolean("isPreload", true);
        return args;

    }

    /**
     * Returns the cached wrapper if present; otherwise takes the fragment's wrapper, caches it and
     * calls getPreloadWebView on it with the given context, discarding the view. Returns null
     * before preload or after release.
     */
    public WebViewWrapper getPreloadWebViewWrapper(Context context) {

        if (mWebViewWrapper != null) {
            return mWebViewWrapper;
        }

        if (mMdfPreloadWebFragment != null) {
            mWebViewWrapper = mMdfPreloadWebFragment.getWebViewWrapper();
            if (mWebViewWrapper != null) {
                mWebViewWrapper.getPreloadWebView(context);
            }
            return mWebViewWrapper;
        } else {
            return null;
        }

    }

    /**
     * Like getPreloadWebViewWrapper but returns the WebView; the wrapper is cached only when the
     * fragment already has one.
     */
    public WebView getPreloadWebView(Context context) {
        if (mWebViewWrapper != null) {
            return mWebViewWrapper.getPreloadWebView(context);
        } else if (mMdfPreloadWebFragment != null && mMdfPreloadWebFragment.getWebViewWrapper() != null) {

            mWebViewWrapper = mMdfPreloadWebFragment.getWebViewWrapper();
            return mWebViewWrapper.getPreloadWebView(context);
        } else {
            return null;
        }

    }

    /**
     * Returns true only when the cached wrapper has finished loading. The openBill script runs on
     * the WebView passed in, and true is returned without waiting for the script's result.
     */
    public boolean loadRealUrl(String realUrl, WebView webview) {
        EsnLogger.i(TAG, String.format("loadRealUrl, realUrl=%s", realUrl));
        if (mWebViewWrapper != null && mWebViewWrapper.isFinished()) {
            // the url is passed as an escaped JS string literal
            webview.evaluateJavascript("javascript:window.openBill(" + JSONObject.quote(realUrl) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    EsnLogger.i(TAG, String.format("loadRealUrl onReceiveValue, exec openBill, realUrl=%s, value=%s", realUrl, value));
                }
            });
            EsnLogger.i(TAG, String.format("loadRealUrl after openBill, realUrl=%s", realUrl));
            return true;
        }
        return false;

    }

    public boolean isPreloadPage(Context context) {
        return context instanceof WWCaptureActivity && ((WWCaptureActivity) context).isPreload();
    }

    /**
     * All checks must hold: preload wanted, a preload capture screen, and a fragment wrapper that
     * exists and has finished. The given WebView must also be null or the fragment's own instance.
     */
    public boolean couldUsePreload(Context context, WebView webview) {
        return mNeedPreload && isPreloadPage(context) && mMdfPreloadWebFragment != null && mMdfPreloadWebFragment.getWebViewWrapper() != null && mMdfPreloadWebFragment.getWebViewWrapper().isFinished()
                &&
                (webview == null || webview == mMdfPreloadWebFragment.getWebViewWrapper().getWebView());
    }

    /**
     * Destroys the wrapper and detaches the fragment but keeps every reference and flag, so
     * preload stays blocked; only release resets them.
     */
    public void onDestroy() {
        if (mWebViewWrapper != null) {
            mWebViewWrapper.onDestroy();
        }
        if (mMdfHostActivity != null && mMdfHostActivity.getSupportFragmentManager() != null && mMdfPreloadWebFragment != null) {
            FragmentTransaction transaction = mMdfHostActivity.getSupportFragmentManager().beginTransaction();
            transaction.detach(mMdfPreloadWebFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void release(FragmentActivity mdfHostActivity) {
        // Ignores calls from any activity other than the one that hosted the preload.
        if (mdfHostActivity == null || mMdfHostActivity == null || mdfHostActivity != mMdfHostActivity) {
            return;
        }
        if (mWebViewWrapper != null) {
            mWebViewWrapper.onDestroy();
            mWebViewWrapper = null;
        }
        if (mMdfPreloadWebFragment != null) {
            // Detach then remove; an error here is only logged, so the fields below are still
            // cleared.
            try {
                FragmentTransaction transaction = mMdfHostActivity.getSupportFragmentManager().beginTransaction();
                transaction.detach(mMdfPreloadWebFragment);
                transaction.remove(mMdfPreloadWebFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                EsnLogger.e("releasePreload error", e);
            }
            mMdfPreloadWebFragment = null;
        }
        mMdfHostActivity = null;
        mHadPreload = false;
        mHadInit = false;
    }

    public static boolean isMdfUrl(String url) {
        return MDF.equalsIgnoreCase(UrlUtils.getParam(url, "apptype"));
    }

    /**
     * Accepts the stored URL with or without one trailing slash, ignoring case: for a stored value
     * ending in /blank, both .../blank and .../BLANK/ match; an empty or null stored URL matches
     * nothing.
     */
    public boolean isMdfPreloadUrl(String url) {
        return !TextUtils.isEmpty(mMdfPreloadUrl) && (StringUtil.equalsIgnoreCase(mMdfPreloadUrl, url) || StringUtil.equalsIgnoreCase(mMdfPreloadUrl + "/", url));
    }

    public String getMdfPreloadUrl() {
        return mMdfPreloadUrl;
    }

    /**
     * When preload is wanted and a URL is given, the stored URL becomes its scheme and host plus
     * /blank, or null if these cannot be extracted. The callback then receives an event with code
     * 1, and code 2 when preload is not wanted. Wanted with an empty URL sends no event and keeps
     * the old URL.
     */
    public void checkNeedPreload(boolean needPreload, String preloadUrl, String qzId) {
        mNeedPreload = needPreload;
        EsnLogger.i(TAG, String.format("checkNeedPreload mNeedPreload=%s", mNeedPreload));
        if (mNeedPreload) {
            if (!TextUtils.isEmpty(preloadUrl)) {
                String schemeAndHost = UriUtil.getSchemeAndHost(preloadUrl);
                mMdfPreloadUrl = TextUtils.isEmpty(schemeAndHost) ? null : (schemeAndHost + "/blank");
                if (mCallback != null) {
                    mCallback.onResult(new PreloadEvent(1));
                }
            }
        } else if (mCallback != null) {
            mCallback.onResult(new PreloadEvent(2));
        }
        mCurrentQzId = qzId;

    }

    public void setLastLaunchTime(long mLastLaunchTime) {
        this.mLastLaunchTime = mLastLaunchTime;
    }

    /**
     * Elapsed time since the last launch, compared in float with 800 ms: last launch at 1000 and
     * now 1500 gives 500, true; now 1800 gives 800, false.
     */
    public boolean isDuplicatedLaunch() {
        return System.currentTimeMillis() - this.mLastLaunchTime < 800.0F;
    }

    /**
     * Reads only the cached wrapper, so it is false until one of the wrapper getters has cached
     * it.
     */
    public boolean isWebviewUsing() {
        return mWebViewWrapper != null && mWebViewWrapper.isWebviewUsing();
    }

}
