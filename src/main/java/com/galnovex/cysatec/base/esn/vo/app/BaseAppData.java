/*
 * Holds the app kind, read from the JSON key sdktype. SdkType lists the string values that field
 * is compared against.
 */
package com.galnovex.cysatec.base.esn.vo.app;

import com.google.gson.annotations.SerializedName;

public class BaseAppData {
    @SerializedName("sdktype")
    private String sdkType;

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * 应用类型
     */
    public static class SdkType {
        /**
         * 用友大侫
         */
        public final static String IUAP = "iuap";
        /**
         * react native
         */
        public final static String RN = "rn";
        /**
         * 普通H5
         */
        public final static String GZIP = "gzip";
        /**
         * 小程序
         */
        public final static String APPLET = "applet";
        /**
         * ysm动态表单版应用
         */
        public final static String YSMDF = "YSMDF";

        /**
         * Values are matched as exact strings, so case matters: these upper-case codes never equal
         * the lower-case ones above.
         */
        public final static String YSWIN = "YSWIN";

        public final static String APPLET_YSMDF="APPLET_YSMDF";///小程序类型的动态表单应用

    }

}
