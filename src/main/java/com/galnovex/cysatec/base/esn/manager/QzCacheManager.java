/*
 * Keeps the user's space list in memory, loaded from the cache file keyed by user id and list URL,
 * and answers lookups by space id. The constructor builds two views from that file: an id map of
 * top-level spaces and their direct children, and a flattened list of every level for getAllQzList
 * and getQzCount. cacheQzList writes a changed list back and drops the singleton, so the next
 * getInstance reloads from the new file. Lookups for ids that are not in the map return "", null,
 * false, 0 or an unmarked bean.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.contants.UrlConsts;
import com.galnovex.cysatec.base.esn.data.FeedMarkerBean;
import com.galnovex.cysatec.base.esn.http.CacheManager;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description
 *           对圈子数据缓存
 */
public class QzCacheManager {

    /**
     * Id-to-space map built by convertListToMap. Only two levels are indexed, so grandchildren are
     * missing from id lookups.
     */
    private HashMap<Integer, Quanzi> quanziMap;

    /**
     * Top-level list as read from the file. It is parsed separately from quanziMap, so its objects
     * are not the ones held in the map.
     */
    private List<Quanzi> cacheQzList;

    /**
     * Every level flattened depth first; null when nothing is cached.
     */
    private List<Quanzi> mAllQzList;

    /**
     * Worked out once at class load with the user id of that moment; a later user change keeps the
     * old key. This class builds its key per call with getQzCacheKey.
     */
    public static final String QZ_CACHE_KEY_NAME = UserInfoManager.getInstance().getMuserId()+ "_" + UrlConsts.URL_GET_QZ_LIST;

    /**
     * Built on each call, so the file read or written belongs to whichever user is current at that
     * moment.
     */
    private static String getQzCacheKey() {
        return UserInfoManager.getInstance().getMuserId() + "_" + UrlConsts.URL_GET_QZ_LIST;
    }

    private static QzCacheManager instance = null;

    /**
     * The file is read and parsed twice, once for the map and once for the list. A missing or
     * unreadable cache leaves an empty map.
     */
    private QzCacheManager() {
        quanziMap = getQzMap();
        if (quanziMap == null) {
            quanziMap = new HashMap<>();
        }
        cacheQzList = getCacheQzListFromFile();
        mAllQzList = expandQzList(cacheQzList);
    }

    public static QzCacheManager getInstance() {

        if (instance == null) {
            synchronized (QzCacheManager.class) {
                if (instance == null) {
                    instance = new QzCacheManager();
                }
            }
        }
        return instance;
    }

    public void cacheQzList(List<Quanzi> quanziList) {
        if (quanziList == null) {
            return;
        }
        // Compared against the in-memory list, or against the file when that list is empty.
        List<Quanzi> objStr = getCacheQzList();

        // Mutual containsAll compares contents by Quanzi equality and ignores order and
        // duplicates. Cached [A,B] against [B,A] writes nothing; against [A,B,C] it writes.
        if (objStr == null ||
                ((objStr != null && (!quanziList.containsAll(objStr) || !objStr.containsAll(quanziList))))) {
            // Clearing the singleton makes the next getInstance rebuild every view from the file
            // written below. Code still holding the old instance keeps its old data.
            instance = null;
            CacheManager.writeToCache(getQzCacheKey(), GsonUtils.toJson(quanziList));
        }
    }

    /**
     * 根据圈子id获取圈子简称
     *
     * @param qzId  圈子id
     * @return  简称
     */

    public String getQzName(int qzId) {
        if (quanziMap == null) {
            return "";
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi == null) {
            return "";
        } else {
            return quanzi.getShortName();
        }

    }

    public Quanzi getQz(int qzId) {
        if (quanziMap == null) {
            return null;
        }
        return quanziMap.get(qzId);
    }

    public Quanzi getCurrentQz() {
        if (quanziMap == null) {
            return null;
        }
        // Looks up the space id currently held by UserInfoManager.
        return quanziMap.get(UserInfoManager.getInstance().getQzId());
    }

    public FeedMarkerBean getFeedMark(int qzId) {
        // An unknown id gives a bean that is not marked and has no text.
        FeedMarkerBean markerBean = new FeedMarkerBean(false);
        if (quanziMap == null) {
            return markerBean;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null) {
            markerBean.setFeedMarkerText(quanzi.getFeedMarkerText());
            markerBean.setIsMarker(quanzi.isMarker());
        }
        return markerBean;
    }

    /**
     * 根据空间id查询是否开启企业云账号
     *
     * @param qzId 空间id
     * @return 是否开启企业云账号
     */
    public boolean isQzOnCloudAccount(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isOnCloudAccount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据空间id判断当前用户是该空间的管理员
     *
     * @param qzId 空间id
     * @return 是否是管理员
     */
    public boolean isQzAdmin(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isAdmin()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否需要显示水印
     */
    public boolean isShowWaterMark(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isShowWaterMark()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否订货版
     */
    public boolean isFeedType(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isFeedType()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断空间是否支持促销版
     */
    public boolean isSaleSpace(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isSaleSpace()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断空间是否为子部门空间
     */
    public boolean isOrgSub(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isOrgSub()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回缓存的圈子列表，为空时从本地缓存读取
     */
    public List<Quanzi> getCacheQzList() {

        // An empty in-memory list makes every call read the file again, because the result is not
        // stored.
        if (cacheQzList == null || cacheQzList.size() == 0) {
            return getCacheQzListFromFile();
        }

        return cacheQzList;
    }

    /**
     * 获得扁平化的quanzi列表
     *
     * @return 不区分层级的所有quanzi
     */
    public List<Quanzi> getAllQzList(){
        return mAllQzList;
    }

    /**
     * 递归展开圈子及其子圈为扁平列表
     */
    private List<Quanzi> expandQzList(List<Quanzi> qzWiget) {
        // Pre-order walk in which each space is followed by its whole subtree. For example, A with
        // child A1, which has child A1a, followed by B gives [A, A1, A1a, B]. Null entries are
        // skipped, and a null or empty input returns null.
        if(qzWiget != null && qzWiget.size()>0){
            List<Quanzi> rst = new ArrayList<>();
            for(Quanzi qz:qzWiget){
                if(qz == null){
                    continue;
                }

                rst.add(qz);

                List<Quanzi> subRst = expandQzList(qz.getSubChildren());
                if(subRst != null){
                    rst.addAll(subRst);
                }
            }
            return rst;
        }
        return null;
    }

    /**
     * 获得缓存的圈子数量
     * @return 圈子数量
     */
    public int getQzCount(){
        return mAllQzList == null ? 0 : mAllQzList.size();
    }

    /**
     * 读取缓存的圈子列表并转化成Hashmap
     */
    private HashMap<Integer, Quanzi> getQzMap() {
        List<Quanzi> cacheCategoryList = null;
        String objStr = CacheManager.readCache(getQzCacheKey());
        cacheCategoryList = (List<Quanzi>) GsonUtils.toObject(objStr, new TypeToken<List<Quanzi>>() {
        }.getType());
        return convertListToMap(cacheCategoryList);
    }

    private List<Quanzi> getCacheQzListFromFile() {
        String objStr = CacheManager.readCache(getQzCacheKey());
        return (List<Quanzi>) GsonUtils.toObject(objStr, new TypeToken<List<Quanzi>>() {
        }.getType());
    }

    private HashMap<Integer, Quanzi> convertListToMap(List<Quanzi> cacheCategoryList) {
        if (cacheCategoryList == null) {
            return null;
        }

        HashMap<Integer, Quanzi> tempMap = new HashMap<>();

        for (Quanzi qiCategory : cacheCategoryList) {
            // A later entry with the same id replaces the earlier one.
            tempMap.put(qiCategory.getQzId(), qiCategory);
            // 把子圈也加入map集合
            List<Quanzi> qiCategoryList = qiCategory.getSubChildren();
            // Only direct children are added; their own children are not.
            if (null != qiCategoryList) {
                for (Quanzi qiCategrayNest : qiCategoryList) {
                    tempMap.put(qiCategrayNest.getQzId(), qiCategrayNest);
                }
            }
        }
        return tempMap;
    }


    /**
     * 获取空间的diwork类型
     */
    public int getSpaceType(int qzId) {
        if (quanziMap == null) {
            return 0;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        // Returns 0 when the id is not in the map.
        if (quanzi != null)
            return quanzi.getDiworkType();
        return 0;
    }

    public void setSpaceType(int qzId, int diworkType) {
        if (null == quanziMap) {
            return;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null) {
            // Changes only the object in the map. Nothing is written to the cache, and the
            // separately parsed cacheQzList and mAllQzList keep the old value.
            quanzi.setDiworkType(diworkType);
        }
    }

    /**
     * 判断空间是否显示feed水印
     */
    public boolean isFeedShowWaterMark(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi != null && quanzi.isShowFeedWaterMark()) {
            return true;
        } else {
            return false;
        }
    }


}
