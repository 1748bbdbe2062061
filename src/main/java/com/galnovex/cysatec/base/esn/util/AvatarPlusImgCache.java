/*
 * Process-wide singleton holding a map from a key to an image URL, created lazily with
 * double-checked locking on the volatile instance. mapsMerger rebuilds the whole map from two
 * input maps; getImgUrl reads it.
 */
package com.galnovex.cysatec.base.esn.util;

import java.util.HashMap;
import java.util.Map;

public class AvatarPlusImgCache {
    private volatile static AvatarPlusImgCache mInstance = null;
    private Map<String, String> cacheMap = new HashMap<>();

    private AvatarPlusImgCache() {

    }

    public static AvatarPlusImgCache getInstance() {
        if (mInstance == null) {
            synchronized (AvatarPlusImgCache.class) {
                if (mInstance == null) {
                    mInstance = new AvatarPlusImgCache();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns null both for unknown keys and for keys merged with no URL.
     */
    public String getImgUrl(String avatarUrl) {
        return cacheMap.get(avatarUrl);
    }

    public void clearAll() {
        if (cacheMap != null) {
            cacheMap.clear();
        }
    }

    /**
     * key:name字母缩写，value：imgurl
     */
    public void mapsMerger(Map<String, String> nameAbbr, Map<String, String> teamAvatars) {

        // Joins through the value: each teamAvatars entry k→v becomes k→nameAbbr.get(v), e.g.
        // {"t1":"ab"} with {"ab":"u"} gives {"t1":"u"}. A value absent from nameAbbr stores null,
        // and earlier entries are discarded first.
        cacheMap.clear();

        for (Map.Entry<String, String> entry : teamAvatars.entrySet()) {
            String nameKey = entry.getKey();

            String nameValue = entry.getValue();

            String imgUrl = nameAbbr.get(nameValue);

            cacheMap.put(nameKey, imgUrl);
        }


    }

}
