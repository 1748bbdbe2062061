/*
 * Stores server settings sent by a web page. The "domain" string goes to
 * UserInfoManager.exclusiveDomain. When the "data" object maps to an ExclusiveInfo.IpInfo, that
 * object is stored as IP info and its "version" field is saved to shared preferences under
 * "workbench_version".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge

import android.content.Intent

import com.selrivo.youpu.attachment.IWebBrowser
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel
import com.selrivo.youpu.workbench.model.ExclusiveInfo
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient
import com.galnovex.cysatec.base.esn.log.EsnLogger
import com.galnovex.cysatec.base.esn.manager.UserInfoManager
import com.galnovex.cysatec.base.esn.util.GsonUtils
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil

import org.json.JSONObject

/**
 * 存专有云domain
 */
class SaveExclusiveDomainBridge(callback: WVJBWebViewClient.WVJBResponseCallback?) : JsBridgeModel(callback) {

    override fun excuteFunction(context: IWebBrowser?, json: JSONObject?) {
        // A missing browser or payload returns without answering the page.
        if (context == null || json == null) {
            return
        }
        // optString turns an absent key into an empty string, which is still stored as the domain.
        val domain = json.optString("domain")
        var userInfoManager = UserInfoManager.getInstance()

        userInfoManager.exclusiveDomain = domain

        val data = json.optJSONObject("data")
        // A missing "data" object is passed to GsonUtils as null; only a non-null result updates
        // the IP info and the version.
        var ipInfo = GsonUtils.toObject(data, ExclusiveInfo.IpInfo::class.java) as ExclusiveInfo.IpInfo?
        if (ipInfo != null) {
            UserInfoManager.getInstance().setExclusiveIpInfo(ipInfo)

            if (data != null) {
                val version = data.optString("version")
                EsnLogger.i("--> SaveExclusiveDomainBridge version:$version")
                SharedPreferencesUtil.saveString(context.context, "workbench_version", version)
            }

        }

        // Success is reported whenever the browser and payload exist, even when no IP info was
        // stored.
        callback("0", "success", "")
    }

    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun release() {

    }
}
