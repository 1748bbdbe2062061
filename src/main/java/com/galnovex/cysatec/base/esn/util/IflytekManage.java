/*
 * Initializes the iFlytek speech SDK: initIflytek reads the IFLYTEK_APPID meta-data value from the
 * application context and passes it to SpeechUtility.createUtility as an "appid=<value>" parameter
 * string.
 */
package com.galnovex.cysatec.base.esn.util;

import com.iflytek.cloud.SpeechUtility;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.util2.MetaReader;

/**
 * 讯飞管理类
 */
public class IflytekManage {
    /**
     * 语音识别初始化
     */
    public static void initIflytek() {
        StringBuffer param = new StringBuffer();
        param.append("appid=" + getIflyKey());
        SpeechUtility.createUtility(ESNBaseApplication.getContext(), param.toString());
    }

    private static String getIflyKey() {
        return MetaReader.readMetaData(ESNBaseApplication.getContext(), "IFLYTEK_APPID");
    }
}
