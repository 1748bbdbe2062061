/*
 * Gives page-routing bridges two shared steps: closeCurrentPage ends the calling web page, and
 * openWebPage starts a new web browser activity from JSON parameters. Subclasses combine these
 * steps with WebRouterManager's activity stack, so that pages pushed there are popped instead of
 * finished.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge

import android.os.Bundle
import android.text.TextUtils

import com.selrivo.bridgelibrary.R
import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.attachment.webrouter.WebRouterManager
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.inject.WebBrowserManager

import org.json.JSONObject

/**
 *native路由跳转基类
 */
abstract class BaseWebRouterBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    /**
     *关闭当前的页面
     *@param iWebBrowser 上下文对象
     */
    fun closeCurrentPage(iWebBrowser: IWebBrowser?) {

        // If the calling activity is the same object as the top of the router stack, it is popped.
        // Otherwise it is finished directly, and nothing happens when the browser or its activity
        // is null.
        val activity = WebRouterManager.instance.peek()
        iWebBrowser?.let {
            it.activity?.let {
                if (activity != null && activity === it) {
                    WebRouterManager.instance.pop()
                    return
                }
                it.finish()
            }
        }
    }

    /**
     * 跳转到webview界面方法
     *@param iWebBrowser 上下文对象
     *@param data 保存重定向或者跳转到互联信息的JsonObject对象
     *@return whether the page was opened
     */
    fun openWebPage(iWebBrowser: IWebBrowser?, data: JSONObject?): Boolean {

        // A missing browser, fragement, activity, data or url replies "400" with the param_invalid
        // text and returns false. On success no reply is sent here.
        if (iWebBrowser?.fragement == null || iWebBrowser?.activity == null || data == null || TextUtils.isEmpty(data.optString("url"))) {
            callback("400", ESNBaseApplication.getContext().resources.getString(R.string.param_invalid), null)
            return false
        }

        val url = data.optString("url")
        // orientation and navShow default to 1 when absent.
        val supportH = data.optInt("orientation", 1)
        val navShow = data.optInt("navShow", 1)
        val title = data.optString("title")

        val bundle = Bundle()
        bundle.putString("url", url)
        // Only navShow 0 hides the navigation bar, so 1, 2 or an absent value keeps it shown.
        bundle.putBoolean("extra_nav_hidden", navShow == 0)
        // The orientation is passed as a string, so orientation 0 becomes "0".
        bundle.putString("supportHorizontal", supportH.toString())
        // optString gives an empty title when "title" is absent.
        bundle.putString("nav_title", title)
        WebBrowserManager.getInstance().startWebBrowserActivity(iWebBrowser.activity, bundle)
        return true
    }
}
