/*
 * onCreate reads the radius and start point from the intent, falls back to the newest last-known
 * fix of any location provider, fills the two edit fields and starts an address lookup. confirm
 * parses the fields. If they equal the coordinates of the last address shown it returns at once;
 * otherwise it starts a new lookup and finishWith runs from that lookup's callback. addressRequest
 * ties each callback to its request, so a late answer to an older lookup never overwrites a newer
 * one.
 */
package com.selrivo.youpu.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.selrivo.map.R;
import com.selrivo.youpu.manager.MapManager;

import java.util.Locale;

/**
 * Picks a place: starts at the point the page passed (or at the device's last known position), lets
 * the user change the coordinates, shows the address found for them and returns addrstr, latitude,
 * longitude and zoom (a map zoom level that shows the search radius) with RESULT_OK. Back or cancel
 * returns RESULT_CANCELED without data.
 */
public class MapChooseActivity extends MFragmentActivity {

    /**
     * Extras the caller sets; the radius is in metres, which is how zoomFor uses it.
     */
    public static final String EXTRA_RADIUS = "option_radius";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";

    public static final String RESULT_ADDRESS = "addrstr";
    public static final String RESULT_LATITUDE = "latitude";
    public static final String RESULT_LONGITUDE = "longitude";
    public static final String RESULT_ZOOM = "zoom";

    /** Street level, used when no search radius was given. */
    static final int DEFAULT_ZOOM = 16;

    private EditText latitudeEdit;
    private EditText longitudeEdit;
    private TextView addressView;

    /**
     * Never negative; 0 means no radius, and zoomFor then returns DEFAULT_ZOOM.
     */
    private int searchRadius;
    /** Coordinates the shown address belongs to; NaN while none. */
    private double addressLatitude = Double.NaN;
    private double addressLongitude = Double.NaN;
    private String address;
    /** Counts address requests, so that only the answer to the newest one is shown. */
    private int addressRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_choose);
        latitudeEdit = findViewById(R.id.map_choose_latitude);
        longitudeEdit = findViewById(R.id.map_choose_longitude);
        addressView = findViewById(R.id.map_choose_address);
        latitudeEdit.setHint(R.string.map_latitude);
        longitudeEdit.setHint(R.string.map_longitude);
        findViewById(R.id.map_choose_confirm).setOnClickListener(v -> confirm());
        findViewById(R.id.map_choose_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        Intent intent = getIntent();
        searchRadius = Math.max(0, intent.getIntExtra(EXTRA_RADIUS, 0));
        // NaN defaults mark a missing extra, so isValid rejects it and the last known position is
        // tried instead.
        double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, Double.NaN);
        double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, Double.NaN);
        if (!isValid(latitude, longitude)) {
            Location last = lastKnownLocation();
            if (last != null) {
                latitude = last.getLatitude();
                longitude = last.getLongitude();
            }
        }
        // With neither valid extras nor a known position, the fields stay empty and no lookup
        // starts.
        if (isValid(latitude, longitude)) {
            latitudeEdit.setText(format(latitude));
            longitudeEdit.setText(format(longitude));
            // false: at start the address is only shown, because the user has not chosen yet.
            findAddress(latitude, longitude, false);
        }
    }

    private void confirm() {
        double latitude = parse(latitudeEdit);
        double longitude = parse(longitudeEdit);
        // The error goes on the latitude field when latitude is missing or out of range; otherwise
        // longitude is the bad value.
        if (!isValid(latitude, longitude)) {
            (Double.isNaN(latitude) || Math.abs(latitude) > 90 ? latitudeEdit : longitudeEdit)
                    .setError(getString(R.string.map_coordinate_invalid));
            return;
        }
        // Exact equality with the coordinates of the shown address; NaN never compares equal, so
        // before any answer has arrived this always starts a lookup. Editing 30.000000 to
        // 30.000001 also starts one.
        if (latitude == addressLatitude && longitude == addressLongitude) {
            finishWith(latitude, longitude, address);
        } else {
            findAddress(latitude, longitude, true);
        }
    }

    /**
     * Looks the address up with the map service of that position; shows it, and returns the
     * choice when finishAfter is set.
     */
    private void findAddress(final double latitude, final double longitude, final boolean finishAfter) {
        // Pre-increment: any callback still pending from an earlier call now holds a smaller
        // number than addressRequest and is dropped.
        final int request = ++addressRequest;
        // Clears the old address, so it is never shown beside new coordinates.
        addressView.setText(null);
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // getMapTypeAt chooses the map service for this position, and the answer comes back
        // through the callback.
        MapManager.getAddress(MapManager.getMapTypeAt(latitude, longitude), location, new ICallback<String>() {
            @Override
            public void onResult(String result) {
                // Drops the answer when a newer lookup has started or the screen is closing.
                if (request != addressRequest || isFinishing()) {
                    return;
                }
                // Storing these coordinates lets confirm on unchanged fields finish without
                // another lookup.
                addressLatitude = latitude;
                addressLongitude = longitude;
                address = result;
                addressView.setText(result);
                if (finishAfter) {
                    finishWith(latitude, longitude, result);
                }
            }
        });
    }

    private void finishWith(double latitude, double longitude, String addr) {
        Intent data = new Intent();
        // A null address becomes "", so the caller always receives a string.
        data.putExtra(RESULT_ADDRESS, addr == null ? "" : addr);
        data.putExtra(RESULT_LATITUDE, latitude);
        data.putExtra(RESULT_LONGITUDE, longitude);
        data.putExtra(RESULT_ZOOM, zoomFor(searchRadius, latitude));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The largest web-map zoom level (3 to 19) at which a circle of radius metres fits across the
     * screen width; DEFAULT_ZOOM without a radius.
     */
    int zoomFor(int radius, double latitude) {
        if (radius <= 0) {
            return DEFAULT_ZOOM;
        }
        // At least 1 pixel, so the division below never divides by zero.
        int widthPixels = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        // The circle's diameter spans the width. For example, radius 1000 m on 1080 px gives about
        // 1.852 m per pixel.
        double metresPerPixel = 2.0 * radius / widthPixels;
        // at zoom z a web-map pixel covers 156543.03392 * cos(latitude) / 2^z metres
        double zoom = Math.log(156543.03392 * Math.cos(Math.toRadians(latitude)) / metresPerPixel) / Math.log(2);
        // Floors the value and clamps it to 3..19, so 16.37 becomes 16. Near the poles the cosine
        // approaches 0, the logarithm falls far below 3, and the result is clamped to 3.
        return (int) Math.max(3, Math.min(19, Math.floor(zoom)));
    }

    private Location lastKnownLocation() {
        Context context = getApplicationContext();
        // Without either location permission it returns null before touching LocationManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        try {
            // getProviders(false) lists providers whether enabled or not; the fix with the latest
            // time wins.
            for (String provider : locationManager.getProviders(false)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure of the provider calls, such as a SecurityException, yields null.
            return null;
        }
        return newest;
    }

    private static double parse(EditText edit) {
        // Blank or unparseable text becomes NaN, which isValid rejects.
        String text = edit.getText() == null ? "" : edit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean isValid(double latitude, double longitude) {
        // Both ranges include their bounds: latitude -90..90, longitude -180..180.
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    private static String format(double value) {
        // Locale.US keeps a dot as the decimal separator, so parse can read the text back; six
        // decimals.
        return String.format(Locale.US, "%.6f", value);
    }
}
