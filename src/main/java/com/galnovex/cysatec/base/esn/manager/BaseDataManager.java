/*
 * Keeps process-wide, in-memory data in a lazily created singleton: the QR-code configuration
 * params and per-key YhtUserInfo entries. User info keys come in two forms, current muserId plus
 * workZoneId, or exclusive tenant id plus orgNo. Both forms share one HashMap. Nothing here is
 * persisted.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.cysatec.base.esn.vo.YhtUserInfo;

import java.util.HashMap;

/**
 * 基础数据管理
 */

public class BaseDataManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile BaseDataManager mInstance;
    private QrcodeConfiguredParams.ParamsData params;
    private HashMap<String, YhtUserInfo.DataBean> yhtUserInfoMap;

    private BaseDataManager() {
        yhtUserInfoMap = new HashMap<>();
    }

    public static BaseDataManager getInstance() {
        if (mInstance == null) {
            synchronized (BaseDataManager.class) {
                if (mInstance == null) {
                    mInstance = new BaseDataManager();
                }
            }
        }
        return mInstance;
    }

    public void setQrcodeConfiguredParams(QrcodeConfiguredParams.ParamsData params) {
        this.params = params;
    }

    public QrcodeConfiguredParams.ParamsData getQrcodeConfiguredParams() {
        return params;
    }

    /**
     * A second put for the same user and zone replaces the earlier entry.
     */
    public void putYhtUserInfo(int workZoneId, YhtUserInfo.DataBean userInfo) {
        String key = generateKeyByUserAndQz(workZoneId);
        yhtUserInfoMap.put(key, userInfo);
    }

    public YhtUserInfo.DataBean getYhtUserInfo(int workZoneId) {
        String key = generateKeyByUserAndQz(workZoneId);
        return yhtUserInfoMap.get(key);
    }

    public YhtUserInfo.DataBean getYhtUserInfo(String orgNo) {
        String key = generateKeyByUserAndQz(orgNo);
        return yhtUserInfoMap.get(key);
    }

    /**
     * The user part is read at call time, so after a user switch the old user's entries are no
     * longer found. For example, muserId "u1" with workZoneId 7 gives "u1_7".
     */
    public String generateKeyByUserAndQz(int workZoneId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(UserInfoManager.getInstance().getMuserId())
                .append("_")
                .append(workZoneId);
        return buffer.toString();
    }

    /**
     * Tenant id "t9" with orgNo "100" gives "t9_100".
     */
    public String generateKeyByUserAndQz(String orgNo) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(UserInfoManager.getInstance().getExclusiveTenantId())
                .append("_")
                .append(orgNo);
        return buffer.toString();
    }

}
