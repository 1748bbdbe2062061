/*
 * Maps voice clip URLs to files in a "voice" storage folder, naming each file by the MD5 string of
 * its URL. It reports whether a clip is already present locally and deletes the folder to clear
 * the cache.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.MD5Util;
import com.galnovex.cysatec.base.esn.util.NetWorkUtils;
import com.galnovex.cysatec.base.esn.util.StorageUtil;

import java.io.File;

public class VoiceManager {

    private static final String CACHE_DIR = "voice";

    /**
     * 根据语音的下载地址获得缓存文件
     **/
    public static File getCacheFileByWebUrl(String url) {
        String localName = getLocalName(url);
        File cacheDir = getCacheDir();
        return new File(cacheDir,localName);
    }

    public static boolean isCacheFileExists(String fileOrUrl) {
        // A web URL is checked through its hashed cache file; anything else is treated as a local
        // path and checked directly.
        if (NetWorkUtils.isWebUrl(fileOrUrl)) {
            File file = getCacheFileByWebUrl(fileOrUrl);
            return file != null && file.exists();
        } else {
            return new File(fileOrUrl).exists();
        }
    }

    /**
     * 根据URL获取本地的文件名
     **/
    private static String getLocalName(String url) {
        return MD5Util.getMD5Str(url);
    }

    private static File getCacheDir() {
        return StorageUtil.getStoragePath(CACHE_DIR);
    }

    public static boolean isRead(String fileOrUrl){
        boolean isCacheFileExists = isCacheFileExists(fileOrUrl);
        if(isCacheFileExists){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Deletes the whole voice folder, so every cached clip goes at once.
     */
    public static void clearCache(){
        FileUtil.deleteFile(getCacheDir());
    }

}
