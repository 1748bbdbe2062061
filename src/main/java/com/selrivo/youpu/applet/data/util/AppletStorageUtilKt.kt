/*
 * Directory names that AppletStorageUtil passes to StorageUtil; Java code reaches them through
 * AppletStorageUtilKt.
 */
@file:JvmName("AppletStorageUtilKt")

package com.selrivo.youpu.applet.data.util

internal const val APPLET_RESOURCE_DIR = "applet_resource"
internal const val APPLET_TEMP_GZIP = "applet_temp"
internal const val APPLET_YSMDF = "applet_mdf"
internal const val RESOURCE_PATCH_DIR = "gzip"
