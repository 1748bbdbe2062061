/*
 * Tests the message transport between a page and the app through WVJBWebViewClient, with the test
 * acting as the page. PageBridge opens the asset page, and ShadowWebView records the last
 * evaluated script and its callback so the test can answer as the page would. Page to app: a flush
 * signal, through GalnoVexJSBridge.call or a wvjbscheme URL, makes the client evaluate
 * _fetchQueue. The returned queue is dispatched to registered handlers, and each handler's answer
 * goes back as a responseId message. App to page: callHandler waits while a page is loading and
 * sends after onPageFinished with a callbackId. The page's answer to that id reaches the callback
 * once.
 */
package com.galnovex.cysatec.base.esn.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selrivo.youpu.attachment.GalnoVexJSBridge;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The bridge transport between a page and the app, on the page host's own WVJBWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WVJBTransportTest {

    /**
     * The asset page every test loads.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    /** What the page's queue gives back: evaluateJavascript hands a JS string result over as JSON text. */
    @SuppressWarnings("unchecked")
    private static void pageReturnsQueue(ShadowWebView web, JSONArray queue) {
        // Checks that the client asked for the queue, so the reply answers that request.
        // JSONObject.quote wraps the queue text as a JSON string literal, the form
        // evaluateJavascript gives string results in. idle() then lets the client handle it.
        assertEquals("WebViewJavascriptBridge._fetchQueue();", web.getLastEvaluatedJavascript());
        ((ValueCallback<String>) web.getLastEvaluatedJavascriptCallback()).onReceiveValue(JSONObject.quote(queue.toString()));
        PageBridge.idle();
    }

    @Test
    public void aPageMessageReachesItsHandlerAndTheAnswerGoesBackToThePage() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        WebView webView = page.fragment.getWebView();
        ShadowWebView web = shadowOf(webView);
        List<Object> received = new ArrayList<>();
        // Records each request's data and answers with an echo map, which reaches the page as
        // responseData.
        page.client().registerHandler("t7Echo", request -> {
            received.add(request.getObject());
            request.getCallback().callback(Collections.singletonMap("echo", ((JSONObject) request.getObject()).optString("text")));
        });

        // the page queues callHandler('t7Echo', {text:'hi'}, cb) and signals through its JavaScript interface
        JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", "t7Echo")
                .put("data", new JSONObject().put("text", "hi")).put("callbackId", "cb_1_1"));
        ((GalnoVexJSBridge) web.getJavascriptInterface("GalnoVexJSBridge"))
                .call("WebViewJavascriptBridge", "wvjbscheme://__WVJB_QUEUE_MESSAGE__", "flush");
        // Lets the flush signal be handled first, so the fetch has been evaluated before
        // pageReturnsQueue checks for it.
        PageBridge.idle();
        pageReturnsQueue(web, queue);

        assertEquals(1, received.size());
        assertEquals("hi", ((JSONObject) received.get(0)).getString("text"));
        // The answer's responseId must equal the callbackId cb_1_1 that the page queued.
        JSONObject answer = page.lastMessageToPage();
        assertNotNull("no answer went to the page", answer);
        assertEquals("cb_1_1", answer.getString("responseId"));
        assertEquals("hi", answer.getJSONObject("responseData").getString("echo"));

        // the hidden-iframe signal: the client keeps the wvjbscheme URL from loading and fetches the queue
        assertTrue(page.client().shouldOverrideUrlLoading(webView, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        // Here data is JSON text rather than an object. The handler still receives a JSONObject,
        // so the client parses string data.
        pageReturnsQueue(web, new JSONArray().put(new JSONObject().put("handlerName", "t7Echo")
                .put("data", "{\"text\":\"again\"}").put("callbackId", "cb_2_1")));
        assertEquals("again", ((JSONObject) received.get(1)).getString("text"));
        assertEquals("cb_2_1", page.lastMessageToPage().getString("responseId"));

        // a handler nobody registered gets no answer
        assertNull(page.send("t7NoSuchHandler", new JSONObject()));
    }

    @Test
    public void anAppCallReachesThePageAndThePageAnswerReachesTheCallback() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        WebView webView = page.fragment.getWebView();
        WVJBWebViewClient client = page.client();
        List<Object> answers = new ArrayList<>();

        // a new page is loading: the call waits until the page has the bridge
        client.onPageStarted(webView, PAGE, null);
        // The last script before the call. If callHandler evaluated anything while the page was
        // loading, the later comparison would fail.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        client.callHandler("t7PageHandler", new JSONObject().put("q", 1), answers::add);
        PageBridge.idle();
        assertEquals("sent before the page had the bridge", before, shadowOf(webView).getLastEvaluatedJavascript());
        // Finishing the page releases the held call.
        client.onPageFinished(webView, PAGE);
        PageBridge.idle();

        JSONObject call = page.lastMessageToPage();
        assertNotNull("the call never reached the page", call);
        assertEquals("t7PageHandler", call.getString("handlerName"));
        assertEquals(1, call.getJSONObject("data").getInt("q"));
        // The client generates the callbackId; the page's answer must carry it back.
        String callbackId = call.getString("callbackId");

        // the page answers through its queue
        JSONObject answer = new JSONObject().put("responseId", callbackId).put("responseData", new JSONObject().put("a", 2));
        // processQueueMessage takes the queue as JSON array text, as fetched from the page.
        client.processQueueMessage(new JSONArray().put(answer).toString());
        assertEquals(1, answers.size());
        assertEquals(2, ((JSONObject) answers.get(0)).getInt("a"));

        // an answer comes once: a repeat reaches no callback
        client.processQueueMessage(answer.toString());
        // A repeat sent as a bare object still adds nothing, so the callback was used up by the
        // first answer.
        assertEquals(1, answers.size());
    }
}
