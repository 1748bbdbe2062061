/*
 * Reads an integer language code from the payload and passes it to
 * MultiLanguageUtil.updateLanguage. It answers "0", or "400" when the browser or payload is
 * missing.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil

import org.json.JSONObject

/**
 * 设置专有云语言
 */
class SetExclusiveLanguageBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        if (context == null || json == null) {
            callback("400", null, null)
            return
        }
        // A missing or non-numeric "language" key falls back to 0, and the code is passed on
        // without a range check.
        val language = json.optInt("language", 0)
        MultiLanguageUtil.getInstance().updateLanguage(language)

        callback("0", "success", "")
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
