/*
 * Names a cache entry as the MD5 of the URL, an underscore, then the MD5 of the parameters' keys
 * and values concatenated in map order.
 */
package com.galnovex.cysatec.base.esn.http;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.util.MD5Util;

import java.util.Map;
import java.util.Set;

public class NewCacheModel extends CacheModelFactory {

    public NewCacheModel(String url, Map<String, String> mPairs) {
        this(url, mPairs, null);
    }


    public NewCacheModel(String url, Map<String, String> mPairs, Set<String> paramsExcludeFromCacheKey) {
        super(url, mPairs, paramsExcludeFromCacheKey);
    }

    @Override
    protected void productCacheName() {
        String urlMd5 = MD5Util.getMD5Str(mUrl);
        String pairs = getPairsMd5(mPairs);
        mCacheName = urlMd5 + "_" + pairs;
    }

    /**
     * The map must be non-null, since entrySet is called on it directly; a null parameter map
     * makes the constructor throw.
     */
    public String getPairsMd5(Map<String, String> map) {
        StringBuilder mapString = new StringBuilder();

        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            // Empty keys, "et", "ek" and caller-excluded keys are skipped, so requests differing
            // only in those parameters share one entry. For example, {a=1, et=x} hashes just "a1".
            if (TextUtils.isEmpty(key)
                    || "et".equals(key)
                    || "ek".equals(key)
                    || (mParamsExcludeFromCacheKey != null && mParamsExcludeFromCacheKey.contains(key))) {
                // 过滤不参与计算Md5的字段
                continue;
            }

            mapString.append(entry.getKey());
            mapString.append(entry.getValue());
        }
        return MD5Util.getMD5Str(mapString.toString());
    }

}
