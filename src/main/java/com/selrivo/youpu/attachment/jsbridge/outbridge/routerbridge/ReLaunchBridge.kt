package com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.webrouter.WebRouterManager
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 关闭所有页面，打开到应用内的某个页面
 */
class ReLaunchBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseWebRouterBridge(callback) {

    /**
     *
     *@param iweb WebActicity的fragment
     *@param data 通过JS传递到native的json数据
     */
    override fun excuteFunction(iweb: IWebBrowser?, data: JSONObject?) {
        // The new page is opened first, then the current one is closed, and finally the whole
        // router stack is cleared. Invalid parameters close nothing.
        if (!openWebPage(iweb, data)) return
        closeCurrentPage(iweb)
        WebRouterManager.instance.popAll()
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
