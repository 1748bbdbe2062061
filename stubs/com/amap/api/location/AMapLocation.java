/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which cannot locate here: it needs AMap's key
 * server and classes that none of the served AMap jars hold. Fixes come from the device instead, through
 * Android's LocationManager (see AMapLocationClient). Only the members the project calls.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix: the device's location and an error code (0: located; 12: the app may not locate). AMap's SDK
 * adds the fix's address from its cloud, which cannot be reached; a device's fix carries none, so the
 * address getters answer "" as the SDK does for a fix without one.
 */
public class AMapLocation extends Location {

    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * Not in AMap's SDK: this makes a fix with no coordinates, only an error code and an empty
     * provider.
     */
    static AMapLocation failed(int errorCode) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = errorCode;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }
}
