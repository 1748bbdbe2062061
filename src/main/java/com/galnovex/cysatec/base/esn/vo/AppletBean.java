/*
 * Carries an applet page reference as a plain serialisable bean: the three-argument constructor
 * fills only what locates the page, and the card fields are set one by one afterwards through the
 * setters. Nothing here validates or defaults any field, so every getter may return null until
 * something sets it.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * An applet page shared to a feed or a chat: which applet (appId) of which qz, the page url inside it,
 * and what the card shows (appName, subTitle, icon, showImg). AppletManager.openApplet opens it again.
 */
public class AppletBean implements Serializable {
    private String appId;
    private String qzId;
    private String url;
    private String appName;
    private String subTitle;
    private String icon;
    /**
     * Screenshot of the page: a local file path or a URL.
     */
    private String showImg;
    /**
     * Card type, "applet" for an applet card.
     */
    private String type;
    /**
     * Extra JSON handed to the applet when it is opened.
     */
    private String customData;

    /**
     * Leaves every field null, so a bean built this way describes no page until appId, qzId and
     * url are set.
     */
    public AppletBean() {
    }

    /**
     * Sets only the fields that locate the page; appName, subTitle, icon, showImg, type and
     * customData stay null until their setters run.
     */
    public AppletBean(String appId, String qzId, String url) {
        this.appId = appId;
        this.qzId = qzId;
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomData() {
        return customData;
    }

    /**
     * Lists only appId, qzId, url, appName and type, so subTitle, icon, showImg and customData
     * never appear in the printed text.
     */
    @Override
    public String toString() {
        return "AppletBean{" +
                "appId='" + appId + '\'' +
                ", qzId='" + qzId + '\'' +
                ", url='" + url + '\'' +
                ", appName='" + appName + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
