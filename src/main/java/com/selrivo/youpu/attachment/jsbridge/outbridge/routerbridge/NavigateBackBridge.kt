/*
 * Closes the calling web page through the base class's closeCurrentPage. The JSON data is ignored,
 * no reply is sent, and the result and release hooks are empty.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.routerbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient

import org.json.JSONObject

/**
 * 跳转到某个页面后返回前面某个页面的接口
 */
class NavigateBackBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : BaseWebRouterBridge(callback) {

    /**
     *
     *@param iweb WebActicity的fragment
     *@param data 通过JS传递到native的json数据
     */
    override fun excuteFunction(iweb: IWebBrowser?, data: JSONObject?) {

        // This pops the activity if it tops WebRouterManager's stack, and otherwise finishes it.
        closeCurrentPage(iweb)
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
