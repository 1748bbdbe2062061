/*
 * Singleton over a second ACache in the "DataCache" cache folder, with no size or count limit.
 * String values are DES-encrypted with a key taken from the MD5 of their own cache key and
 * decrypted the same way on get. Serializable objects are stored unencrypted, optionally with a
 * lifetime. Every method returns false or null when the cache could not be built, which happens
 * when the application context is null.
 */
package com.galnovex.cysatec.base.esn.http;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.ACache;
import com.galnovex.cysatec.base.esn.util.DESUtil;
import com.galnovex.cysatec.base.esn.util.MD5Util2;

import java.io.File;
import java.io.Serializable;

public class CacheUtil {

    private static final String TAG = "CacheUtil";
    /**
     * Volatile is needed for the double-checked locking in newInstance.
     */
    private static volatile CacheUtil mInstance = null;
    private ACache mACache;
    private static final String CACHE_DIR = "DataCache";

    private CacheUtil() {
        mACache = getACache(ESNBaseApplication.getContext());
    }

    public static CacheUtil newInstance(Context context) {
        if (mInstance == null) {
            // Locks on CacheManager.class, the same monitor CacheManager.getInstance uses, so the
            // first creation of each singleton serializes against the other.
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtil();
                }
            }
        }
        return mInstance;
    }

    private static ACache getACache(Context ctx) {
        if (ctx == null) {
            EsnLogger.i(TAG, String.format("getACache, ctx is null"));
            // Because the singleton is kept, a null context here leaves the instance without a
            // cache for the rest of the process.
            return null;
        }
        return ACache.get(new File(ctx.getCacheDir(), CACHE_DIR), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public boolean put(String key, String str) {
        if (mACache == null) {
            EsnLogger.i(TAG, String.format("put, mACache is null, key=%s, str=%s", key, str));
            return false;
        }
        // The encryption key is the MD5 of the cache key while the entry is stored under the plain
        // key, so get must recompute the same MD5 to decrypt it.
        String cachekey = MD5Util2.getMd5Str(key);
        String value = DESUtil.enCode(cachekey, str);
        mACache.put(key, value);
        return true;
    }

    public boolean put(String key, Serializable obj) {
        if (mACache == null) {
            EsnLogger.i(TAG, String.format("put, mACache is null, key=%s", key));
            return false;
        }
        mACache.put(key, obj);
        return true;
    }

    public boolean put(String key, Serializable obj, int time) {
        if (mACache == null) {
            EsnLogger.i(TAG, String.format("put, mACache is null, key=%s, time=%s", key, time));
            return false;
        }
        mACache.put(key, obj, time);
        return true;
    }

    public Object getAsObject(String key) {
        if (mACache == null) {
            EsnLogger.i(TAG, String.format("getAsObject, mACache is null, key=%s", key));
            return null;
        }
        // An empty or null key returns null without touching the cache.
        if (!TextUtils.isEmpty(key)) {
            return mACache.getAsObject(key);
        }
        return null;
    }

    public String get(String key) {
        if (mACache == null) {
            EsnLogger.i(TAG, String.format("get, mACache is null, key=%s", key));
            return null;
        }
        String value = mACache.getAsString(key);
        String cachekey = MD5Util2.getMd5Str(key);
        // Only strings written by put(String, String) decode correctly here; objects from the
        // Serializable puts must be read with getAsObject.
        return DESUtil.deCode(cachekey, value);
    }

    public boolean remove(String key) {
        if (mACache == null) {
            return false;
        }
        return mACache.remove(key);
    }

}
