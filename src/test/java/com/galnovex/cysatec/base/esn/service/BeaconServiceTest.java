/*
 * Feeds two simulated iBeacon scan results to Robolectric's LE scanner, opens beacons through
 * BeaconManager, and runs the service that BeaconManager started. The main looper is then advanced
 * in 500 ms steps while StubServer is polled until the booth message for the nearer beacon is
 * posted. The test checks that the farther booth got no message, that the booth dialog shows over
 * the current screen, and that the booth lookup named both beacons by UUID, major and minor.
 */
package com.galnovex.cysatec.base.esn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.manager.BeaconManager;
import com.galnovex.cysatec.base.esn.util.ActivityLifecycleUtils;

import com.selrivo.youpu.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * BeaconService ranges the iBeacons around (privilin SDK over the LE scanner), asks the server
 * for their booths, and announces the closest booth within its trigger distance, with a dialog
 * over the screen the user is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest {

    /**
     * These 32 hex digits are the 16 UUID bytes written into each record; the server receives them
     * in hyphenated 8-4-4-4-12 form.
     */
    private static final String UUID_HEX = "FDA50693A4E24FB1AFCFC6EB07647825";
    /**
     * This is the StubServer.received key for the booth lookup request.
     */
    private static final String BOOTH_INFO = "POST /pub/v1/smartguide/device/config/iBeanCon";

    @BeforeClass
    public static void startServer() throws IOException {
        try {
            StubServer.start();
        } catch (BindException e) {
            // another helper's identical stand-in serves the port
        }
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void rangedBeaconsAnnounceClosestBoothInRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the adapter is enabled and any scan starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // two beacons of booths B7 (about 1 m away) and B8 (about 2 m), both within their 3 m
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(beacon(adapter, "C4:00:00:00:00:07", 7, -59));
        // -59 equals the measured power in each record, while -65 is 6 dB weaker, so this beacon
        // ranges as the farther one.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(beacon(adapter, "C4:00:00:00:00:08", 8, -65));

        // Robolectric makes a new Application for each test but keeps static state: follow this one's screens
        ReflectionHelpers.setStaticField(ActivityLifecycleUtils.class, "sRegistered", false);
        // This registers lifecycle tracking on this test's Application, so the screen built next
        // is seen as current.
        ActivityLifecycleUtils.init(app);
        // the user is on a screen of the app when the beacons are opened
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // openBeacon is expected to start BeaconService; its intent is then taken from the
        // application's shadow.
        BeaconManager.getInstance().openBeacon(screen, "pub-1");
        // Robolectric does not run started services on its own, so the service is built from the
        // recorded intent and driven through create and startCommand.
        ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String boothMessage = null;
        // the server is asked and answers on threads of their own: wait up to 20 s
        for (long end = System.currentTimeMillis() + 20000; boothMessage == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the scan interval
            Thread.sleep(50);
            // received returns null until that request has arrived.
            boothMessage = StubServer.received("POST /pub/v1/smartguide/booth/B7/message");
        }
        assertNotNull("booth B7 was not announced", boothMessage);
        // Booth B8 is also within its 3 m, so a missing message shows that only the nearest booth
        // is chosen.
        assertNull("only the closest booth is announced", StubServer.received("POST /pub/v1/smartguide/booth/B8/message"));
        // and shown over that screen
        Dialog booth = ShadowDialog.getLatestDialog();
        assertNotNull("no booth dialog", booth);
        assertTrue(booth.isShowing());
        // The dialog's context is a wrapper; its base context must be the screen, which shows the
        // dialog was attached to that activity.
        assertEquals(screen, ((ContextWrapper) booth.getContext()).getBaseContext());
        assertEquals("Booth 7", ((TextView) booth.findViewById(R.id.tv_booth_title)).getText().toString());

        // the booths were asked for by the beacons' ids
        JSONArray asked = new JSONArray(StubServer.received(BOOTH_INFO));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject b = asked.getJSONObject(i);
            // Joining UUID, major and minor into one string, and collecting them in a set, makes
            // the comparison independent of order.
            ids.add(b.getString("iBeaconUUID") + "/" + b.getString("major") + "/" + b.getString("minor"));
        }
        assertEquals(new HashSet<>(Arrays.asList("FDA50693-A4E2-4FB1-AFCF-C6EB07647825/10/7",
                "FDA50693-A4E2-4FB1-AFCF-C6EB07647825/10/8")), ids);
        // Destroying the service ends its lifecycle within this test.
        service.destroy();
    }

    /** An iBeacon advertisement of UUID_HEX, major 10, the given minor, measured power -59 dBm. */
    private static ScanResult beacon(BluetoothAdapter adapter, String address, int minor, int rssi) {
        // The 30-byte record is a 9-byte head, the UUID in bytes 9 to 24, major in 25 and 26,
        // minor in 27 and 28, and measured power in 29.
        byte[] record = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits is parsed into one byte.
            record[9 + i] = (byte) Integer.parseInt(UUID_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        // Major is big-endian: high byte 0 and low byte 10.
        record[25] = 0;
        record[26] = 10;
        // Minor is split big-endian as well; minor 7 gives 0x00 and 0x07.
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        // -59 is kept as a signed byte.
        record[29] = (byte) -59;
        // parseFromBytes is not public API, so it is called through reflection.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        return new ScanResult(adapter.getRemoteDevice(address), scanRecord, rssi, 0L);
    }
}
