/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which cannot locate here: it needs AMap's key
 * server and classes that none of the served AMap jars hold. Fixes come from the device instead, through
 * Android's LocationManager (see AMapLocationClient). Only the members the project calls.
 */
package com.amap.api.location;

/**
 * How the client locates.
 */
public class AMapLocationClientOption {

    /** The one mode the project uses: every location provider of the device that is on. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        // The mode is ignored in this stub; AMap's option stores it and locates by it.
        return this;
    }

    /** The device's fixes are handed on as they come, so the latest is always the last one handed on. */
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    /** With the cache, the device's newest known fix is handed on at once when locating starts. */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
