/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which cannot locate here: it needs AMap's key
 * server and classes that none of the served AMap jars hold. Fixes come from the device instead, through
 * Android's LocationManager (see AMapLocationClient). Only the members the project calls.
 */
package com.amap.api.location;

/**
 * Receives the client's fixes, on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
