/*
 * Calls MapManager.getMapType with three callbacks that each only add a label to ran, so the list
 * shows which branch ran and how often. Fixes are injected through ShadowLocationManager, and
 * waits move on the main looper's virtual clock, so the timeout fires when idleFor reaches it
 * rather than in real time.
 */
package com.selrivo.youpu.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * MapManager.getMapType, on which getLocationInfo and the continuous-location service choose their
 * location client: the choice follows the device's position (Robolectric's LocationManager).
 */
@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh list per test, since JUnit makes a new instance for each test method.
     */
    private final List<String> ran = new ArrayList<>();

    private MapManager.ILocationReleaseHelper chooseMap() {
        return MapManager.getMapType(true, () -> ran.add("amap"), () -> ran.add("google"), () -> ran.add("undecided"));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void idleFor(long ms) {
        // Runs whatever the paused main looper has due within ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void withoutAKnownPositionTheFirstFixDecidesOrTheWaitRunsOut() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locationManager = shadowOf(system);

        chooseMap();
        idleFor(100);
        assertEquals("waits for a fix", new ArrayList<String>(), ran);
        // a fix outside China: without Google Play services on the device AMap is used all the same
        locationManager.simulateLocation(fix(48.8566, 2.3522));
        idleFor(100);
        assertEquals(List.of("amap"), ran);

        ran.clear();
        // The fix above may have set a last known location, so every provider's is cleared; the
        // next request must then wait for a fix, and the timeout decides.
        for (String provider : system.getAllProviders()) {
            locationManager.setLastKnownLocation(provider, null);
        }
        chooseMap();
        idleFor(MapManager.FIX_TIMEOUT_MS);
        assertEquals(List.of("undecided"), ran);

        ran.clear();
        MapManager.ILocationReleaseHelper pending = chooseMap();
        // Released before the fix in China and before the timeout, so neither may run a callback
        // afterwards.
        pending.release();
        locationManager.simulateLocation(fix(39.9087, 116.3975));
        idleFor(MapManager.FIX_TIMEOUT_MS);
        assertEquals("a released request decides nothing", new ArrayList<String>(), ran);
    }

    @Test
    public void withoutLocationPermissionTheChoiceIsLeftUndecided() {
        // No permission is granted here, so the answer comes at once, without idling.
        chooseMap();
        assertEquals(List.of("undecided"), ran);
        ran.clear();
        // With no undecided callback given, the no-permission case falls back to the AMap
        // callback.
        MapManager.getMapType(true, () -> ran.add("amap"), () -> ran.add("google"), null);
        assertEquals(List.of("amap"), ran);
    }
}
