package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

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

/**
 * getLocationInfo from a page. Inside China (the device's fix in Beijing) MapManager picks AMap, and
 * the AMap client answers; it cannot locate here (its cloud is out of reach), so the page is told
 * that no location could be had. With the location permission refused the page gets 405.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocationInfoBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void insideChinaTheAMapClientAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9087);
        beijing.setLongitude(116.3975);
        beijing.setAccuracy(8f);
        beijing.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        PageAnswers.agreeToPrivacyTerms();

        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        JSONObject answer = PageAnswers.send(page, "getLocationInfo", PageAnswers.authorised("location-agent"));

        assertNotNull("the page got no answer", answer);
        assertEquals("1", answer.getString("error_code"));
        assertEquals(app.getString(com.selrivo.map.R.string.locate_fail), answer.getString("error_description"));
    }

    @Test
    public void locationPermissionRefusedAnswers405() throws Exception {
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        String callbackId = PageAnswers.post(page, "getLocationInfo", PageAnswers.authorised("location-agent"));
        ShadowActivity.PermissionsRequest request = null;
        for (int i = 0; i < 500 && request == null; i++) { // the auth check comes first
            PageBridge.idle();
            request = shadowOf(page.controller.get()).getLastRequestedPermission();
            Thread.sleep(20);
        }
        assertNotNull("no permission was asked for", request);

        page.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("405", PageAnswers.await(page, callbackId).getString("error_code"));
    }
}
