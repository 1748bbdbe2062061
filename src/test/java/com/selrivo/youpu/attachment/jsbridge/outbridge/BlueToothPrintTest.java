/*
 * Drives the page bridge's Bluetooth handlers on a Robolectric page and checks which bytes reach
 * the printer's shadowed RFCOMM socket. setUp grants the permissions, turns the adapter on and
 * keeps the socket made for the printer address, so each test can read what was written to it
 * through the shadow's output-stream sink. Calls answered from the printer link's own threads go
 * through sendAndAwait, which polls the page's last message. Calls that need the user to answer
 * the turn-on screen go through answerTurnOn. tearDown releases the app-wide link in
 * UtlsTools.bluetoothPrint so one test's connection does not carry into the next.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.selrivo.youpu.bluetooth.BTService;
import com.selrivo.youpu.testing.PageBridge;
import com.selrivo.youpu.util.UtlsTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Bluetooth printing from a page: blueToothConnect opens the printer link (BluetoothPrint →
 * BTService over an RFCOMM socket), blueToothPrint sends the content as printer bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothPrintTest {

    /**
     * The same address names the device whose socket is read and is sent to the page as
     * deviceIndentify.
     */
    private static final String PRINTER = "00:11:22:AA:BB:CC";

    private Application app;
    private BluetoothSocket socket;
    private PageBridge page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both runtime permissions are granted up front so connect and scan do not stop to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter starts enabled so connecting does not open the turn-on screen; the last test
        // switches it off itself.
        shadowOf(adapter).setEnabled(true);
        // Made with BTService.SPP_UUID for the printer address; its shadow sink is where the
        // asserted bytes are read from.
        socket = adapter.getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(BTService.SPP_UUID);
        page = PageBridge.open("file:///android_asset/www/index.html");
    }

    @After
    public void tearDown() {
        // the printer link is kept app-wide; the page's connect bridge lets it go when released
        if (UtlsTools.bluetoothPrint != null) {
            // onDestroy runs before the field is cleared, and only when a test actually connected;
            // otherwise the field is already null and nothing happens.
            UtlsTools.bluetoothPrint.onDestroy(app);
            UtlsTools.bluetoothPrint = null;
        }
    }

    @Test
    public void printedTextReachesPrinterAsBytes() throws Exception {
        // Connecting answers later, from the link's threads, so a plain send could return null;
        // "0" is the success code used throughout.
        assertEquals("0", sendAndAwait("blueToothConnect", new JSONObject().put("deviceIndentify", PRINTER)).getString("error_code"));

        // The content is a JSON array passed as a string; the customText item's value is itself a
        // JSON object serialised to a string, carrying value, size and align.
        JSONArray content = new JSONArray()
                .put(new JSONObject().put("type", "txt").put("value", "Order 42\n"))
                .put(new JSONObject().put("type", "customText").put("value",
                        new JSONObject().put("value", "Total 9.90\n").put("size", "large").put("align", "center").toString()));
        // printNum 1 asks for a single copy, so the bytes below appear once.
        JSONObject printed = sendAndAwait("blueToothPrint", new JSONObject().put("printNum", 1).put("content", content.toString()));
        assertEquals("0", printed.getString("error_code"));

        // Expected length is 2 + 9 ("Order 42\n") + 6 + 11 ("Total 9.90\n") + 2 = 30 bytes,
        // compared as a whole, order included.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, '@'});                   // reset before the page
        expected.write("Order 42\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(new byte[]{0x1B, 'a', 1, 0x1D, '!', 0x11}); // centred, double width and height
        expected.write("Total 9.90\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(new byte[]{0x1B, '@'});                   // back to defaults
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() gives the number of bytes written to the socket so far, so one read takes
        // everything that was printed.
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertArrayEquals(expected.toByteArray(), sent);
    }

    @Test
    public void aPrintAskedForWhileOneIsPrintingIsRefusedAndLeavesItsCopiesAlone() throws Exception {
        assertEquals("0", sendAndAwait("blueToothConnect", new JSONObject().put("deviceIndentify", PRINTER)).getString("error_code"));
        // post returns the callback id without waiting, which leaves the two-copy job running
        // while the second request is made.
        String first = PageAnswers.post(page, "blueToothPrint",
                new JSONObject().put("printNum", 2).put("content", "[{\"type\":\"txt\",\"value\":\"A\\n\"}]"));
        // asked for while the first waits between its two copies
        assertEquals("1", page.send("blueToothPrint",
                new JSONObject().put("printNum", 1).put("content", "[{\"type\":\"txt\",\"value\":\"B\\n\"}]")).getString("error_code"));
        // The first job still ends in success after the second was refused.
        assertEquals("0", PageAnswers.await(page, first).getString("error_code"));

        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        // Six bytes: one reset and then "A\n" twice; no 'B' means the refused request wrote
        // nothing.
        assertArrayEquals(new byte[]{0x1B, '@', 'A', '\n', 'A', '\n'}, sent);
    }

    @Test
    public void printWithoutPrinterConnectedAnswersFailure() throws Exception {
        // This one object is reused, and each put replaces printNum, so the three requests differ
        // only in their copy count.
        JSONObject content = new JSONObject().put("content", "[{\"type\":\"txt\",\"value\":\"x\"}]");
        // no printer connected yet
        assertEquals("1", page.send("blueToothPrint", content.put("printNum", 1)).getString("error_code"));
        // no copies asked for
        assertEquals("400", page.send("blueToothPrint", content.put("printNum", 0)).getString("error_code"));

        // the printer cannot be reached (its socket cannot connect): connecting fails, and
        // printing still answers failure
        socket.close();
        // With the socket closed before connecting, the connection fails and the answer is "1".
        assertEquals("1", sendAndAwait("blueToothConnect", new JSONObject().put("deviceIndentify", PRINTER)).getString("error_code"));
        assertEquals("1", page.send("blueToothPrint", content.put("printNum", 1)).getString("error_code"));
        // Nothing was written, so the sink is still empty.
        assertEquals(0, shadowOf(socket).getOutputStreamSink().available());
    }

    @Test
    public void withBluetoothOffBothCallsAnswerWhenTheUserAllowsOrRefusesTurningItOn() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter off, both getBlueToothState and blueToothScan must first ask the user
        // to turn Bluetooth on.
        shadowOf(adapter).setEnabled(false);

        // Refusing leaves state false, while allowing reports true, so the answer follows the
        // user's choice rather than the adapter's state.
        String asked = PageAnswers.post(page, "getBlueToothState", new JSONObject());
        answerTurnOn(Activity.RESULT_CANCELED);
        assertFalse(PageAnswers.await(page, asked).getJSONObject("data").getBoolean("state"));
        asked = PageAnswers.post(page, "getBlueToothState", new JSONObject());
        answerTurnOn(Activity.RESULT_OK);
        assertTrue(PageAnswers.await(page, asked).getJSONObject("data").getBoolean("state"));

        asked = PageAnswers.post(page, "blueToothScan", new JSONObject().put("registerFunc", "onDevices"));
        answerTurnOn(Activity.RESULT_CANCELED);
        // A refused turn-on makes a scan answer 405.
        assertEquals("405", PageAnswers.await(page, asked).getString("error_code"));
        // allowed: Bluetooth comes on and the printer paired before is listed
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        // BluetoothClass is built through ReflectionHelpers with the imaging major class, which
        // the bonded printer then carries.
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The callback id is not kept: the list arrives as a call of the registered onDevices
        // handler, not as the call's own answer.
        PageAnswers.post(page, "blueToothScan", new JSONObject().put("registerFunc", "onDevices"));
        // The adapter is switched on before the OK result arrives, so the code sees Bluetooth on
        // when it lists paired devices.
        shadowOf(adapter).setEnabled(true);
        answerTurnOn(Activity.RESULT_OK);
        // the call is answered, then the list goes to the page's handler
        PageBridge.idle();
        JSONObject listed = page.lastMessageToPage();
        assertEquals("onDevices", listed.getString("handlerName"));
        assertEquals(PRINTER, new JSONObject(listed.getString("data")).getJSONArray("peripheralArray")
                .getJSONObject(0).getString("deviceIndentify"));
    }

    /** The user answers the system screen that asks to turn Bluetooth on. */
    private void answerTurnOn(int resultCode) throws Exception {
        // The result is delivered to the activity hosting the page, the one that started the
        // turn-on screen.
        ShadowActivity host = shadowOf(page.controller.get());
        // The screen is started after asynchronous work, so the main looper is idled up to 100
        // times until a started activity is waiting.
        for (int i = 0; i < 100 && host.peekNextStartedActivityForResult() == null; i++) {
            PageBridge.idle();
        }
        ShadowActivity.IntentForResult turnOn = host.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, turnOn.intent.getAction());
        // The result is fed back against the same intent, which lets the code match it to its own
        // request.
        host.receiveResult(turnOn.intent, resultCode, null);
    }

    /** Sends a bridge call whose answer comes from the printer link's own threads, and waits for it. */
    private JSONObject sendAndAwait(String handler, JSONObject data) throws Exception {
        // A text snapshot of the last message separates a new answer from an older one;
        // String.valueOf turns a missing message into "null".
        String before = String.valueOf(page.lastMessageToPage());
        JSONObject answer = page.send(handler, data);
        // Waits up to 20 s in steps of 20 ms (about 1000 rounds) for an answer that the send did
        // not return directly.
        for (long end = System.currentTimeMillis() + 20000; answer == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            PageBridge.idle();
            JSONObject last = page.lastMessageToPage();
            // Only a message that has a responseId and differs from the snapshot counts as this
            // call's answer.
            if (last != null && last.has("responseId") && !last.toString().equals(before)) {
                // responseData is turned into a string and parsed again, so it is accepted whether
                // it holds a string or a JSON object.
                answer = new JSONObject(last.get("responseData").toString());
            }
        }
        if (answer == null) {
            throw new AssertionError("no answer to " + handler);
        }
        return answer;
    }
}
