/*
 * Reads Build.VERSION.SDK_INT on each access: isAboveQ is true only past Q (API 29), while
 * isQAndAbove also includes Q.
 */
package com.galnovex.cysatec.base.esn.util

import android.os.Build

object SDKVersion {
    @JvmStatic
    val isAboveQ: Boolean
        get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q

    @JvmStatic
    val isQAndAbove: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
