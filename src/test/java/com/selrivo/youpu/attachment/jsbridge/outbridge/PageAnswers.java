/*
 * Helpers for tests whose bridge answers arrive after work off the main thread. post feeds a
 * handler call into the page's bridge client under a fresh callbackId, and await polls the main
 * looper until the last message to the page answers that id; send combines the two. startServer
 * and agreeToPrivacyTerms set up what such calls depend on, so they run before them.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import com.galnovex.mtl.WelcomeActivity;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.BindException;

/** Test support for bridges whose answer comes after work on other threads (the server's auth check, a worker). */
final class PageAnswers {

    private PageAnswers() {
    }

    /** Starts the server stand-in; while another test run holds its port, waits for it (at most 5 minutes). */
    static void startServer() throws Exception {
        // Each failed bind waits 500 ms and the attempt that reaches 600 rethrows, so 600 × 500 ms
        // gives the 5-minute limit.
        for (int attempt = 0; ; attempt++) {
            try {
                StubServer.start();
                return;
            } catch (BindException e) {
                if (attempt >= 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Shared by every call in the process, so each posted call gets a callbackId not used before:
     * t14_cb_1, t14_cb_2, and so on.
     */
    private static int nextId;

    /**
     * Sends handlerName(data) from the page, as PageBridge.send does, and waits (see await) for the
     * app's answer; null if none came.
     */
    static JSONObject send(PageBridge page, String handlerName, JSONObject data) throws Exception {
        return await(page, post(page, handlerName, data));
    }

    /** Sends handlerName(data) from the page without waiting; returns the call's callbackId. */
    static String post(PageBridge page, String handlerName, JSONObject data) throws Exception {
        String callbackId = "t14_cb_" + (++nextId);
        // The message has the shape of the page's own queued calls (handlerName, callbackId,
        // data), and await expects the app's answer to carry this callbackId as its responseId.
        page.client().processQueueMessage(new JSONObject().put("handlerName", handlerName)
                .put("callbackId", callbackId).put("data", data).toString());
        return callbackId;
    }

    /** The page's bridge-auth fields (JsBridgeAuth asks the server, whose stand-in grants them). */
    static JSONObject authorised(String agentId) throws Exception {
        return new JSONObject().put("agentId", agentId).put("signature", "signature").put("timeStamp", "1");
    }

    /**
     * The app's first start: the user agrees to the privacy terms on WelcomeActivity, and the app
     * runs what waits for that consent (AgreePrivacyReceiver).
     */
    static void agreeToPrivacyTerms() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Clicking agreeTv on the latest dialog stands for the user's agreement, and idle then
        // runs the work that was waiting on it.
        ShadowDialog.getLatestDialog().findViewById(com.galnovex.mtl.common.R.id.agreeTv).performClick();
        PageBridge.idle();
    }

    /** Waits for the answer to callbackId, up to 30 s of real time, running the main looper; null if none came. */
    static JSONObject await(PageBridge page, String callbackId) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            PageBridge.idle();
            JSONObject message = page.lastMessageToPage();
            // optString gives an empty string when responseId is missing, so handler calls and
            // answers to other ids never match and polling goes on.
            if (message != null && callbackId.equals(message.optString("responseId"))) {
                Object data = message.opt("responseData");
                // The answer's data may arrive as a JSON object or as its text, and text is parsed
                // so the caller gets a JSONObject either way.
                return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
            }
            Thread.sleep(20);
        }
        return null;
    }
}
