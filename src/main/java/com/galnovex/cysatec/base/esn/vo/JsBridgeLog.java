/*
 * Carries log records sent up from JavaScript as a list in which each map is one record of string
 * keys and values. The no-argument constructor leaves logInfo null.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.List;
import java.util.Map;

/**
 * js端日志上传bean
 */
public class JsBridgeLog {
    // Map<String,String>对应js中每组数据需要json化的详细信息，最外层的List对应这个数据可以有多条
    private List<Map<String, String>> logInfo;

    public JsBridgeLog() {
    }

    public JsBridgeLog(List<Map<String, String>> logInfo) {
        this.logInfo = logInfo;
    }

    public List<Map<String, String>> getLogInfo() {
        return logInfo;
    }

    public void setLogInfo(List<Map<String, String>> logInfo) {
        this.logInfo = logInfo;
    }
}
