/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshWebView of Chris Banes's
 * Android-PullToRefresh library, in the app's fork (a preload type that reuses a preloaded
 * WebView through PullToRefreshInjectManager, and an exact-height switch). No Maven registry
 * serves it; only the members the app calls are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * A WebView that can be pulled to refresh. Its WebView is built on a MutableContextWrapper so a
 * preloaded page can later move to another screen.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    private boolean mExactlyHeight;

    public PullToRefreshWebView(Context context) {
        this(context, 0);
    }

    /**
     * @param preloadType 0 for a new WebView; above 0, the preloaded WebView of that type when
     *                    PullToRefreshInjectManager says it can be used, else a new one
     */
    public PullToRefreshWebView(Context context, int preloadType) {
        super(context);
        setRefreshableView(createRefreshableView(context, preloadType));
    }

    protected WebView createRefreshableView(Context context, int preloadType) {
        WebView webView = null;
        if (preloadType > 0) {
            PullToRefreshInjectManager injectManager = PullToRefreshInjectManager.getInstance();
            if (injectManager.couldUsePreload(context, preloadType)) {
                webView = injectManager.getPreloadWebView(context, preloadType);
            }
        }
        if (webView == null) {
            webView = new WebView(new MutableContextWrapper(context));
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        return webView;
    }

    /**
     * When true, this view takes all the height its parent offers (an at-most height becomes an
     * exact one), so the WebView does not shrink to its content inside a wrap-content parent.
     */
    public void setExactlyHeight(boolean exactlyHeight) {
        if (mExactlyHeight != exactlyHeight) {
            mExactlyHeight = exactlyHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mExactlyHeight && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec),
                    View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected boolean isReadyForPullEnd() {
        float exactContentHeight = (float) Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView.getHeight());
    }
}
