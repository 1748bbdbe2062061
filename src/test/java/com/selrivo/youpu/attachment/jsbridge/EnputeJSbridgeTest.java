/*
 * Checks the Enpute sensor calls a page makes through PageBridge, judged by what the page gets
 * back and by what broadcasts go out. Each test sets the device brand with ShadowBuild before
 * opening the page. With "PAMS-4" the calls are answered; with "google" nothing is answered and no
 * PAMS action is broadcast. The scan test fills the shadow Bluetooth adapter with one result
 * beforehand, and the bind test reads the bound sensor and its connect state back.
 */
package com.selrivo.youpu.attachment.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.lanletix.barcode.manager.EnputeManager;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The Enpute (PAMS) sensor bridges: a page's command goes out as a broadcast to the plug-in side
 * (EnputeReceiver → EnputeServiceImpl), whose result broadcast comes back through
 * EnputePDAReceiver to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EnputeJSbridgeTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void releasePlugin() {
        // the plug-in's receiver is process-wide; each test has an application of its own
        EnputeManager.release(RuntimeEnvironment.getApplication());
    }

    @Test
    public void searchBleClientResultReachesPage() throws Exception {
        ShadowBuild.setBrand("PAMS-4");
        Application app = RuntimeEnvironment.getApplication();
        // Newer Android versions require these runtime permissions to scan and to read a device's
        // name.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice sensor = ShadowBluetoothDevice.newInstance("C4:7F:51:00:12:34");
        shadowOf(sensor).setName("EWG01P-1234");
        byte[] advertisement = {0x02, 0x01, 0x06};
        // parseFromBytes is hidden from the public SDK, so it is called through ReflectionHelpers.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, advertisement));
        // The shadow scanner hands this result, with RSSI -61 and timestamp 0, to the scan the
        // bridge starts.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(sensor, record, -61, 0L));

        PageBridge page = PageBridge.open(PAGE);
        // There is no direct answer: the result arrives later as a message whose handlerName is
        // the callback the page named.
        assertNull(page.send("searchBleClient", new JSONObject().put("callback", "onSensor").put("searchTime", 3000)));

        JSONObject call = page.lastMessageToPage();
        assertEquals("onSensor", call.getString("handlerName"));
        JSONObject found = call.getJSONObject("data");
        assertEquals("EWG01P-1234", found.getString("name"));
        assertEquals("C4:7F:51:00:12:34", found.getString("address"));
        assertEquals(-61, found.getInt("rssi"));
        // The raw advertisement bytes come back as hex pairs: 0x02, 0x01, 0x06 become "020106".
        assertEquals("020106", found.getString("scanRecord"));
    }

    @Test
    public void boundSensorIsAnsweredBack() throws Exception {
        ShadowBuild.setBrand("PAMS-4");
        PageBridge page = PageBridge.open(PAGE);

        // The address is sent padded and in lower case; NCCgetBindedSensor answers it trimmed and
        // in upper case.
        JSONObject bound = page.send("bindSensor", new JSONObject().put("address", " c4:7f:51:00:12:34 "));
        assertEquals("0", bound.getString("error_code"));

        JSONObject answer = page.send("NCCgetBindedSensor", new JSONObject());
        assertEquals("0", answer.getString("error_code"));
        // The data field arrives as a JSON string and is parsed a second time.
        assertEquals("C4:7F:51:00:12:34", new JSONObject(answer.getString("data")).getString("address"));

        // bound but not connected
        JSONObject status = page.send("getConnectStatus", new JSONObject());
        assertEquals("0", status.getString("error_code"));
        assertEquals(false, new JSONObject(status.getString("data")).getBoolean("isConnect"));
    }

    @Test
    public void notOnPdaNothingGoesOutAndNothingAnswers() throws Exception {
        ShadowBuild.setBrand("google");
        PageBridge page = PageBridge.open(PAGE);

        // A null result means the page got no answer at all.
        assertNull(page.send("getConnectStatus", new JSONObject()));
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The failure message names the offending action.
            assertTrue(sent.getAction(), !sent.getAction().startsWith("com.lanletix.barcode.pams."));
        }
    }
}
