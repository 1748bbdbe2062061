/*
 * Resolves the download folder as the "download" subdirectory under StorageUtil's galnovex root,
 * building a new StorageUtil on every call.
 */
package com.galderel.http.Utils;

import android.content.Context;

import java.io.File;

public class DownloadUtil {
    public static final String DOWNLOAD_DIR = "download";
    private Context context;

    public DownloadUtil(Context context) {
        this.context = context;
    }

    public File getDownloadPath() {
        StorageUtil storageUtil = new StorageUtil(context);
        return storageUtil.getStoragePath(DOWNLOAD_DIR);
    }
}
