/*
 * Tests the continuous-location bridges, with Robolectric standing in for the system. The page
 * posts continuousLocationStart. startRequestedService takes the service intent the app asked for,
 * lists the service as running in ActivityManager, and creates and starts it; only then is the
 * start call answered. The first test feeds fixes through the device's location manager and reads
 * the latest back with continuousLocationGet. The second refuses the permission on the screen the
 * service opens, and checks that the service stops itself and the start call fails.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.selrivo.youpu.app.LocationPermissionActviity;
import com.selrivo.youpu.app.service.ContinuousGetLocationService;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

/**
 * continuousLocationStart starts the foreground ContinuousGetLocationService, which answers the
 * page; continuousLocationGet asks the running service (LocationRequestEvent) for the device's latest fix.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuousLocationBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's part: starts the service the bridge asked for, and lists it as running. */
    private ServiceController<ContinuousGetLocationService> startRequestedService() {
        // Idles first so the bridge's startService call has been made before the intent is taken
        // from the application shadow.
        PageBridge.idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(ContinuousGetLocationService.class.getName(), intent.getComponent().getClassName());
        // Puts the service in ActivityManager's running list, so any code that asks the system for
        // running services finds it there, as on a device.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ContinuousGetLocationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Built from the very intent the app sent, so the service sees the extras the bridge put
        // on it; startCommand(0, 1) passes no flags and a first start id.
        return Robolectric.buildService(ContinuousGetLocationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theStartedServiceRunsInTheForegroundAndAnswersTheMovingDevicesLatestFix() throws Exception {
        // Permissions and a cached GPS fix are set before the page opens, so no permission screen
        // is expected here, unlike in the second test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, GetLocationInfoBridgeTest.fix(31.23, 121.47, 50f));
        PageAnswers.agreeToPrivacyTerms();
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");

        String started = PageAnswers.post(page, "continuousLocationStart", new JSONObject());
        ContinuousGetLocationService service = startRequestedService().get();
        // The start call is answered only after the service has been created and started.
        assertEquals("0", PageAnswers.await(page, started).getString("error_code"));
        assertEquals(5, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // the service answers at once; no fix has come from the location client yet
        JSONObject answer = PageAnswers.send(page, "continuousLocationGet", new JSONObject());
        // Even with a last-known fix cached on the device, the answer here is 1.
        assertEquals("1", answer.getString("error_code"));

        // the device moves: the page gets the latest fix
        shadowOf(device).simulateLocation(GetLocationInfoBridgeTest.fix(31.2304, 121.4737, 10f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the client's update interval
        // Only this second simulated fix is expected back (31.24, 121.49, accuracy 6), checked
        // below with tight deltas.
        shadowOf(device).simulateLocation(GetLocationInfoBridgeTest.fix(31.2400, 121.4900, 6f));
        PageBridge.idle();
        JSONObject latest = PageAnswers.send(page, "continuousLocationGet", new JSONObject());
        assertEquals("0", latest.getString("error_code"));
        assertEquals(31.24, latest.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals(121.49, latest.getJSONObject("data").getDouble("longitude"), 1e-9);
        assertEquals(6.0, latest.getJSONObject("data").getDouble("accuracy"), 1e-6);
    }

    @Test
    public void withLocationRefusedTheServiceStopsAndThePageIsTold() throws Exception {
        // No permissions are granted here, unlike in the first test, so the service has to ask for
        // them.
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        String started = PageAnswers.post(page, "continuousLocationStart", new JSONObject());
        ServiceController<ContinuousGetLocationService> controller = startRequestedService();
        ContinuousGetLocationService service = controller.get();

        // the service asks for the permission on a screen of its own; the user refuses
        Intent asking = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationPermissionActviity.class.getName(), asking.getComponent().getClassName());
        ActivityController<LocationPermissionActviity> screen = Robolectric.buildActivity(LocationPermissionActviity.class, asking).setup();
        // The screen's last permission request is answered with two denials, one for each
        // permission it asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("1", PageAnswers.await(page, started).getString("error_code"));
        // The refusal both stops the service and finishes the permission screen;
        // controller.destroy then completes the service lifecycle.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(screen.get().isFinishing());
        controller.destroy(); // as the system does with a service that stopped itself
    }
}
