/*
 * Runs the setup that has to wait for the user's privacy consent when the agree-privacy broadcast
 * arrives: it installs the crash handler, tells the AMap location and search SDKs the terms were
 * shown and accepted, then starts PlugManager's plugin and, if present, XYManager. A null intent
 * or any other action does nothing.
 */
package com.selrivo.youpu.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.amap.api.location.AMapLocationClient
import com.amap.api.services.core.ServiceSettings
import com.selrivo.youpu.exception.CrashHandler
import com.selrivo.youpu.manager.PlugManager
import com.selrivo.youpu.manager.XYManager
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.log.EsnLogger

class AgreePrivacyReceiver: BroadcastReceiver() {

    companion object {
        const val TAG = "AgreePrivacyReceiver";
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "intent.action.agree_privacy") {
            EsnLogger.i(TAG, "--> intent.action.agree_privacy")
            CrashHandler.getInstance().init(ESNBaseApplication.getContext())
            // The AMap SDKs work only after the user's consent is passed on to them.
            AMapLocationClient.updatePrivacyShow(ESNBaseApplication.getContext(), true, true)
            AMapLocationClient.updatePrivacyAgree(ESNBaseApplication.getContext(), true)
            ServiceSettings.updatePrivacyShow(ESNBaseApplication.getContext(), true, true)
            ServiceSettings.updatePrivacyAgree(ESNBaseApplication.getContext(), true)
            // Errors from the plugin setup are only logged, so they cannot undo or interrupt the
            // AMap consent already recorded above.
            try {
                PlugManager.initIflytek()
                if (PlugManager.isIflytekPlugExist) {
                    XYManager.getInstance()
                        .init()
                }
            } catch (e: Exception) {
                EsnLogger.e(TAG, "SpeechUtility.createUtility error", e)
            }
        }
    }

}
