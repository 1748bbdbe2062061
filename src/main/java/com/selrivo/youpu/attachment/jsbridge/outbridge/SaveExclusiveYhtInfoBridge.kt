/*
 * Maps the payload onto ExclusiveInfo.YhtInfo and stores it in UserInfoManager. It then posts
 * UpdateExclusiveYhtInfoEvent so subscribers can react, and answers the page with "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.workbench.model.ExclusiveInfo
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.events.UpdateExclusiveYhtInfoEvent
import com.galnovex.cysatec.base.esn.manager.UserInfoManager
import com.galnovex.cysatec.base.esn.util.GsonUtils

import de.greenrobot.event.EventBus

import org.json.JSONObject

/**
 * 存专有云token信息到本地
 */
class SaveExclusiveYhtInfoBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        if (context == null || json == null) {
            callback("400", null, null)
            return
        }
        // When the mapping gives null, nothing is stored, but the event is still posted and
        // success is still reported.
        val yhtInfo = GsonUtils.toObject(json, ExclusiveInfo.YhtInfo::class.java)
        if (yhtInfo != null) {
            UserInfoManager.getInstance().setExclusiveYhtInfo(yhtInfo as ExclusiveInfo.YhtInfo)
        }
        // The event is posted after storing, so subscribers that read from UserInfoManager find
        // the new value; the event itself carries no data.
        EventBus.getDefault().post(UpdateExclusiveYhtInfoEvent())
        callback("0", "success", "")
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
