/*
 * Extends the base app record with the fields a bundle-based app carries. Gson reads bundleName
 * and moduleName from snake-case keys; code, patch_url, appid and extendInfo have no annotation,
 * so their field names are their JSON keys. The inherited sdkType field lets a reader compare the
 * record against the SdkType constants.
 */
package com.galnovex.cysatec.base.esn.vo.app;

import com.google.gson.annotations.SerializedName;

public class RnAppData extends BaseAppData {
    private String code;
    @SerializedName("bundle_name")
    private String bundleName;
    /**
     * jsbundle文件所放文件夹名称
     */
    @SerializedName("module_name")
    private String moduleName;
    /**
     * With no SerializedName, the JSON key is patch_url exactly as written, and the getter and
     * setter keep the underscore in their names.
     */
    private String patch_url;
    /**
     * 应用id
     */
    private String appid;

    /**
     * 扩展字段,用来传递参数
     */
    private String extendInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }


    public String getPatch_url() {
        return patch_url;
    }

    public void setPatch_url(String patch_url) {
        this.patch_url = patch_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
