/*
 * Holds applet state for a screen and runs the background work around it. loadApplet hands loading
 * to AppletManager and publishes the result, or null on failure, through the applet LiveData.
 * createShortCut fetches the icon on a pool thread, then builds the shortcut on the main handler
 * with a launch intent copied from the calling activity. The two private builders turn an
 * AppletPageInfo into an AppletBean. One returns it as JSON with a given image; the other adds a
 * screenshot of the page's web view.
 */
package com.selrivo.youpu.applet.viewmodels

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.selrivo.youpu.applet.data.bean.AppletData
import com.selrivo.youpu.applet.data.bean.AppletPageInfo
import com.selrivo.youpu.applet.manager.AppletManager
import com.selrivo.youpu.applet.manager.IAppletLoadCallback
import com.selrivo.youpu.workbench.model.AppLight
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.log.EsnLogger
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor
import com.galnovex.cysatec.base.esn.util.GsonUtils
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil
import com.galnovex.cysatec.base.esn.util.WindowScreenUtils
import com.galnovex.cysatec.base.esn.viewmodel.BaseViewModel
import com.galnovex.cysatec.base.esn.vo.AppletBean
import com.selrivo.youpu.util.ShortCutUtil

import com.nostra13.universalimageloader.core.ImageLoader

import java.io.File

/**
 * appletViewMode
 *
 */
class AppletViewModel : BaseViewModel() {
    /**
     * Receives null when a load fails, so observers must handle that case. It starts with no
     * value, so observers fire only after the first load ends.
     */
    var applet: MutableLiveData<AppletData> = MutableLiveData()


    fun loadApplet(qzId: String, appLight: AppLight) {
        // postValue can be called from any thread, so both branches work whichever thread
        // AppletManager calls back on.
        AppletManager.loadAppletOnThread(qzId, appLight, object : IAppletLoadCallback {
            override fun onLoadFinish(appletData: AppletData?) {
                EsnLogger.i("applet", appLight.serviceName + "小程序加载成功，相关数据为 : " + appletData, true)
                applet.postValue(appletData)
            }

            override fun onLoadFail() {
                applet.postValue(null)
            }
        })
    }

    /**
     * 构建转发到圈子或者消息的data数据
     *
     * @param qzId
     * @param extra
     * @return
     */
    private fun buildAppletBeanForFeed(qzId: String?, extra: AppletPageInfo, showImg: String): String {
        val path: String? = extra.webView?.url?.let {
            if (!TextUtils.isEmpty(extra.baseDir)) {
                it.substring(extra.baseDir!!.length)
            } else {
                it
            }
        }
        val temp: AppLight? = extra.appData
        var ab: AppletBean = AppletBean(temp?.serviceId, qzId, path)
        ab.appName = temp?.serviceName
        ab.subTitle = extra.curPageTitle
        ab.icon = temp?.serviceIcon
        ab.showImg = showImg
        ab.type = "applet"
        return GsonUtils.toJson(ab)
    }

    /**
     * 构建发送到消息的小程序数据，附带当前页面截图
     */
    private fun buildAppletBeanForIM(qzId: String?, extra: AppletPageInfo): AppletBean {
        // When the capture yields null, showImg is left untouched.
        val file: File? = WindowScreenUtils.captureScreen(extra.webView)
        val path: String? = extra.webView?.url?.let {
            if (!TextUtils.isEmpty(extra.baseDir)) {
                it.substring(extra.baseDir!!.length)
            } else {
                it
            }
        }
        val temp: AppLight? = extra.appData
        val ab = AppletBean(temp?.serviceId, qzId, path)
        ab.icon = temp?.serviceIcon

        ab.appName = temp?.serviceName
        ab.subTitle = extra.curPageTitle
        if (null != file) {
            ab.showImg = file.path
        }
        return ab
    }


    /**
     * 创建快捷方式
     *
     * @param activity
     * @param appData
     */
    fun createShortCut(activity: Activity, appData: AppLight) {
        CommonThreadPoolExecutor.getInstance().execute(object : Runnable {
            override fun run() {
                try {
                    // The icon is loaded synchronously, so this runs on the pool thread. A null
                    // bitmap is passed on to the shortcut unchanged.
                    val loadImageSync: Bitmap? = ImageLoader.getInstance().loadImageSync(appData.serviceIcon, ImageLoaderUtil.getCommonDisplayImageOptions())
                    // Shortcut creation is posted to the main handler so it runs on the UI thread.
                    // An exception while loading ends the task without a shortcut.
                    ESNBaseApplication.getMainHandler().post(object : Runnable {
                        override fun run() {
                            ShortCutUtil.createShortcut(activity, appData.serviceId, appData.serviceName, loadImageSync, getLauncherIntent(activity))
                        }
                    })
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * 获取启动快捷方式应用的Intent
     */
    private fun getLauncherIntent(activity: Activity): Intent {
        // Targets the calling activity's own class and copies its extras, so the shortcut reopens
        // the same screen with the same arguments.
        val intent = Intent(ESNBaseApplication.getContext(), activity.javaClass)
        intent.action = "android.intent.action.VIEW"
        if (activity.intent != null && activity.intent.extras != null) {
            intent.putExtras(activity.intent.extras!!)
        }
        intent.addFlags(0x40000000)
        return intent
    }
    /**
     * 转发
     *
     * @param activity
     * @param qzId
     * @param pageInfo
     */
    fun forward(activity: Activity, qzId: String, pageInfo: AppletPageInfo){
    }

    /**
     * 分享
     *
     * @param activity
     * @param qzId
     * @param pageInfo
     */
    fun share(activity: Activity, qzId: String, pageInfo: AppletPageInfo){

    }

}
