/*
 * Stores config file ids per resource package in a preferences file named from the current
 * exclusive user id plus SP_NAME, so each user has a separate store. Keys are the resource id, an
 * underscore, then KEY_CONFIG_FILE_ID.
 */
package com.selrivo.youpu.applet.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.galnovex.cysatec.base.esn.ESNBaseApplication
import com.galnovex.cysatec.base.esn.manager.UserInfoManager

object AppletSpUtil {

    /**
     * The file is resolved again on every call, so a change of exclusiveUserId takes effect on the
     * next read or write.
     */
    private fun getSp(): SharedPreferences = ESNBaseApplication.getContext().getSharedPreferences(UserInfoManager.getInstance().exclusiveUserId + "_" + SP_NAME,
            Context.MODE_PRIVATE)


    /**
     * 保存指定的资源包下config.json文件对应的id
     * [resourceId] 资源包id
     * [fileId] 当前资源包中config文件对应的id
     */
    fun saveConfigFileId(resourceId: String, fileId: String) {
        val realKey = "${resourceId}_$KEY_CONFIG_FILE_ID"
        getSp().edit().putString(realKey, fileId).apply()
    }


    /**
     * 获取指定的资源id下config的文件信息, 没有配置时就返回空
     */
    fun getConfigFileId(resourceId: String): String? {
        val realKey = "${resourceId}_$KEY_CONFIG_FILE_ID"
        // Returns an empty string, not null, when nothing was saved.
        return getSp().getString(realKey, "")
    }

}
