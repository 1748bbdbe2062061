/*
 * Gives the page one JavaScript-callable method and sends each call one of two ways. Bridge queue
 * URLs make the WVJBWebViewClient flush its message queue on the main thread. Any other URL is
 * opened as an ACTION_VIEW intent through the context that Injection supplies. When no app can
 * handle it, the URL's url query parameter is loaded in the same WebView.
 */
package com.selrivo.youpu.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

public class GalnoVexJSBridge {

    private final static String TAG = "GalnoVexJSBridge";


    private WebView webView;

    private WVJBWebViewClient webViewClient;

    /**
     * Asked for the context at call time, not construction time, so it follows whichever host
     * currently owns the WebView and can return null.
     */
    private Injection injection;

    public GalnoVexJSBridge(WebView webView, WVJBWebViewClient webViewClient, Injection injection) {
        this.webView = webView;
        this.webViewClient = webViewClient;
        this.injection = injection;
    }

    // 让类和方法可以直接被js调用
    @JavascriptInterface
    public void call(String variableName, String url, String operation) {
        // WebView runs JavascriptInterface methods on a background thread, so the flush is posted
        // to the main handler rather than run here; the call then ends without starting any
        // intent.
        if (!TextUtils.isEmpty(url) && url.startsWith("wvjbscheme")
                && url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0 && webViewClient != null) {
            //需要切换到主线程回调js
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    webViewClient.flushMessageQueue();
                }
            });
            return;
        }
        Uri uri = Uri.parse(url);
        try {
            // With no context there is nothing to start the intent from, so the call is dropped
            // without error.
            if (injection == null || injection.getContext() == null) {
                return;
            }
            injection.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException exception) {
            // Fallback when no app handles the URI: the target comes from its url query parameter
            // and is loaded through post, because WebView methods must run on the view's own
            // thread.
            String dlUrl = uri.getQueryParameter("url");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(dlUrl);
                }
            });

            System.out.print(dlUrl);
            exception.printStackTrace();
        } catch (Exception e) {
            EsnLogger.e(TAG, "call error", e);
        }
    }

    public interface Injection {
        Context getContext();
    }


}
