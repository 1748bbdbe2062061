/*
 * Callback contract through which a web view wrapper passes page events to its host: bridge
 * requests, load errors, SSL errors, finished pages, loaded resources and URL-loading decisions,
 * together with its own client.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.selrivo.youpu.attachment.WebViewWrapper.MyWebViewClient;

public interface WebViewClientCallback {
	void request(WVJBObject wvjbObject);

	void myWebViewClient(WebView webView, MyWebViewClient webViewClient);

	void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

	void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

	void onPageFinished(WebView webView, String url);

	void onLoadResource(WebView webView, String url);

	boolean shouldOverrideUrlLoading(WebView webView, String url, MyWebViewClient webViewClient);
}
