/*
 * Stores API response strings in a disk cache in the "APICache" folder under the app cache
 * directory. A lazily created singleton wraps one ACache with a 50 MB size limit and a thirty-day
 * lifetime per entry. The instance methods put and get strings, or objects converted through Gson,
 * by key; a non-empty string read rewrites its entry so the lifetime restarts from the last read.
 * The static writeToCache/readCache pair adds DES encryption with a fixed key on top and writes on
 * a shared pool, so a read made straight after a write may not see it yet.
 */
package com.galnovex.cysatec.base.esn.http;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.util.ACache;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.DESUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.io.File;
import java.lang.reflect.Type;

public class CacheManager {

    private final String TAG = CacheManager.class.getSimpleName();

    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;
    /**
     * Volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile CacheManager mInstance;

    private ACache mACache;
    /**
     * 50 * 1000 * 1000 = 50,000,000 bytes, used as the byte limit, while the entry count is left
     * unlimited at Integer.MAX_VALUE.
     */
    private static final int MAX_SIZE = 50 * 1000 * 1000; // 50 mb
    /** 30 * 24 * 60 * 60(秒) = 30天(一个月) */
    private static final int DEFAULT_MAX_TIME = 30 * 24 * 60 * 60;

    private CacheManager() {
        mACache = getACache(ESNBaseApplication.getContext(), MAX_SIZE, Integer.MAX_VALUE);
    }

    /**
     * The outer check keeps later calls lock-free; the inner check stops two threads that both saw
     * null from each building an instance.
     */
    public static CacheManager getInstance() {
        if(mInstance == null) {
            synchronized (CacheManager.class) {
                if(mInstance == null) {
                    mInstance = new CacheManager();
                }
            }
        }
        return mInstance;
    }

    private static ACache getACache(Context context, long maxSize, int maxCount) {
        return ACache.get(new File(context.getCacheDir(), "APICache"), maxSize, maxCount);
    }

    /**
     * 将API的Url和响应值(Json)存入缓存
     * @param key   缓存的key值
     * @param value Json
     */
    public void put(final String key, final String value) {
        // The write runs as a pool task instead of on the caller's thread, so the entry appears
        // only once that task has run.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheManager.this.put(key, value, DEFAULT_MAX_TIME);
            }
        });
    }

    /**
     * 将API的Url和响应值(Json)存入缓存
     * @param url   url地址(可以去掉签名部分)+(参数)
     * @param value Json
     * @param saveTime 缓存时间(秒)
     */
    public void put(String url,String value,int saveTime){
        if (mACache == null) {
            return;
        }
        mACache.put(url, value, saveTime);
    }

    // 根据网络请求地址,找到对应的缓存数据
    public String get(String url){
        if (mACache == null) {
            return null;
        }
        String result = mACache.getAsString(url);
        // Only a non-empty hit is written back; a miss returns without touching the cache.
        if (!TextUtils.isEmpty(result)) {
            put(url, result, DEFAULT_MAX_TIME);// 再次缓存，更新最新的缓存时间(时间为最后读取的时间)
        }
        return result;
    }

    /**
     * 存放对象到缓存
     * @param url
     * @param object
     * @param <T>
     */
    public <T> void put(String url, T object) {
        // Saves synchronously with the default lifetime, unlike the two-argument string put, which
        // queues its write.
        String json = GsonUtils.toJson(object);
        put(url, json, DEFAULT_MAX_TIME);
    }

    /**
     * 从缓存中读取Javabean对象
     * @param url   存入缓存用的key值(一般是于api的url值)
     * @param type  T类型
     * @param <T>   object类型
     * @return      Javabean
     */
    public <T> T get(String url, Type type) {
        return get(url, type, false);
    }

    /**
     * 从缓存中读取Javabean对象
     * @param url   存入缓存用的key值(一般是于api的url值)
     * @param type  T类型
     * @param <T>   object类型
     * @return      Javabean
     */
    public <T> T get(String url, Type type, boolean resetTime) {
        if (mACache == null) {
            return null;
        }
        String result = mACache.getAsString(url);
        // With resetTime the string just read is written back with a fresh thirty-day lifetime
        // before it is parsed.
        if (resetTime) {
            put(url, result, DEFAULT_MAX_TIME);// 再次缓存，更新最新的缓存时间(时间为最后读取的时间)
        }
        return GsonUtils.toObject(result, type);
    }

    /**
     * 将数据写到缓存
     * @param cacheKey
     * @param data
     */
    public static void writeToCache(final String cacheKey,final String data) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                writeToCacheEncode(cacheKey, data);
            }
        });
    }

    /**
     * 读缓存
     * @param key
     * @return
     */
    public static String readCache(String key) {
        return readCacheDecode(key);
    }

    /**
     * 将数据写到缓存
     * @param cacheModel
     * @param data
     */
    public static void writeToCache(NewCacheModel cacheModel, String data) {
        // A null model writes nothing.
        if (cacheModel == null) {
            return;
        }
        writeToCache(cacheModel.getmCacheName(), data);
    }

    /**
     * 读缓存
     * @param cacheModel
     * @return
     */
    public static String readCache(NewCacheModel cacheModel) {
        return readCache(cacheModel.getmCacheName());
    }

    //将缓存写入文件
    private static void writeToCacheEncode(String key,String data) {
        try {
            String encoded = DESUtil.enCode(ESNUrlConstants.FILE_ENCRYPT_KEY, data);
            // Empty or null data is stored as an empty string instead of its encrypted form.
            String value = TextUtils.isEmpty(data) ? "" : encoded;

            // The two-argument put queues the disk write as a second pool task, so it lands after
            // this task ends.
            getInstance().put(key, value);
        } catch (Exception e) {
            // Failures are only printed; the caller of writeToCache gets no signal.
            e.printStackTrace();
        }
    }

    //读取缓存
    private static String readCacheDecode(String key) {
        String result = null;
        try {
            // Going through get also restarts the entry's lifetime when the stored string is
            // non-empty.
            String data = getInstance().get(key);
            result = DESUtil.deCode(ESNUrlConstants.FILE_ENCRYPT_KEY, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when the read or the decode throws.
        return result;
    }

}
