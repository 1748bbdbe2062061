/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which cannot locate here: it needs AMap's key
 * server and classes that none of the served AMap jars hold. Fixes come from the device instead, through
 * Android's LocationManager (see AMapLocationClient). Only the members the project calls.
 */
package com.amap.api.location;

import android.content.Context;

/**
 * Converts a point of another coordinate system to AMap's (GCJ-02), and tells whether AMap has map data
 * for a point.
 */
public class CoordinateConverter {

    /** The coordinate systems the project converts from. */
    public enum CoordType {
        /** Baidu's BD-09 */
        BAIDU
    }

    /** pi * 3000 / 180, the angle factor of the BD-09 offset. */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    /** Whether the point lies in AMap's map area, China: its outer bounds, 3.86-53.55 N, 73.66-135.05 E. */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }

    public synchronized CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public synchronized CoordinateConverter coord(DPoint point) throws Exception {
        if (point == null) {
            throw new IllegalArgumentException("no point to convert");
        }
        this.point = point;
        return this;
    }

    /** The point in GCJ-02: BD-09 loses Baidu's offset. */
    public synchronized DPoint convert() throws Exception {
        if (from == null || point == null) {
            throw new IllegalStateException("from and coord come first");
        }
        double x = point.longitude - 0.0065;
        double y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
    }
}
