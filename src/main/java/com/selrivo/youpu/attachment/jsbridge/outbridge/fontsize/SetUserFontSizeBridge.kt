/*
 * Takes a font size level sent from a web page, checks its range, and stores it through
 * FontSizeManager. It replies through the JsBridgeModel callback with "0" on success or "400" on a
 * bad level.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.fontsize

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.manager.FontSizeManager

import org.json.JSONObject

/**
 *设置用户字体等级接口
 */
class SetUserFontSizeBridge(callback: WVJBWebViewClient.WVJBResponseCallback) : JsBridgeModel(callback) {

    override fun excuteFunction(iWebBrowser: IWebBrowser?, data: JSONObject?) {

        // A null data, browser, activity or fragement ends the call with no reply.
        if (data == null || iWebBrowser == null || iWebBrowser.activity == null || iWebBrowser.fragement == null) {
            return
        }

        // JSONObject.getInt throws JSONException if "level" is absent or not numeric, so no reply
        // is sent then.
        val level = data.getInt("level")
        // Only 0 through 5 are accepted: 6 or -1 replies "400", while 3 is stored and replies "0".
        if (level < 0 || 5 < level) {
            callback("400", null, null)
        } else {
            FontSizeManager.setFoneSizeLevel(level) //正常等级
            callback("0", null, null)
        }
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
