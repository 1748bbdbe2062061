/*
 * Permission checks that report WRITE_EXTERNAL_STORAGE as granted on SDK levels above Q, and
 * otherwise ask ContextCompat whether the permission is PERMISSION_GRANTED. One method takes any
 * permission and a context; the other checks only storage, against the application context.
 */
package com.galnovex.cysatec.base.esn.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.galnovex.cysatec.base.esn.ESNBaseApplication

object EsnContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Boolean {
        // Only the storage permission is short-circuited; every other permission, on any SDK
        // level, goes to ContextCompat.
        return if (SDKVersion.isAboveQ && Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
            true
        } else {
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun hasWriteExternalStoragePermission(): Boolean {
        return if (SDKVersion.isAboveQ) {
            true
        } else {
            ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }
}
