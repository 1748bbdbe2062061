package com.galderel.http.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Picks external app storage when it is usable and falls back to internal files, both under
 * GALNOVEX_DIR.
 */
public class StorageUtil {
    /**
     * 统一的存储目录
     */
    public final static String GALNOVEX_DIR = "galnovex";
    private Context context;

    public StorageUtil(Context context) {
        this.context = context;
    }

    /**
     * 检测外部存储是否可移除，低于 API 9 时视为可移除
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean isExternalStorageRemovable() {
        // Before API 9 the query does not exist, so storage is assumed removable.
        if (hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 检测保留路径：外部存储可用时使用外部文件目录，否则使用内部文件目录
     */
    public File getReservedStoragePath(String local) {
        File target = context.getExternalFilesDir(local);
        // Non-removable external storage counts as usable even when not reported mounted.
        boolean useSd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        // getExternalFilesDir returns null when external storage is unavailable, which forces the
        // internal fallback.
        useSd = useSd && target != null;
        if (!useSd) {
            // Unlike the external branch, the internal fallback nests local under GALNOVEX_DIR.
            String cacheDirPath = context.getFilesDir().getPath() + File.separator + StorageUtil.GALNOVEX_DIR;
            if (TextUtils.isEmpty(local)) {
                target = new File(cacheDirPath);
            } else {
                target = new File(cacheDirPath + File.separator + local);
            }
        }
        return target;
    }

    /**
     * @param local:"download"
     */
    public File getStoragePath(String local) {
        // Always takes the external root and appends GALNOVEX_DIR, e.g. <external
        // files>/galnovex/download.
        File target = context.getExternalFilesDir(null);
        boolean useSd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        useSd = useSd && target != null;

        String cacheDirPath;
        if (useSd) {
            cacheDirPath = target.getPath() + File.separator + StorageUtil.GALNOVEX_DIR;
        } else {
            cacheDirPath = context.getFilesDir().getPath() + File.separator + StorageUtil.GALNOVEX_DIR;
        }
        // An empty or null local returns the GALNOVEX_DIR root itself.
        if (TextUtils.isEmpty(local)) {
            return new File(cacheDirPath);
        } else {
            return new File(cacheDirPath + File.separator + local);
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
