/*
 * Stand-in for AMap's location SDK (com.amap.api:location), which cannot locate here: it needs AMap's key
 * server and classes that none of the served AMap jars hold. Fixes come from the device instead, through
 * Android's LocationManager (see AMapLocationClient). Only the members the project calls.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Locates through the device: startLocation asks Android's LocationManager for updates from each of its
 * providers that is on (every two seconds, AMap's default) and hands each fix to the listener as an
 * AMapLocation, on the main thread, until stopLocation. As with AMap's SDK, a client can be made only once
 * the user has been shown the privacy terms and has agreed to them (updatePrivacyShow, updatePrivacyAgree);
 * without the location permission the listener gets error 12.
 */
public class AMapLocationClient {

    private static final long INTERVAL_MS = 2000;
    private static final int ERROR_NO_PERMISSION = 12;

    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final LocationManager manager;
    private final LocationListener updates = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("the privacy terms were not shown and agreed to (updatePrivacyShow, updatePrivacyAgree)");
        }
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The privacy terms were shown to the user (shown), and they name AMap's SDK (named). */
    public static void updatePrivacyShow(Context context, boolean shown, boolean named) {
        privacyShown = shown && named;
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(() -> hand(AMapLocation.failed(ERROR_NO_PERMISSION)));
            return;
        }
        started = true;
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            // The interval is fixed at 2 s and the minimum distance at 0; AMap's client takes its
            // interval from the option's setInterval instead.
            manager.requestLocationUpdates(provider, INTERVAL_MS, 0, updates, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        // AMap's client fills this from its own cache of earlier fixes; here the newest last-known
        // fix of the enabled providers is handed on, however old it is.
        if (option.locationCacheEnable && newest != null) {
            Location cached = newest;
            new Handler(Looper.getMainLooper()).post(() -> deliver(cached));
        }
    }

    public void stopLocation() {
        if (started) {
            manager.removeUpdates(updates);
            started = false;
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        hand(new AMapLocation(fix));
    }

    private void hand(AMapLocation location) {
        AMapLocationListener current = listener;
        if (current != null) {
            current.onLocationChanged(location);
        }
    }
}
