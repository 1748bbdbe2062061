/*
 * Plays the page's side of the JavaScript bridge without running any script. in reports the page
 * as loaded so the bridge starts, and send feeds a message straight to the client's
 * processQueueMessage. answer reads the app's replies back out of the JavaScript the Robolectric
 * WebView was last asked to evaluate. Each step idles the main looper so work the app posts runs
 * before the next check.
 */
package com.selrivo.youpu.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A web page as the app hosts it, for tests: WebBrowserActivity with its WebBrowserFragment, whose
 * WVJBWebViewClient carries the bridges. send() delivers a message the way the page's script does and
 * returns what the app answers to the page.
 */
public final class PageBridge {
    public final ActivityController<? extends FragmentActivity> controller;
    public final WebBrowserFragment fragment;
    /**
     * Gives each send its own callbackId (test_cb_1, test_cb_2 and so on), which answer matches
     * against responseId.
     */
    private int nextId;

    private PageBridge(ActivityController<? extends FragmentActivity> controller, String fragmentTag) {
        this.controller = controller;
        this.fragment = (WebBrowserFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
    }

    public static PageBridge open(String url) {
        Intent intent = new Intent().putExtra("url", url);
        // setup takes the activity through create, start and resume, so the fragment is attached
        // before in looks it up by tag.
        ActivityController<WebBrowserActivity> controller = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup();
        idle();
        return in(controller, "web_browser_fragment", url);
    }

    /** The page of the WebBrowserFragment tagged fragmentTag in another screen (set up), once it has loaded url. */
    public static PageBridge in(ActivityController<? extends FragmentActivity> controller, String fragmentTag, String url) {
        PageBridge page = new PageBridge(controller, fragmentTag);
        // the page has finished loading: its bridge script is in, and queued calls go out
        page.client().onPageFinished(page.fragment.getWebView(), url);
        idle();
        return page;
    }

    public WVJBWebViewClient client() {
        return fragment.getWebViewClient();
    }

    /** Sends handlerName(data) from the page and returns the app's answer, or null if none came. */
    public JSONObject send(String handlerName, JSONObject data) {
        String callbackId = "test_cb_" + (++nextId);
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId);
            if (data != null) {
                message.put("data", data);
            }
            client().processQueueMessage(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(callbackId);
    }

    /** Waits (5 s on the main looper's clock, and half a second of real time for other threads) for the answer to callbackId. */
    public JSONObject answer(String callbackId) {
        // Each of the 50 tries idles 100 ms of looper time, 5 s in all. All but the first also
        // sleep 10 ms of real time, 490 ms in all, so replies from worker threads have time to
        // land.
        for (int i = 0; i < 50; i++) {
            if (i > 0) {
                sleep(10);
            }
            idle();
            JSONObject message = lastMessageToPage();
            // Only the most recent script is examined, so the reply must be the last thing sent to
            // the page to be found.
            if (message != null && callbackId.equals(message.optString("responseId"))) {
                Object data = message.opt("responseData");
                try {
                    // An object is returned as is, and a missing value gives an empty object.
                    // Anything else is parsed from its text, and text that is no JSON object also
                    // gives an empty object.
                    return data instanceof JSONObject ? (JSONObject) data
                            : data == null ? new JSONObject() : new JSONObject(data.toString());
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }
        }
        return null;
    }

    /** The last message the app sent into the page (an answer, or a call of a page handler). */
    public JSONObject lastMessageToPage() {
        String js = shadowOf(fragment.getWebView()).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        try {
            // The argument is a quoted string literal holding the message's JSON. JSONTokener
            // reads it as a string, undoing its escapes, and that text is then parsed as the
            // message. Cutting at the last ')' keeps any ')' inside it.
            String literal = js.substring(prefix.length(), js.lastIndexOf(')'));
            return new JSONObject((String) new org.json.JSONTokener(literal).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; polling then goes on.
            Thread.currentThread().interrupt();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
