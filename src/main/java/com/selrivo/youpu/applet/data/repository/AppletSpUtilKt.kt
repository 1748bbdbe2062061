/*
 * Holds the key suffix and file name base used by AppletSpUtil; JvmName fixes the Java class name.
 */
@file:JvmName("AppletSpUtilKt")

package com.selrivo.youpu.applet.data.repository

/**
 * 保存资源包config文件id时使用的键后缀
 */
const val KEY_CONFIG_FILE_ID = "config_file_id"

const val SP_NAME = "applet"
