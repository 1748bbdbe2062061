package com.selrivo.youpu.applet.data.util

import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.galnovex.cysatec.base.esn.util.StorageUtil

import java.io.File

import kotlin.jvm.JvmStatic

object AppletStorageUtil {

    @JvmStatic
    fun getRootDirAbsPath(type: String): String {
        // The check compares against the literal text APPLET_YSMDF, not the constant's value; any
        // other type falls back to applet_resource.
        return if ("APPLET_YSMDF" == type) {
            StorageUtil.getStoragePath(APPLET_YSMDF).absolutePath
        } else StorageUtil.getStoragePath(APPLET_RESOURCE_DIR).absolutePath
    }

    @JvmStatic
    fun getRootDirUriWithFilePrefix(type: String): String {
        return StringBuilder().append("file://").append(getRootDirAbsPath(type)).append(File.separator).toString()
    }

    @JvmStatic
    fun getZipFile(gzip: GzipResourceForDownload): File {
        // Example: zipId 12 and version 3 give gzip_12_3, so each version gets its own folder
        // holding patch.zip.
        val zipDirName = StringBuilder()
                .append(RESOURCE_PATCH_DIR)
                .append("_")
                .append(gzip.zipId)
                .append("_")
                .append(gzip.version)
                .toString()
        val zipFileDir = StorageUtil.getStoragePath(APPLET_TEMP_GZIP).path + File.separator + zipDirName
        return File(zipFileDir, "patch.zip")
    }

    @JvmStatic
    fun getUnzipFile(type: String, gzip: GzipResourceForDownload): File {
        val rootDirAbsPath = getRootDirAbsPath(type)
        // Config files, and resources without a zipPath, get a name ending in the current time in
        // milliseconds, so repeated calls give different directories.
        return if (gzip.isConfigFile) {
            File(rootDirAbsPath, gzip.resourceId + "_" + System.currentTimeMillis())
        } else if (gzip.zipPath.isNullOrEmpty()) {
            File(rootDirAbsPath, gzip.zipId + "_" + System.currentTimeMillis())
        } else {
            File(rootDirAbsPath, gzip.zipPath)
        }
    }
}
