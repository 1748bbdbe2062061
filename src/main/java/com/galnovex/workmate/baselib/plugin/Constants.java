/*
 * Names of the three bridge methods, matching the strings BundleInfoApiInvoker compares its method
 * argument against.
 */
package com.galnovex.workmate.baselib.plugin;

public class Constants {

    /**
     * 应用内跳转外部
     */
    public static final String METHOD_OPENURL = "openSchema";

    /**
     * 获取基本信息
     */
    public static final String METHOD_GETAPPINFO = "bundleInfoBridge";

    /**
     * 获取config
     */
    public static final String METHOD_GETCONFIG = "getConfig";

}
