/*
 * Maps the whole payload onto ExclusiveInfo.UserInfo and stores it in UserInfoManager, answering
 * "0" when done.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.workbench.model.ExclusiveInfo
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.manager.UserInfoManager
import com.galnovex.cysatec.base.esn.util.GsonUtils

import org.json.JSONObject

/**
 * 专有云用户信息
 */
class SaveExclusiveUserInfoBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        if (context == null || json == null) {
            // A missing browser or payload is answered with "400".
            callback("400", null, null)
            return
        }
        // A null mapping result leaves the stored user info unchanged, but the call still reports
        // success.
        val userInfo = GsonUtils.toObject(json, ExclusiveInfo.UserInfo::class.java)
        if (userInfo != null) {
            UserInfoManager.getInstance().setExclusiveUserInfo(userInfo as ExclusiveInfo.UserInfo)
        }

        callback("0", "success", "")
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
