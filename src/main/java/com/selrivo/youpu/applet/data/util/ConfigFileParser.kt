/*
 * Reads config.json from a config directory and turns it into ConfigInfo with Gson. Returns null
 * when the directory is null or empty, the file is missing, or its content is empty.
 */
package com.selrivo.youpu.applet.data.util

import android.net.Uri

import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.galnovex.cysatec.base.esn.util.FileUtil
import com.galnovex.cysatec.base.esn.util.GsonUtils

import java.io.File

object ConfigFileParser {

    fun parse(configFilePath: String?): ConfigInfo? {
        val realPath = configFilePath + File.separator + "config.json"
        if (configFilePath.isNullOrEmpty()) {
            return null
        }
        val uri = Uri.parse(realPath)
        val path = uri.path
        if (!FileUtil.checkFileExist(path)) {
            return null
        }
        val configFileStr = FileUtil.readFile(path)
        return if (configFileStr.isNullOrEmpty()) null else GsonUtils.toObject(configFileStr, ConfigInfo::class.java)
    }
}
