/*
 * Derives a cache key name from a request URL and its parameters. The constructor stores the URL,
 * the sorted parameters and an exclusion set, then calls the subclass hook productCacheName, which
 * must fill mCacheName. The hook runs inside this constructor, so subclass fields set by their own
 * initializers are not yet assigned when it runs.
 */
package com.galnovex.cysatec.base.esn.http;

import android.content.Context;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.EncryptUtil;

import java.util.Map;
import java.util.Set;

public abstract class CacheModelFactory {

    protected String mUrl;
    protected Map<String, String> mPairs;
    protected String mCacheName;//缓存的名字
    private Context mContext;

    protected Set<String> mParamsExcludeFromCacheKey;

    public CacheModelFactory(String url, Map<String, String> mPairs,
                             Set<String> paramsExcludeFromCacheKey) {
        this.mUrl = url;
        this.mPairs = mPairs;
        this.mContext = ESNBaseApplication.getContext();
        if (mPairs != null) {
            this.mPairs = EncryptUtil.sortTreeMapWithKT(mPairs);
        }
        this.mParamsExcludeFromCacheKey = paramsExcludeFromCacheKey;
        // Called last, so mUrl, mPairs and mParamsExcludeFromCacheKey are already set when the
        // hook reads them.
        productCacheName();
    }

    /**
     * 根据url、pairs、context等产生缓存的名字
     */
    protected abstract void productCacheName();

    public String getmCacheName() {
        return mCacheName;
    }

    public Context getmContext() {
        return mContext;
    }


}
