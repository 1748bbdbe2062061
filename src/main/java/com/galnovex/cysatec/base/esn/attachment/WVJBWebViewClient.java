/*
 * Keeps the two directions of the bridge in step. From page to app, a signal reaches
 * flushMessageQueue, and the fetched JSON goes through decodeJavascriptResult and
 * processQueueMessage to processMessage. processMessage either completes a waiting entry in
 * responseCallbacks or runs a registered handler. From app to page, callHandler and
 * PageResponseCallback build a message and hand it to queueMessage, which holds it in
 * startupMessageQueue while the page lacks the bridge and otherwise sends it with dispatchMessage.
 * onPageStarted and onPageFinished open and drain that queue under the object's lock, and every
 * script runs on the main thread through executeJavascript.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The JavaScript bridge between a page and the app (the WebViewJavascriptBridge protocol).
 *
 * <p>When a page finishes loading, the client injects a small script that defines
 * {@code window.WebViewJavascriptBridge} with {@code registerHandler}, {@code callHandler},
 * {@code send} and {@code init}. A page call is put on the page's queue, and the page signals
 * {@code wvjbscheme://__WVJB_QUEUE_MESSAGE__}, either through the {@code GalnoVexJSBridge}
 * JavaScript interface or by loading that URL in a hidden iframe (which
 * {@link #shouldOverrideUrlLoading} catches). {@link #flushMessageQueue()} then fetches the queue
 * with {@code WebViewJavascriptBridge._fetchQueue()} and hands it to
 * {@link #processQueueMessage(String)}.
 *
 * <p>Messages are JSON objects: a request is {@code {handlerName, data, callbackId}} and an
 * answer is {@code {responseId, responseData}}. A request goes to the handler registered under
 * its name, or to the default handler when it has no name. App-to-page calls and answers are sent
 * with {@code WebViewJavascriptBridge._handleMessageFromJava(json)}; calls made before the page
 * has the bridge wait in a start-up queue until {@link #onPageFinished}.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";

    /**
     * Together with QUEUE_HAS_MESSAGE this forms the signal URL the script loads; any URL with
     * this scheme is kept from navigating.
     */
    public static final String CUSTOM_PROTOCOL_SCHEME = "wvjbscheme";
    public static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    /**
     * Marks ids made by the app, keeping them apart from the page's own 'cb_' ids.
     */
    private static final String CALLBACK_ID_PREFIX = "java_cb_";

    /** The script the page runs to get the bridge; it does nothing if the page already has one. */
    static final String BRIDGE_JS = ""
            + "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendMessageQueue=[];"
            + "var messageHandlers={};"
            + "var responseCallbacks={};"
            + "var uniqueId=1;"
            + "var messagingIframe;"
            + "var QUEUE_URL='" + CUSTOM_PROTOCOL_SCHEME + "://" + QUEUE_HAS_MESSAGE + "';"
            + "function init(messageHandler){"
            + "if(window.WebViewJavascriptBridge._messageHandler){throw new Error('WebViewJavascriptBridge.init called twice');}"
            + "window.WebViewJavascriptBridge._messageHandler=messageHandler;}"
            + "function send(data,responseCallback){_doSend({data:data},responseCallback);}"
            + "function registerHandler(handlerName,handler){messageHandlers[handlerName]=handler;}"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(arguments.length==2&&typeof data=='function'){responseCallback=data;data=null;}"
            + "_doSend({handlerName:handlerName,data:data},responseCallback);}"
            + "function _doSend(message,responseCallback){"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "sendMessageQueue.push(message);_signal();}"
            + "function _signal(){"
            + "if(window.GalnoVexJSBridge&&window.GalnoVexJSBridge.call){"
            + "window.GalnoVexJSBridge.call('WebViewJavascriptBridge',QUEUE_URL,'flush');return;}"
            + "if(!messagingIframe){messagingIframe=document.createElement('iframe');"
            + "messagingIframe.style.display='none';document.documentElement.appendChild(messagingIframe);}"
            + "messagingIframe.src=QUEUE_URL;}"
            + "function _fetchQueue(){var messageQueueString=JSON.stringify(sendMessageQueue);"
            + "sendMessageQueue=[];return messageQueueString;}"
            + "function _handleMessageFromJava(messageJSON){"
            + "var message=JSON.parse(messageJSON);var responseCallback;"
            + "if(message.responseId){responseCallback=responseCallbacks[message.responseId];"
            + "if(!responseCallback){return;}"
            + "delete responseCallbacks[message.responseId];responseCallback(message.responseData);return;}"
            + "if(message.callbackId){var callbackResponseId=message.callbackId;"
            + "responseCallback=function(responseData){_doSend({responseId:callbackResponseId,responseData:responseData});};}"
            + "var handler=message.handlerName?messageHandlers[message.handlerName]:window.WebViewJavascriptBridge._messageHandler;"
            + "if(!handler){if(window.console){console.log('WebViewJavascriptBridge: no handler for message from java',message);}return;}"
            + "try{handler(message.data,responseCallback);}catch(e){"
            + "if(window.console){console.log('WebViewJavascriptBridge: javascript handler threw.',message,e);}}}"
            + "window.WebViewJavascriptBridge={init:init,send:send,registerHandler:registerHandler,"
            + "callHandler:callHandler,_fetchQueue:_fetchQueue,_handleMessageFromJava:_handleMessageFromJava};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * _fetchQueue returns the page's queue as JSON text and empties it, so each message is fetched
     * once.
     */
    private static final String FETCH_QUEUE_JS = "WebViewJavascriptBridge._fetchQueue();";

    /** Answers a request made by the page. */
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    /** Serves requests made by the page. */
    public interface WVJBHandler {
        void request(WVJBObject wvjbObject);
    }

    protected final WebView webView;

    /**
     * The default handler for requests without a name; when it is null, such requests are logged
     * and dropped.
     */
    private final WVJBHandler messageHandler;
    /**
     * These are concurrent maps because handlers can be registered and calls made off the main
     * thread while page messages are handled on it.
     */
    private final Map<String, WVJBHandler> messageHandlers = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting for the page's answer, by callback id. An entry leaves only when its
     * answer arrives, so a call the page never answers keeps its entry.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new ConcurrentHashMap<>();
    /**
     * The counter plus the clock keep callback ids unique within this client.
     */
    private final AtomicLong uniqueId = new AtomicLong(0);
    /**
     * WebView calls must run on the UI thread, so scripts from other threads are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Messages for the page while it has no bridge yet; null once the page has it. */
    private List<JSONObject> startupMessageQueue = new ArrayList<>();

    /**
     * volatile because log can run on whatever thread sends or receives a message.
     */
    private volatile boolean logging = false;

    /**
     * @param webView        the WebView whose page is served; JavaScript is switched on for it
     * @param messageHandler the handler for page requests that name no handler; may be null
     */
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        if (webView != null) {
            // The bridge is plain JavaScript, so none of it works with JavaScript switched off.
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    public void enableLogging() {
        logging = true;
    }

    /** Registers the handler for page requests naming handlerName; a later one replaces it. */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        // An empty name or a null handler is ignored without notice.
        if (TextUtils.isEmpty(handlerName) || handler == null) {
            return;
        }
        messageHandlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * Calls the page's handler handlerName with data. When responseCallback is given it receives
     * the page's answer.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            // With no name, the page passes the message to the handler it gave to init.
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (data != null) {
                message.put("data", toJsonValue(data));
            }
            if (responseCallback != null) {
                // Ids look like java_cb_1_ followed by the time in milliseconds. The callback is
                // stored before the message leaves, so the answer always finds it.
                String callbackId = CALLBACK_ID_PREFIX + uniqueId.incrementAndGet() + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler: cannot build message for " + handlerName, e);
            return;
        }
        // A call made before the page has the bridge waits here until onPageFinished.
        queueMessage(message);
    }

    /** Fetches the messages the page has queued and processes them. */
    public void flushMessageQueue() {
        // The result comes back later, on the main thread, as JSON text, so it is decoded before
        // processing.
        executeJavascript(FETCH_QUEUE_JS, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                processQueueMessage(decodeJavascriptResult(value));
            }
        });
    }

    /**
     * Processes raw message text from the page: a JSON array of messages as _fetchQueue returns
     * it, or a single message object. This is the one path every page message takes.
     */
    public void processQueueMessage(String messageQueueString) {
        // Null or empty text is ignored, for example when the page has no bridge and the script
        // gives null.
        if (TextUtils.isEmpty(messageQueueString)) {
            return;
        }
        String text = messageQueueString.trim();
        try {
            // Array items that are not objects are skipped; an empty array does nothing.
            if (text.startsWith("[")) {
                JSONArray messages = new JSONArray(text);
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.optJSONObject(i);
                    if (message != null) {
                        processMessage(message);
                    }
                }
            } else if (text.startsWith("{")) {
                processMessage(new JSONObject(text));
            } else {
                log("processQueueMessage: not a message: " + text);
            }
        } catch (JSONException e) {
            // The whole text is parsed before any message runs, so bad JSON drops the entire
            // batch.
            Log.e(TAG, "processQueueMessage: bad message queue " + text, e);
        }
    }

    /**
     * Runs script in the page on the main thread. callback, which may be null, gets the script's
     * result as JSON text.
     */
    public void executeJavascript(final String script, final ValueCallback<String> callback) {
        if (webView == null || script == null) {
            return;
        }
        // On the main thread the script runs at once. From any other thread it is posted, so
        // scripts sent from one thread keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, callback);
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new page has no bridge until it finishes loading, so calls wait again.
        synchronized (this) {
            if (startupMessageQueue == null) {
                startupMessageQueue = new ArrayList<>();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge goes in before the waiting messages, which need it. The script returns early
        // if the page already has a bridge, so running it on every load adds nothing.
        executeJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting;
        synchronized (this) {
            // The queue is swapped for null under the lock and drained outside it; from then on,
            // queueMessage sends directly.
            waiting = startupMessageQueue;
            startupMessageQueue = null;
        }
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every wvjbscheme URL is consumed so the WebView never navigates to it; only the queue
        // URL starts a fetch.
        if (url != null && url.startsWith(CUSTOM_PROTOCOL_SCHEME + "://")) {
            if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void processMessage(JSONObject message) {
        log("RCVD " + message);
        // This is an answer to an app call. remove makes its callback run at most once, and an
        // unknown or repeated id is only logged.
        if (message.has("responseId")) {
            String responseId = message.optString("responseId");
            WVJBResponseCallback responseCallback = responseCallbacks.remove(responseId);
            if (responseCallback != null) {
                responseCallback.callback(fromJsonValue(message.opt("responseData")));
            } else {
                log("no callback waiting for responseId " + responseId);
            }
            return;
        }

        WVJBResponseCallback responseCallback;
        // isNull is true both for a missing key and for an explicit null, so either one means the
        // page wants no answer.
        if (!message.isNull("callbackId")) {
            responseCallback = new PageResponseCallback(message.optString("callbackId"));
        } else {
            responseCallback = new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    // the page asked for no answer
                }
            };
        }

        WVJBHandler handler;
        // A missing or null name picks the default handler, which may itself be null.
        String handlerName = message.isNull("handlerName") ? null : message.optString("handlerName");
        if (handlerName == null) {
            handler = messageHandler;
        } else {
            handler = messageHandlers.get(handlerName);
        }
        if (handler == null) {
            // The request is dropped, and the page's callback, if it has one, is never answered.
            Log.w(TAG, "no handler for message from the page: " + handlerName);
            return;
        }
        try {
            // A handler's runtime exception is logged, so one failing handler does not stop the
            // rest of the batch.
            handler.request(new WVJBObject(toRequestData(message.opt("data")), responseCallback));
        } catch (RuntimeException e) {
            Log.e(TAG, "handler " + handlerName + " failed", e);
        }
    }

    private void queueMessage(JSONObject message) {
        // Uses the same lock as the page callbacks, so a message is never added to a queue that
        // onPageFinished has already taken; sending happens outside the lock.
        synchronized (this) {
            if (startupMessageQueue != null) {
                startupMessageQueue.add(message);
                return;
            }
        }
        dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        String messageJson = message.toString();
        log("SEND " + messageJson);
        // The message goes in as a JS string literal; U+2028/2029 end a line in older engines.
        String literal = JSONObject.quote(messageJson).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        executeJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + literal + ");", null);
    }

    /** Handlers read the request as a JSONObject: an object as is, JSON object text parsed. */
    private static JSONObject toRequestData(Object data) {
        // For example, absent data or JSON null gives {}, the text {"a":1} gives that object, the
        // text abc gives {"data":"abc"}, and 5 gives {"data":5}. Text starting with { that fails
        // to parse is wrapped whole.
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data == null || data == JSONObject.NULL) {
            return new JSONObject();
        }
        if (data instanceof String) {
            String text = ((String) data).trim();
            if (text.isEmpty()) {
                return new JSONObject();
            }
            if (text.startsWith("{")) {
                try {
                    return new JSONObject(text);
                } catch (JSONException ignored) {
                    // not an object: kept whole under "data" below
                }
            }
        }
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("data", data);
        } catch (JSONException ignored) {
            // put fails only for non-finite numbers, which JSON cannot carry
        }
        return wrapper;
    }

    private static Object toJsonValue(Object data) {
        // Values JSON already carries pass through unchanged. For other objects, JSONObject.wrap
        // builds JSON from maps, collections and arrays, and anything it cannot wrap is sent as
        // its toString text.
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String
                || data instanceof Number || data instanceof Boolean) {
            return data;
        }
        Object wrapped = JSONObject.wrap(data);
        return wrapped != null ? wrapped : String.valueOf(data);
    }

    private static Object fromJsonValue(Object value) {
        // Turns the JSON null marker into Java null for callbacks.
        return value == JSONObject.NULL ? null : value;
    }

    /** evaluateJavascript gives the result as JSON; _fetchQueue returns a string. */
    private static String decodeJavascriptResult(String value) {
        // The text from evaluateJavascript is JSON, so a returned string arrives quoted and
        // escaped. Tokenizing gives the plain string, and a null result, printed as null, gives
        // Java null.
        if (value == null) {
            return null;
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            if (decoded == null || decoded == JSONObject.NULL) {
                return null;
            }
            return decoded instanceof String ? (String) decoded : decoded.toString();
        } catch (JSONException e) {
            // Text that is not JSON is passed on as it is.
            return value;
        }
    }

    private void log(String text) {
        if (logging) {
            Log.d(TAG, text);
        }
    }

    /** Sends the app's answer to the page's callbackId. */
    private class PageResponseCallback implements WVJBResponseCallback {
        /**
         * The page's callbackId, sent back as responseId.
         */
        private final String callbackId;

        PageResponseCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void callback(Object data) {
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                // With null data, responseData is left out and the page's callback receives
                // undefined.
                if (data != null) {
                    message.put("responseData", toJsonValue(data));
                }
            } catch (JSONException e) {
                Log.e(TAG, "cannot answer " + callbackId, e);
                return;
            }
            // Answers share the start-up queue with calls, so an answer given during a page load
            // waits for onPageFinished.
            queueMessage(message);
        }
    }
}
