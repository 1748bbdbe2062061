/*
 * Decides between AMap and Google map services from the device position, and resolves a position
 * to an address. getMapType tries, in order, the type cached in sMapType, location permission, the
 * LocationManager, the newest last-known fix, then the enabled providers. Only that last case
 * leaves work pending, as a PendingFixRequest that listens on the main thread. It decides on the
 * first fix or gives up after FIX_TIMEOUT_MS. decide stores every result, and later calls reuse it
 * unless forceRefresh is set. getAddress asks AMap, or Google through MapApiManager, and falls
 * back to the platform Geocoder on a worker thread.
 */
package com.selrivo.youpu.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.cysatec.maplibrary.amap.AMapLocationHelper;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.manager.MapApiManager;
import com.galnovex.cysatec.base.esn.workmanager.ITask;
import com.galnovex.cysatec.base.esn.workmanager.WorkData;
import com.galnovex.cysatec.base.esn.workmanager.WorkManager;
import com.galnovex.cysatec.base.esn.workmanager.WorkType;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;
import java.util.Locale;

/**
 * Chooses the map service for the device's position (AMap where AMap has map data, that is in
 * China, or when Google Play services are missing; Google elsewhere) and turns a position into an
 * address with the chosen service.
 */
public class MapManager {

    private static final String TAG = "MapManager";

    /** How long getMapType waits for a first position fix before it falls back. */
    static final long FIX_TIMEOUT_MS = 10_000L;

    /**
     * Constant names appear as written in decide's log text, for example "map type Amap for
     * 1.0,2.0".
     */
    public enum MapType {
        Amap,
        Google
    }

    /**
     * Returned by getMapType: stops the position request that getMapType may still be waiting on.
     * Calling it more than once is harmless.
     */
    public interface ILocationReleaseHelper {
        void release();
    }

    /** The type decided from the last position seen in this process; null until one was seen. */
    private static volatile MapType sMapType;

    private MapManager() {
    }

    /**
     * Runs amapRunnable or googleRunnable, depending on the map type for the device's position.
     * The position is the newest last-known fix of the system location providers; without one, a
     * single fix is requested and the choice is made when it arrives (on the main thread), or after
     * {@link #FIX_TIMEOUT_MS} without one.
     *
     * @param forceRefresh     false to reuse the type decided earlier in this process, if any
     * @param amapRunnable     run when AMap is chosen
     * @param googleRunnable   run when Google is chosen
     * @param undecidedRunnable run instead when no position can be had (no location permission,
     *                         no provider, no fix in time); when null, AMap is used then
     * @return releases a pending position request; never null
     */
    public static ILocationReleaseHelper getMapType(boolean forceRefresh, final Runnable amapRunnable,
                                                    final Runnable googleRunnable, final Runnable undecidedRunnable) {
        final Context context = ESNBaseApplication.getContext();
        // Read once into a local, so the check and the dispatch see the same value even if decide
        // changes it on another thread meanwhile.
        MapType known = sMapType;
        if (!forceRefresh && known != null) {
            dispatch(known, amapRunnable, googleRunnable);
            // On every early return the chosen runnable has already run on the calling thread, and
            // the returned helper does nothing.
            return NO_PENDING_REQUEST;
        }
        // Without a context, or without either fine or coarse permission, no position is sought.
        // undecided then runs undecidedRunnable, or amapRunnable when that is null.
        if (context == null || !hasLocationPermission(context)) {
            undecided(amapRunnable, undecidedRunnable);
            return NO_PENDING_REQUEST;
        }
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            undecided(amapRunnable, undecidedRunnable);
            return NO_PENDING_REQUEST;
        }
        // Any cached fix decides at once, with no age check, and its result replaces sMapType.
        Location lastKnown = newestLastKnownLocation(locationManager);
        if (lastKnown != null) {
            dispatch(decide(lastKnown), amapRunnable, googleRunnable);
            return NO_PENDING_REQUEST;
        }
        // getProviders(true) lists only enabled providers, unlike the lookup above. Any runtime
        // failure here counts as no providers.
        List<String> providers;
        try {
            providers = locationManager.getProviders(true);
        } catch (RuntimeException e) {
            providers = null;
        }
        if (providers == null || providers.isEmpty()) {
            undecided(amapRunnable, undecidedRunnable);
            return NO_PENDING_REQUEST;
        }
        // The constructor registers for updates immediately. It may even run the undecided path
        // itself before this returns, if no provider accepted.
        return new PendingFixRequest(locationManager, providers, amapRunnable, googleRunnable,
                undecidedRunnable);
    }

    /**
     * Finds the address of location with the service of type (AMap's reverse geocoding, or Google's
     * through MapApiManager); if AMap gives none, the platform Geocoder is asked. callback gets the
     * address, or null or "" when none was found.
     */
    public static void getAddress(MapType type, final AMapLocation location, final ICallback<String> callback) {
        // With no callback there is no one to answer, so nothing is looked up.
        if (callback == null) {
            return;
        }
        if (location == null) {
            callback.onResult(null);
            return;
        }
        // Copied into finals so the AMap listener and the Geocoder fallback can use them later.
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        if (type == MapType.Google) {
            // The Google path has no Geocoder fallback here; MapApiManager answers callback itself
            // with whatever it finds.
            MapApiManager.getAddress(String.valueOf(latitude), String.valueOf(longitude), callback);
            return;
        }
        try {
            // Any type other than Google, including null, takes the AMap path. An empty or null
            // name from the listener triggers the platform Geocoder.
            AMapLocationHelper.executeGeoCoder(ESNBaseApplication.getContext(), new LatLonPoint(latitude, longitude),
                    new AMapLocationHelper.AddressNameListener() {
                        @Override
                        public void getAddressName(String addressName) {
                            if (TextUtils.isEmpty(addressName)) {
                                geocode(latitude, longitude, callback);
                            } else {
                                callback.onResult(addressName);
                            }
                        }
                    });
        } catch (RuntimeException e) {
            // A runtime failure while starting the AMap lookup also falls back to the Geocoder, so
            // callback still gets an answer.
            EsnLogger.w(TAG, "AMap reverse geocoding failed: " + e);
            geocode(latitude, longitude, callback);
        }
    }

    /**
     * Asks the platform Geocoder on a worker thread and answers on the main thread.
     */
    private static void geocode(final double latitude, final double longitude, final ICallback<String> callback) {
        try {
            // The blocking Geocoder call runs on WORK_THREAD. Its String result, possibly null, is
            // wrapped in WorkData and unwrapped for callback in the UI_THREAD step.
            WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData input) {
                    return new WorkData(geocodeNow(latitude, longitude));
                }
            }).then(WorkType.UI_THREAD, new ITask() {
                @Override
                public WorkData run(WorkData input) {
                    callback.onResult(input == null ? null : (String) input.getData());
                    return null;
                }
            }).enqueue();
        } catch (Exception e) {
            // If the chain cannot be scheduled, callback gets null right away on the calling
            // thread.
            EsnLogger.w(TAG, "geocode not scheduled: " + e);
            callback.onResult(null);
        }
    }

    private static String geocodeNow(double latitude, double longitude) {
        Context context = ESNBaseApplication.getContext();
        // Geocoder.isPresent is false on devices without a geocoding backend; null is returned
        // then without calling getFromLocation.
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only one match is requested. The call can block on network I/O, which is why geocode
            // runs it off the main thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0) == null) {
                return null;
            }
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 when there are no address lines. In that case the
            // feature name is used, and it may itself be null.
            if (address.getMaxAddressLineIndex() >= 0) {
                return address.getAddressLine(0);
            }
            return address.getFeatureName();
        } catch (Exception e) {
            EsnLogger.w(TAG, "Geocoder failed: " + e);
            return null;
        }
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location newestLastKnownLocation(LocationManager locationManager) {
        Location newest = null;
        try {
            // getProviders(false) includes disabled providers, because their last fixes can still
            // be read, and the newest by getTime wins. Example: a gps fix at time 1000 and a
            // network fix at 5000 give the network fix.
            for (String provider : locationManager.getProviders(false)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (RuntimeException e) {
            // A failure ends the loop, but the newest fix found before it is still returned.
            EsnLogger.w(TAG, "last known location not readable: " + e);
        }
        return newest;
    }

    /**
     * The map type for a fix, remembered for later calls.
     */
    private static MapType decide(Location location) {
        // Each decision overwrites sMapType, so a later call without forceRefresh reuses the
        // latest one.
        MapType type = getMapTypeAt(location.getLatitude(), location.getLongitude());
        sMapType = type;
        EsnLogger.i(TAG, "map type " + type + " for " + location.getLatitude() + "," + location.getLongitude());
        return type;
    }

    /**
     * The map type for a position: AMap inside AMap's map area or without Google Play services,
     * Google otherwise.
     */
    public static MapType getMapTypeAt(double latitude, double longitude) {
        // Play services are checked only outside AMap's area; inside it AMap wins at once.
        // Example: a position outside that area on a device without Play services still gives
        // Amap.
        if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)
                || !isGooglePlayServicesAvailable(ESNBaseApplication.getContext())) {
            return MapType.Amap;
        }
        return MapType.Google;
    }

    private static boolean isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            // e.g. the manifest lacks the Play services version entry
            return false;
        }
    }

    private static void dispatch(MapType type, Runnable amapRunnable, Runnable googleRunnable) {
        // Anything other than Google, including null, selects amapRunnable; a null runnable is
        // simply skipped.
        Runnable runnable = type == MapType.Google ? googleRunnable : amapRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    private static void undecided(Runnable amapRunnable, Runnable undecidedRunnable) {
        // undecidedRunnable takes precedence. Only when it is null does amapRunnable run, making
        // AMap the default.
        if (undecidedRunnable != null) {
            undecidedRunnable.run();
        } else if (amapRunnable != null) {
            amapRunnable.run();
        }
    }

    /**
     * Shared no-op helper for every path that finishes before getMapType returns.
     */
    private static final ILocationReleaseHelper NO_PENDING_REQUEST = new ILocationReleaseHelper() {
        @Override
        public void release() {
        }
    };

    /**
     * Waits on the main thread for the first fix of any enabled provider.
     */
    private static final class PendingFixRequest implements ILocationReleaseHelper, LocationListener, Runnable {
        private final LocationManager locationManager;
        private final Runnable amapRunnable;
        private final Runnable googleRunnable;
        private final Runnable undecidedRunnable;
        /**
         * Posts to the main looper, where location updates are also delivered, so the fix and the
         * timeout never run at the same time.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set by release. The first of a fix, the timeout or the caller's release wins, so at most
         * one outcome's runnable runs.
         */
        private boolean done;

        PendingFixRequest(LocationManager locationManager, List<String> providers,
                          Runnable amapRunnable, Runnable googleRunnable, Runnable undecidedRunnable) {
            this.locationManager = locationManager;
            this.amapRunnable = amapRunnable;
            this.googleRunnable = googleRunnable;
            this.undecidedRunnable = undecidedRunnable;
            boolean requested = false;
            for (String provider : providers) {
                try {
                    // Zero minimum time and distance ask for a fix as soon as one is available,
                    // delivered on the main looper. A provider that refuses is logged and skipped.
                    locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
                    requested = true;
                } catch (RuntimeException e) {
                    EsnLogger.w(TAG, "no updates from " + provider + ": " + e);
                }
            }
            // The timeout is armed only if at least one provider accepted. Otherwise the request
            // ends here and the undecided path runs inside the constructor.
            if (requested) {
                handler.postDelayed(this, FIX_TIMEOUT_MS);
            } else {
                done = true;
                undecided(amapRunnable, undecidedRunnable);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (done || location == null) {
                return;
            }
            // Stops the timeout and further updates before dispatching, so a later fix or the
            // timer finds done set and does nothing.
            release();
            dispatch(decide(location), amapRunnable, googleRunnable);
        }

        /** The fix timed out. */
        @Override
        public void run() {
            if (done) {
                return;
            }
            release();
            // A timeout is handled like having no position at all.
            undecided(amapRunnable, undecidedRunnable);
        }

        @Override
        public void release() {
            done = true;
            // removeCallbacks drops a pending timeout and removeUpdates stops further fixes. Both
            // do nothing when already done, so release can be repeated.
            handler.removeCallbacks(this);
            try {
                locationManager.removeUpdates(this);
            } catch (RuntimeException e) {
                EsnLogger.w(TAG, "removeUpdates failed: " + e);
            }
        }

        /**
         * These remaining LocationListener callbacks are unused. They are abstract on older
         * platform versions, so they must still be present.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
