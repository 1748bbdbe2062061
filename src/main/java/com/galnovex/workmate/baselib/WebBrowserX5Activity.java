/*
 * Hosts one full-screen X5 WebView built in code and loads the URL given in the launching intent.
 * Link navigation stays inside that view, and Back steps through its history until none is left.
 * The view is created in onCreate and torn down in onDestroy, where it is detached from its parent
 * before being destroyed.
 */
package com.galnovex.workmate.baselib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Page host on the X5 web engine (config engine "x5"): shows the page of the "url" extra in an
 * X5 WebView, follows links inside it and goes back through its history on Back.
 */
public class WebBrowserX5Activity extends Activity {

    /**
     * Intent extra read in onCreate; when it is missing or empty, no page is loaded and the
     * WebView stays empty.
     */
    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link in this same
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // A null intent and an absent extra both end up as a null url, which the emptiness check
        // below skips.
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removing the view from its layout before destroying it, then nulling the field,
            // makes the null check in onBackPressed guard any later call.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
