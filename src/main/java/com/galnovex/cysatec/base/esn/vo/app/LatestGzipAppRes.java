/*
 * Gson fills this from the server reply. The empty-string defaults apply only because Gson creates
 * the object through the implicit no-argument constructor. An explicit null in the JSON still
 * overwrites a default, since Gson sets the field to null.
 */
package com.galnovex.cysatec.base.esn.vo.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The newest resource package of an app as the server reports it: package id and version, the
 * download URL, and for a multi-package app (multiPack) the list of further packages. id,
 * zipDetailUrl and zipPath start empty, not null, because Kotlin copies them into non-null
 * GzipResource fields.
 */
public class LatestGzipAppRes {
    private String id = "";
    /**
     * Has no default, so it is null until it is set or parsed.
     */
    private String version;
    @SerializedName("zipdetailurl")
    private String zipDetailUrl = "";
    /**
     * Local path of the downloaded package, empty until known.
     */
    private String zipPath = "";
    /**
     * True when the app is split into several packages listed in resourceList.
     */
    private boolean multiPack;
    /**
     * The packages besides this one, for a multi-package app.
     */
    private List<GzipResource> resourceList;

    public String getId() {
        return id;
    }

    /**
     * Like the other setters, this accepts null, which replaces the empty-string default the class
     * keeps for its Kotlin callers.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getZipDetailUrl() {
        return zipDetailUrl;
    }

    public void setZipDetailUrl(String zipDetailUrl) {
        this.zipDetailUrl = zipDetailUrl;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * False by default, so a reply without the key is handled as a single package.
     */
    public boolean isMultiPack() {
        return multiPack;
    }

    /**
     * Null when the key is missing, not an empty list. Check it before iterating.
     */
    public List<GzipResource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<GzipResource> resourceList) {
        this.resourceList = resourceList;
    }
}
