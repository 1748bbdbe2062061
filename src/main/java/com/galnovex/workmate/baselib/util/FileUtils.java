/*
 * Thin static wrapper that passes asset text reads to AssetsUtils.getAssetContent and returns
 * whatever that call gives, a null included.
 */
package com.galnovex.workmate.baselib.util;

import android.content.Context;

import com.galnovex.cysatec.base.esn.util.AssetsUtils;

/**
 * File helpers of the workmate shell; the general ones are in
 * {@link com.galnovex.cysatec.base.esn.util.FileUtils}.
 */
public class FileUtils {

    /**
     * The text of an asset such as "www/config.json", or null when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        return AssetsUtils.getAssetContent(context, fileName);
    }
}
