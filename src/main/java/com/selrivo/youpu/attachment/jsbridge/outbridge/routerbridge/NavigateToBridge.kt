/*
 * Opens a new web page from the JSON parameters while keeping the current page. It then pushes the
 * calling activity onto WebRouterManager's stack, and the result and release hooks are empty.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.webrouter.WebRouterManager
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 保留当前页面，跳转到本应用内的某个页面的api
 */
class NavigateToBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseWebRouterBridge(callback) {

    /**
     *
     *@param iweb WebActicity的fragment
     *@param data 通过JS传递到native的json数据
     */
    override fun excuteFunction(iweb: IWebBrowser?, data: JSONObject?) {
        // The Boolean result is not checked, so the push below also runs after a "400" reply.
        openWebPage(iweb, data)

        iweb?.activity?.let {
            // Once on the stack, this activity matches the stack top in closeCurrentPage and is
            // popped there rather than finished.
            WebRouterManager.instance.push(it)//要关闭的activity入栈
        }
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
