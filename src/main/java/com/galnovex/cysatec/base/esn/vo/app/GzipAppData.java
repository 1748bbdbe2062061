/*
 * Gson holder for one app's package details. @SerializedName maps the lower-case keys resourceid
 * and applicationcode to camel-case fields, while homepage and version match by field name. Every
 * value is stored unchecked.
 */
package com.galnovex.cysatec.base.esn.vo.app;

import com.google.gson.annotations.SerializedName;

/**
 * An H5 app shipped as a gzip resource package: its resource id, application code, home page and
 * the package version held locally. Keys match GzipResource's.
 */
public class GzipAppData extends BaseAppData {
    @SerializedName("resourceid")
    private String resourceId;
    @SerializedName("applicationcode")
    private String applicationCode;
    /**
     * Stored as given. Nothing here checks whether it is a URL or a path.
     */
    private String homepage;
    /**
     * Text, so comparing versions as strings can mislead: "10" sorts before "9".
     */
    private String version;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
