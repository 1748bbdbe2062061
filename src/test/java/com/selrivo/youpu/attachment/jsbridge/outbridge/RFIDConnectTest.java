/*
 * Exercises rfidConnect and rfidDisconnect against Robolectric's Bluetooth shadows. Each test sets
 * the Zebra brand, grants the Bluetooth permissions and enables the adapter, then opens a page and
 * sends the call. The paired sled's RFCOMM socket is shadowed, so the test reads the commands the
 * app writes to it and feeds reader lines back in. Because the plug-in works on its own threads,
 * the private await polls the main looper until a message with the wanted key reaches the page.
 * The After method disconnects the process-wide RFIDManager instance so one test's reader does not
 * carry into the next.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.selrivo.youpu.attachment.jsbridge.outbridge.pda.RFIDManager;
import com.selrivo.youpu.testing.PageBridge;
import com.zebra.rfid.api3.RFIDReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * rfidConnect from a page on a Zebra handheld: the request goes to the RFID plug-in side
 * (RFIDReceiver/RFIDHandler), which connects the paired reader and starts an inventory; the
 * connection result is the bridge's answer, and tags the reader reads reach the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RFIDConnectTest {

    @After
    public void disconnect() {
        // the plug-in's reader handler lives as long as the process: leave it disconnected
        RFIDManager.Companion.getInstance().disConnect();
        PageBridge.idle();
    }

    @Test
    public void tagReadByReaderReachesPage() throws Exception {
        ShadowBuild.setBrand("Zebra");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice sled = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(sled).setName("RFD8500 123");
        // The sled is the only bonded device, so it is the one the connection is made to.
        shadowOf(adapter).setBondedDevices(Collections.singleton(sled));
        // The socket is created before the page opens, and the test relies on the app connecting
        // through this same shadowed socket (same device, SPP_UUID) to read its output and feed
        // its input.
        BluetoothSocket socket = sled.createRfcommSocketToServiceRecord(RFIDReader.SPP_UUID);

        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        page.send("rfidConnect", new JSONObject().put("callback", "onTags"));
        // the reader is connected on the plug-in's worker thread
        JSONObject answer = await(page, "responseId");
        assertEquals("0", answer.getString("error_code"));
        assertTrue(answer.getJSONObject("data").getBoolean("isConnected"));

        // the reader was told to start reading
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        // available() counts every byte the app has written so far, so the whole command is read
        // at once; only the inventory command should be there yet.
        byte[] command = new byte[sent.available()];
        sent.read(command);
        assertEquals("inventory\r\n", new String(command, StandardCharsets.US_ASCII));

        // the reader reports a tag: EPC, RSSI
        shadowOf(socket).getInputStreamFeeder().write("e2801160600002084c5a1b3f,-52\r\n".getBytes(StandardCharsets.US_ASCII));
        shadowOf(socket).getInputStreamFeeder().flush();
        // Waiting for handlerName works here because the previous last message was the connect
        // answer, which has no handlerName.
        JSONObject call = await(page, "handlerName");
        assertEquals("onTags", call.getString("handlerName"));
        JSONArray tags = call.getJSONObject("data").getJSONArray("tags");
        assertEquals(1, tags.length());
        assertEquals("E2801160600002084C5A1B3F", tags.getString(0));

        // rfidDisconnect stops the inventory, closes the link and answers once it is closed
        page.send("rfidDisconnect", new JSONObject());
        // The last message before this is the onTags call, which has no responseId, so this wait
        // cannot return the earlier connect answer.
        JSONObject closed = await(page, "responseId"); // the link is closed on the plug-in's thread
        assertEquals("0", closed.getString("error_code"));
        // The stream now holds only what was written after the inventory command, which should be
        // the abort command alone.
        byte[] abort = new byte[sent.available()];
        sent.read(abort);
        assertEquals("abort\r\n", new String(abort, StandardCharsets.US_ASCII));
    }

    @Test
    public void noPairedReaderAnswersNotConnected() throws Exception {
        ShadowBuild.setBrand("Zebra");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        page.send("rfidConnect", new JSONObject().put("callback", "onTags"));
        JSONObject answer = await(page, "responseId");
        assertEquals("0", answer.getString("error_code"));
        // With no bonded device the call still answers error_code "0", and the failure shows only
        // as isConnected false.
        assertFalse(answer.getJSONObject("data").getBoolean("isConnected"));
    }

    /**
     * Runs the main looper until the app sends the page a message with this key (an answer has
     * "responseId", a handler call "handlerName"); the RFID plug-in works on threads of its own.
     * Returns an answer's responseData, or the whole handler call.
     */
    private static JSONObject await(PageBridge page, String key) throws Exception {
        // Gives up after 20 s of real time, polling every 20 ms, and fails the test rather than
        // returning null.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            PageBridge.idle();
            JSONObject last = page.lastMessageToPage();
            if (last != null && last.has(key)) {
                // responseData is turned into text and parsed, so this works whether it arrived as
                // an object or as a string.
                return "responseId".equals(key) ? new JSONObject(last.get("responseData").toString()) : last;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + key + " message reached the page");
    }
}
