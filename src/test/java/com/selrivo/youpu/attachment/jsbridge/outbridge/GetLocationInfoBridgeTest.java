/*
 * Checks the getLocationInfo bridge and the WebView's geolocation prompt on pages opened through
 * PageBridge. A stub server started once for the class answers the auth check that comes before
 * the location work. The tests post the call with PageAnswers.authorised and then idle the main
 * looper in bounded loops until the code has reached its next step, a registered GPS listener or a
 * permission request, before the device side is driven. fix builds GPS locations stamped with the
 * current time.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.view.CustomDialog;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * getLocationInfo from a page. Inside China (the device's fix in Beijing) MapManager picks AMap, whose
 * client locates through the device: the page gets the device's fix. With the location permission
 * refused the page gets 405. A web page's own request for the location is put to the user first.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocationInfoBridgeTest {

    /**
     * One stub server serves every test in the class and is stopped after the last one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void insideChinaThePageGetsTheDevicesFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so no permission request gets in the way of this
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The cached fix (39.90, 116.40, 50 m) differs from the simulated one, so the asserted
        // values show the answer came from the fresh fix.
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.90, 116.40, 50f));
        PageAnswers.agreeToPrivacyTerms();

        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        String callbackId = PageAnswers.post(page, "getLocationInfo", PageAnswers.authorised("location-agent"));
        // the client asks the device for fresh fixes (not its cached one), and gets the next
        for (int i = 0; i < 500 && shadowOf(device).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            // Up to 500 rounds of idle plus 20 ms, about 10 s, until a listener is registered on
            // the GPS provider.
            PageBridge.idle(); // the auth check comes first
            Thread.sleep(20);
        }
        // Delivered to the listeners registered on the GPS provider.
        shadowOf(device).simulateLocation(fix(39.9087, 116.3975, 8f));
        JSONObject answer = PageAnswers.await(page, callbackId);

        assertNotNull("the page got no answer", answer);
        assertEquals("0", answer.getString("error_code"));
        JSONObject data = answer.getJSONObject("data");
        // Latitude and longitude must match the simulated fix to 1e-9, and accuracy the 8 m it
        // carried.
        assertEquals(39.9087, data.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, data.getDouble("longitude"), 1e-9);
        assertEquals(8.0, data.getDouble("accuracy"), 1e-6);
        assertTrue("the client still locates", shadowOf(device).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** A GPS fix of the device. */
    static Location fix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // The fix carries the current wall-clock time and the current time since boot.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void locationPermissionRefusedAnswers405() throws Exception {
        // No location permission is granted here, so the bridge has to request it.
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        String callbackId = PageAnswers.post(page, "getLocationInfo", PageAnswers.authorised("location-agent"));
        ShadowActivity.PermissionsRequest request = null;
        // Same bounded wait: the request appears only after the auth check has passed.
        for (int i = 0; i < 500 && request == null; i++) { // the auth check comes first
            PageBridge.idle();
            request = shadowOf(page.controller.get()).getLastRequestedPermission();
            Thread.sleep(20);
        }
        assertNotNull("no permission was asked for", request);

        // Denials are given for two permissions, matching the two requested, and are sent back
        // under the request's own code.
        page.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("405", PageAnswers.await(page, callbackId).getString("error_code"));
    }

    @Test
    public void aWebPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        // The chrome client is taken from the page's WebView, and its prompt is called directly as
        // a web page would trigger it.
        WebChromeClient chrome = shadowOf(page.fragment.getWebView()).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Each answer is recorded as "origin allow", so the list shows what the page was granted
        // and in what order.
        GeolocationPermissions.Callback geolocation = (origin, allow, retain) -> answers.add(origin + " " + allow);

        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", geolocation);
        CustomDialog asked = (CustomDialog) ShadowDialog.getLatestDialog();
        // Nothing is recorded until the user presses a button in the dialog.
        assertTrue("the page got the location without asking", answers.isEmpty());
        // The dialog message names the origin that asks.
        assertTrue(((TextView) asked.findViewById(R.id.dialog_message)).getText().toString().contains("https://maps.example"));
        assertTrue(asked.findViewById(R.id.dialog_negative).performClick());
        assertEquals("[https://maps.example false]", answers.toString());

        // Each prompt opens a new dialog; allowing it records true as the second answer.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", geolocation);
        CustomDialog again = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked != again && again.findViewById(R.id.dialog_positive).performClick());
        assertEquals("https://maps.example true", answers.get(1));
    }
}
