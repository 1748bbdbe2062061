package com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 关闭当前页面，跳转到应用内的某个页面接口
 */
class RedirectToBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseWebRouterBridge(callback) {

    /**
     *
     *@param iweb WebActicity的fragment
     *@param data 通过JS传递到native的json数据
     */
    override fun excuteFunction(iweb: IWebBrowser?, data: JSONObject?) {
        // The new page is opened before the current one is closed. On invalid parameters it
        // replies "400" and keeps the page.
        if (!openWebPage(iweb, data)) return
        closeCurrentPage(iweb)
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
