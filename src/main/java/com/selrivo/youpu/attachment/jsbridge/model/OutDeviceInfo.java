package com.selrivo.youpu.attachment.jsbridge.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device information returned to a page: maker, model, OS version, screen size in pixels, pixel
 * ratio, app version and language, and device id.
 */
public class OutDeviceInfo {
    private String brand;
    private String model;
    private String system;
    private int screenWidth;
    private int screenHeight;
    private float pixelRatio;
    @SerializedName("YZVersion")
    private String yzVersion;
    @SerializedName("YZLanguage")
    private String yzLanguage;
    private String deviceId;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setPixelRatio(float pixelRatio) {
        this.pixelRatio = pixelRatio;
    }

    public void setYZVersion(String yzVersion) {
        this.yzVersion = yzVersion;
    }

    public void setYZLanguage(String yzLanguage) {
        this.yzLanguage = yzLanguage;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
