/*
 * Resolves directories for logs, crashes, image caches and other app files, preferring external
 * storage and otherwise falling back to the app's internal files directory under a galnovex
 * folder. The resolvers check that external storage is mounted or not removable, and that
 * WRITE_EXTERNAL_STORAGE is granted. The public path constants are computed once when the class
 * loads, so they reflect the permission state at that moment and need ESNBaseApplication's
 * context. Only getImageStoragePath creates its directory; the other methods just build File
 * objects.
 */
package com.galnovex.cysatec.base.esn.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import java.io.File;

/**
 * 存储相关 -- SD卡 -- 公共存储
 */
public class StorageUtil {
    public static final String GALNOVEX_DIR = "galnovex";
    /**
     * Static fields initialise in textual order, and LOGIN_LOG_PREFIX reads LOG_DIR, so LOG_DIR
     * must stay above it.
     */
    public static final String LOG_DIR = getStoragePath("log").getAbsolutePath();
    public static final String LOGIN_LOG_PREFIX = LOG_DIR + File.separator
            + "login";
    public static final String CRASH_PATH = StorageUtil
            .getStoragePath("crash").getAbsolutePath();
    public static final String COLLECTION_DATA_PATH = StorageUtil.getStoragePath("datacollection")
            .getAbsolutePath();
    public static final String GLIDE_DATA_PATH = StorageUtil
            .getStoragePath("glide").getAbsolutePath();
    public static final String AVATAR_DATA_PATH = StorageUtil
            .getStoragePath("avatar").getAbsolutePath();

    public static final String WATER_MARK_PATH = StorageUtil
            .getStoragePath("watermark").getAbsolutePath();
    
    /**
     * 旧版IM图片保存路径
     */
    public static final String OLD_IM_PICTURE_URL = new File(
            Environment.getExternalStorageDirectory().getPath()).getPath()
            + File.separator
            + "galnovexIM"
            + File.separator
            + "友空间";
    /**
     * 图片保存路径
     */
    public static final String PICTURE_URL = getImageStoragePath(null);

    /**
     * 签到文件路径
     */
    public static final String DIWORK_SIGN_DIR = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "galnovex"
            + File.separator + "sign";

    /**
     * When Util.hasGingerbread() is false, storage counts as removable, so only the mounted state
     * can enable external paths.
     */
    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        if (Util.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();

        }
        return true;
    }

    /**
     *
     * @param path 存储私有目录
     */
    public static File getReservedStoragePath(String path) {
        boolean isSdCardPresent = false;
        File dir = ESNBaseApplication.getContext().getExternalFilesDir(path);

        // External storage is used only if it is mounted or built in, the directory is non-null
        // and the write permission is granted. Otherwise it falls back to filesDir/galnovex.
        isSdCardPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable();
        isSdCardPresent = isSdCardPresent && null != dir && hasExternalStoragePermission();

        if (!isSdCardPresent) {
            String base = ESNBaseApplication.getContext().getFilesDir().getPath()
                    + File.separator + GALNOVEX_DIR;
            if (TextUtils.isEmpty(path)) {
                return new File(base);
            }
            return new File(base + File.separator + path);
        }

        // The external result is getExternalFilesDir(path) itself, with no galnovex folder, while
        // the fallback inserts one. For "log" that gives <external files>/log versus
        // <filesDir>/galnovex/log.
        return dir;

    }

    /**
     *
     * @param path 公共存储目录
     */
    public static File getStoragePath(String path) {
        boolean isSdCardPresent = false;
        String newpath = null;
        // Root of the app-specific external directory. The galnovex folder and the subfolder are
        // appended below it.
        File dir = ESNBaseApplication.getContext()
                .getExternalFilesDir(null);
        File dirPath = null;

        isSdCardPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable();
        isSdCardPresent = isSdCardPresent && null != dir && hasExternalStoragePermission();
        // Unlike getReservedStoragePath, both branches insert galnovex. For "crash" that gives
        // <external files>/galnovex/crash or <filesDir>/galnovex/crash, and an empty path gives
        // the galnovex folder itself.
        if (isSdCardPresent) {
            newpath = dir.getPath() + File.separator + GALNOVEX_DIR;
        } else {
            newpath = ESNBaseApplication.getContext().getFilesDir().getPath()
                    + File.separator + GALNOVEX_DIR;
        }
        if (TextUtils.isEmpty(path)) {
            dirPath = new File(newpath);
        } else {
            dirPath = new File(newpath + File.separator + path);
        }
        return dirPath;

    }

    /**
     * 判断外置卡设备
     */
    public static boolean hasSDCard() {
        boolean isSdCardPresent = false;
        String sdcardState = Environment.getExternalStorageState();
        // Checks only the mounted state; the other resolvers also accept non-removable storage.
        isSdCardPresent = Environment.MEDIA_MOUNTED.equals(sdcardState);
        return isSdCardPresent;
    }

    public static String getImageStoragePath(String path) {
        boolean isSdCardPresent = false;
        boolean isPublic = false;
        String newpath = null;
        File dir = null;
        File dirPath = null;

        isSdCardPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable();
        isPublic = hasExternalStoragePermission();
        // This path needs no getExternalFilesDir result and, when allowed, uses the root of
        // external storage. An empty path defaults to YouZone in public storage and to image in
        // private storage.
        if (isSdCardPresent && isPublic) {
            // 尝试创建外部共有文件夹
            dir = new File(Environment.getExternalStorageDirectory()
                    .getPath());
            newpath = new StringBuilder(dir.getPath())
                    .append(File.separator).append(GALNOVEX_DIR)
                    .append(File.separator)
                    .append(TextUtils.isEmpty(path) ? "YouZone" : path).toString();
        } else {
            // 尝试创建私有文件夹
            dir = ESNBaseApplication.getContext().getFilesDir();
            newpath = new StringBuilder(dir.getPath()).append(File.separator)
                    .append(GALNOVEX_DIR).append(File.separator)
                    .append(TextUtils.isEmpty(path) ? "image" : path).toString();

        }
        dirPath = new File(newpath);

        // Creates the directory with any missing parents; the path string is returned in either
        // case.
        if (!dirPath.exists())// 如果不存在，则进行创建
        {
            dirPath.mkdirs();
        }
        return dirPath.getPath();
    }

    public static String getTempDir() {
        // Resolved through getStoragePath, so the temp folder is not created here.
        return getStoragePath("temp").getAbsolutePath();
    }

    /**
     * 判断应用是否有WRITE_EXTERNAL_STORAGE权限。
     * 拥有 WRITE_EXTERNAL_STORAGE 权限的时候，表示 External Storage公共目录可用。
     */
    public static boolean hasExternalStoragePermission(){
        // Reports the grant state at call time, so results can change after the user grants or
        // revokes the permission.
        int perm = ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
