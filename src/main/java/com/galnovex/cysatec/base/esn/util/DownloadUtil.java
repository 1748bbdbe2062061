/*
 * Resolves the app's download folder through the library DownloadUtil built on the application
 * context, creating the folder on demand, and derives a per-user subfolder from it.
 * getDownLoadUserPath always goes through getDownloadPath, so the shared folder is made before the
 * user folder inside it.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import java.io.File;

/**
 * Static access to the download folder of {@link com.galderel.http.Utils.DownloadUtil} for the
 * application context, plus a per-user folder inside it.
 */
public class DownloadUtil {

    private DownloadUtil() {
    }

    /**
     * The shared download folder (created when missing), as resolved by
     * {@link com.galderel.http.Utils.DownloadUtil#getDownloadPath()}.
     */
    public static File getDownloadPath() {
        // A new library instance is built on every call, so nothing is cached here and each call
        // resolves the folder again.
        File dir = new com.galderel.http.Utils.DownloadUtil(ESNBaseApplication.getContext()).getDownloadPath();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Absolute path of the folder for one user's downloads inside {@link #getDownloadPath()}
     * (created when missing); the shared folder itself when userId is empty.
     */
    public static String getDownLoadUserPath(String userId) {
        File base = getDownloadPath();
        // Example: userId "42" gives the folder "<download folder>/42"; a null or empty userId
        // keeps the shared folder itself.
        File dir = TextUtils.isEmpty(userId) ? base : new File(base, userId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
