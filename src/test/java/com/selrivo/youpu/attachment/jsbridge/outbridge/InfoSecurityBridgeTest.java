/*
 * Checks the page's encryptData and decryptData bridge calls end to end against StubServer, which
 * runs once for the whole class and records the auth request the bridge sends. Each test opens its
 * own page, sends the signature fields plus data through call, and reads error_code and
 * data.result from the answer.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's encryptData / decryptData calls: JsBridgeManager authenticates the page's agent with
 * the server, then InfoEncodeBridge / InfoDecodeBridge run AES on the data and answer the page.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoSecurityBridgeTest {

    private PageBridge page;
    /**
     * Counts the calls made in this test. JUnit builds a new instance for each test method, so the
     * count starts at zero with every freshly opened page.
     */
    private int sent;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aPageGetsBackWhatItEncrypted() throws Exception {
        page = PageBridge.open("file:///android_asset/www/index.html");
        // Mixed CJK and ASCII text, so the round trip also shows that non-ASCII characters
        // survive; the digits are then looked for in the cipher text.
        String plain = "工号 0042; pin=1234";

        JSONObject encrypted = call("encryptData", signed().put("data", plain));
        assertEquals("0", encrypted.getString("error_code"));
        // This cipher text goes back unchanged to decryptData below, so the two calls must share
        // one key for the final equality to hold.
        String cipher = encrypted.getJSONObject("data").getString("result");
        assertFalse(cipher.isEmpty());
        assertFalse(cipher.contains("1234"));
        // the page's agent went to the server's check
        JSONObject auth = new JSONObject(StubServer.received("POST /esnapp/mobile/js/auth"));
        assertEquals("agent-7", auth.getString("agentId"));

        JSONObject decrypted = call("decryptData", signed().put("data", cipher));
        assertEquals("0", decrypted.getString("error_code"));
        assertEquals(plain, decrypted.getJSONObject("data").getString("result"));
    }

    @Test
    public void badInputIsRefusedWithItsOwnCode() throws Exception {
        page = PageBridge.open("file:///android_asset/www/index.html");
        // text that is no cipher text of this key: decryption fails
        JSONObject notCipher = call("decryptData", signed().put("data", "bm90IGEgY2lwaGVy"));
        assertEquals("1", notCipher.getString("error_code"));
        // nothing to encrypt
        JSONObject empty = call("encryptData", signed());
        // A call with only the signature fields and no data key gets 400, which is apart from the
        // 1 that a failed decryption gives.
        assertEquals("400", empty.getString("error_code"));
    }

    private static JSONObject signed() throws Exception {
        // These are fixed signature fields; the agentId here is the value the auth assertion
        // expects the server to have received.
        return new JSONObject().put("agentId", "agent-7").put("signature", "sig").put("timeStamp", "1700000000");
    }

    /** The page's call; the agent check goes to the server first, so the answer may come later. */
    private JSONObject call(String handler, JSONObject data) throws Exception {
        // A non-null result is an answer that came back at once; null means the handler answers
        // later under a callback id.
        JSONObject answer = page.send(handler, data);
        // Incremented on every call, answered or not, so the n-th call of a test always looks for
        // the id test_cb_n.
        String callbackId = "test_cb_" + (++sent);
        // Polls at most 100 times, 20 ms apart (about two seconds), and stops as soon as an answer
        // turns up.
        for (int i = 0; answer == null && i < 100; i++) {
            Thread.sleep(20);
            answer = page.answer(callbackId);
        }
        assertNotNull(handler + " got no answer", answer);
        return answer;
    }
}
