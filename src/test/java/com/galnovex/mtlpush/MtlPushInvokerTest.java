/*
 * Robolectric tests drive the push plug-in the way a page would: each test opens the bridge page
 * and sends customPlugin messages that name MtlPushInvoker and one of its methods. They then wait
 * for the answer that comes back to the page. The vendor channel is picked by setting the emulated
 * manufacturer before setDeviceToken, and the push server's side is checked by polling the request
 * bodies the stub server recorded. The stub server runs once for the whole class. openPage must
 * run before call, because it creates the page and restarts the callback numbering that call
 * relies on.
 */
package com.galnovex.mtlpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.galnovex.mtl.WelcomeActivity;
import com.galnovex.pushlib.MTLPushServiceFactory;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.DataMessage;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * The push plug-in (MtlPushInvoker, reached from a page through the customPlugin bridge), with the
 * vendor SDK stand-ins and the server stand-in taking the push server's part.
 */
@RunWith(RobolectricTestRunner.class)
public class MtlPushInvokerTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    /**
     * The Robolectric application, whose package manager, notification manager and recorded
     * broadcasts the tests read and change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PageBridge page;
    /**
     * Number of plug-in calls made through call since openPage; call builds the expected response
     * id from it (test_cb_1, test_cb_2, ...).
     */
    private int sent;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so every test shares one base url and one record of
        // received requests.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void setDeviceTokenRegistersTheManufacturersChannelWithThePushServer() throws Exception {
        openPage();
        String miToken = register("Xiaomi", "u-mi");
        assertTrue(miToken, miToken.startsWith("mi-"));
        // The upload to the push server happens after the page's answer, so awaitUpload polls
        // until a body holding both this token and this user shows up.
        JSONObject upload = awaitUpload(miToken, "u-mi");
        assertEquals("xiaomi", upload.getString("deviceType"));
        assertEquals("mi-app-youzone", upload.getString("certificateName"));
        assertEquals("youzone-push", upload.getString("appkey"));

        // OPPO's channel answers its token before the push server's user token has come
        String oppoToken = register("oppo", "u-op");
        assertTrue(oppoToken, oppoToken.startsWith("op-"));
        assertEquals("oppo", awaitUpload(oppoToken, "u-op").getString("deviceType"));

        // Meizu's SDK reports the push id to the app's receiver
        String mzToken = register("Meizu", "u-mz");
        assertTrue(mzToken, mzToken.startsWith("mz-"));
        assertEquals("meizu", awaitUpload(mzToken, "u-mz").getString("deviceType"));

        // no user id, no registration; a device of no known vendor is refused
        assertEquals("userid不能为空", result(call("setDeviceToken", new JSONObject().put("userid", " "))));
        // Both manufacturer and brand are set so that neither of them names a known vendor.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        assertNotEquals("0", call("setDeviceToken", new JSONObject().put("userid", "u-x")).getString("error_code"));
    }

    @Test
    public void theChannelIsFoundWithALiteralAppLabelAndUnderATurkishLocale() throws Exception {
        openPage();
        // The mutable package info lets the test replace the app label: labelRes 0 together with
        // nonLocalizedLabel makes the label the literal "YouZone" instead of a string resource.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.labelRes = 0;
        info.nonLocalizedLabel = "YouZone";
        assertTrue(register("Xiaomi", "u-label").startsWith("mi-"));
        Locale given = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(register("XIAOMI", "u-tr").startsWith("mi-"));
        } finally {
            // Restored in finally so a failed assertion does not leave the Turkish locale set for
            // later tests.
            Locale.setDefault(given);
        }
    }

    @Test
    public void pushStartedWithoutAUserRegistersTheUserLater() throws Exception {
        // on a device of no known vendor the factory starts without a channel
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        MTLPushServiceFactory.instance().init(app, "", StubServer.baseUrl());
        // the one-argument start makes the channel, and the user registers on it later
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer is switched to Xiaomi before the one-argument init, so this init finds
        // a vendor.
        MTLPushServiceFactory.instance().init(app);
        // The base url is set separately before registerPush, so that the upload goes to the stub
        // server.
        MTLPushServiceFactory.instance().setBaseUrl(StubServer.baseUrl());
        MTLPushServiceFactory.instance().registerPush("u-later");
        // Polls for a pushinfo body that names u-later, since the registration only reaches the
        // server some time after registerPush returns.
        String body = await(() -> {
            String b = StubServer.received("POST /client/pushinfo");
            return b != null && b.contains("\"userid\":\"u-later\"") ? b : null;
        });
        assertNotNull("the push server got no device token of u-later", body);
        assertEquals("xiaomi", new JSONObject(body).getString("deviceType"));
    }

    @Test
    public void aDeliveredMessageReachesThePagesHandler() throws Exception {
        openPage();
        register("Xiaomi", "u-msg");
        // The handler name given here, onPush, is the page function that later messages are passed
        // to.
        assertEquals("设置成功", result(call("receiveNotice", new JSONObject().put("handlerName", "onPush"))));

        MiPushMessage passThrough = miMessage("m-1", "{\"order\":42}");
        passThrough.setTitle("New order");
        passThrough.setExtra(Collections.singletonMap("url", "orders/42"));
        // Pass-through 1 marks this message as one for the app only; the notification count below
        // shows that it posted no notification.
        passThrough.setPassThrough(1);
        assertTrue(MiPushClient.deliver(app, passThrough));
        JSONObject data = messageTo("onPush");
        assertEquals("New order", data.getString("title"));
        assertEquals("{\"order\":42}", data.getString("content"));
        assertEquals("orders/42", data.getJSONObject("extra").getString("url"));

        // a notification message is shown, and the page hears of it as well
        MiPushMessage shown = miMessage("m-2", "shown");
        shown.setTitle("Reminder");
        shown.setNotifyId(7);
        assertTrue(MiPushClient.deliver(app, shown));
        assertEquals("shown", messageTo("onPush").getString("content"));
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification: the one from "shown", because the earlier pass-through message
        // posted none.
        assertEquals(1, notifications.size());
        assertEquals("Reminder", shadowOf(notifications.get(0)).getContentTitle().toString());

        // The test waits for the OPPO upload so that the OPPO registration has reached the push
        // server before the OPPO message is delivered.
        awaitUpload(register("OPPO", "u-msg"), "u-msg");
        DataMessage oppo = new DataMessage();
        oppo.setMessageID("o-1");
        oppo.setTitle("OPPO says");
        oppo.setContent("hello");
        assertTrue(HeytapPushManager.deliver(app, oppo));
        data = messageTo("onPush");
        assertEquals("OPPO says", data.getString("title"));
        assertEquals("hello", data.getString("content"));
        assertEquals("o-1", data.getString("messageId"));
    }

    @Test
    public void offlinePushesAreKeptUntilGetNoticeReturnsThemOnce() throws Exception {
        openPage();
        // a plain start carries no push, and there is nothing to get
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertFalse(data(call("getNotice", new JSONObject().put("type", 2))).has("notify"));
        // a start from a push keeps its extras
        Intent fromPush = new Intent(app, WelcomeActivity.class)
                .putExtra("_push_msgId", "p-1").putExtra("_push_cmd_type", "open").putExtra("_push_notifyId", 3);
        // The launch extras _push_msgId, _push_cmd_type and _push_notifyId are read back later as
        // msgId, cmdType and notifyId in the notify list.
        Robolectric.buildActivity(WelcomeActivity.class, fromPush).setup();

        // a message that comes while the page has no handler waits as well
        register("Xiaomi", "u-off");
        // An empty handler name leaves the page without a handler, so the next message is kept for
        // getNotice type 1 instead of being sent to the page.
        assertEquals("设置成功", result(call("receiveNotice", new JSONObject().put("handlerName", ""))));
        MiPushMessage later = miMessage("m-3", "later");
        later.setPassThrough(1);
        assertTrue(MiPushClient.deliver(app, later));
        // Runs the main looper so the delivery's queued work is done before getNotice is asked.
        PageBridge.idle();

        JSONArray messages = data(call("getNotice", new JSONObject().put("type", 1))).getJSONArray("message");
        assertEquals(1, messages.length());
        assertEquals("later", messages.getJSONObject(0).getString("content"));
        JSONArray notices = data(call("getNotice", new JSONObject().put("type", 2))).getJSONArray("notify");
        assertEquals(1, notices.length());
        JSONObject notice = notices.getJSONObject(0);
        assertEquals("p-1", notice.getString("msgId"));
        assertEquals("open", notice.getString("cmdType"));
        assertEquals(3, notice.getInt("notifyId"));
        // Type 0 answers a data object with no keys.
        assertEquals(0, data(call("getNotice", new JSONObject().put("type", 0))).length());
    }

    @Test
    public void removePushLeavesTheChannelAndThePushServer() throws Exception {
        openPage();
        String token = register("Xiaomi", "u-rm");
        assertEquals("取消注册成功", result(call("removePush", new JSONObject())));
        // Read without polling: call has already waited for removePush's answer, and the DELETE is
        // expected to be recorded by then.
        JSONObject removed = new JSONObject(StubServer.received("DELETE /client/pushinfo"));
        assertEquals(token, removed.getString("devicetoken"));
        assertEquals("u-rm", removed.getString("userid"));
        assertFalse(MiPushClient.deliver(app, miMessage("m-4", "gone")));
    }

    @Test
    public void setBadgeNumberSetsAndClearsTheLauncherBadge() throws Exception {
        // A launcher activity that resolves BADGE_COUNT_UPDATE is registered with the package
        // manager, so the badge broadcast has a receiver to go to.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Badges";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        openPage();
        // page.send is used directly because this check needs no callback answer, only the
        // broadcast, and it leaves sent unchanged.
        page.send("customPlugin", plugin("setBadgeNumber", new JSONObject().put("num", 5)));
        assertEquals(5, lastBadge().getIntExtra("badge_count", -1));
        page.send("customPlugin", plugin("setBadgeNumber", new JSONObject().put("num", 0)));
        assertEquals(0, lastBadge().getIntExtra("badge_count", -1));
    }

    /**
     * Walks the recorded broadcasts from newest to oldest and returns the first one with
     * badge_count, so after the num 0 call it returns the 0 broadcast and not the earlier 5; if
     * there is none, it fails and lists every broadcast.
     */
    private Intent lastBadge() {
        List<Intent> sentIntents = shadowOf(app).getBroadcastIntents();
        for (int i = sentIntents.size() - 1; i >= 0; i--) {
            if (sentIntents.get(i).hasExtra("badge_count")) {
                return sentIntents.get(i);
            }
        }
        throw new AssertionError("no badge broadcast in " + sentIntents);
    }

    private void openPage() {
        // A new page numbers its callbacks from 1 again, so sent is reset to match.
        page = PageBridge.open(PAGE);
        sent = 0;
    }

    /** setDeviceToken on a device of the manufacturer; returns the token the page is told. */
    private String register(String manufacturer, String userId) throws Exception {
        // Only the manufacturer changes; the brand stays as an earlier step left it.
        ShadowBuild.setManufacturer(manufacturer);
        return result(call("setDeviceToken", new JSONObject().put("userid", userId)));
    }

    private static MiPushMessage miMessage(String id, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(id);
        message.setContent(content);
        return message;
    }

    private static JSONObject plugin(String method, JSONObject params) throws Exception {
        // JSONObject.put returns the same object, so the routing keys are added to the caller's
        // params object itself.
        return params.put("pluginClassKey", "MtlPushInvoker").put("pluginMethodName", method);
    }

    /** Calls the push plug-in from the page and waits for its answer (some come from the server). */
    private JSONObject call(String method, JSONObject params) throws Exception {
        // send may answer at once; otherwise the method polls up to 250 times every 20 ms (about 5
        // s), running the looper each time. It accepts the page's last message only if its
        // responseId is this call's id, then parses responseData, which is JSON text. The counter
        // goes up even when the answer came at once, so each call uses up one id.
        JSONObject answer = page.send("customPlugin", plugin(method, params));
        String id = "test_cb_" + (++sent);
        for (int i = 0; answer == null && i < 250; i++) {
            Thread.sleep(20);
            PageBridge.idle();
            JSONObject last = page.lastMessageToPage();
            if (last != null && id.equals(last.optString("responseId"))) {
                answer = new JSONObject(last.getString("responseData"));
            }
        }
        assertNotNull("no answer to " + method, answer);
        return answer;
    }

    private static JSONObject data(JSONObject answer) throws Exception {
        // Asserts error_code "0", with the whole answer as the failure message, then parses data,
        // which arrives as a JSON string and not as a nested object.
        assertEquals(answer.toString(), "0", answer.getString("error_code"));
        return new JSONObject(answer.getString("data"));
    }

    private static String result(JSONObject answer) throws Exception {
        return data(answer).getString("result");
    }

    /** The data of the page handler call the app made last. */
    private JSONObject messageTo(String handlerName) throws Exception {
        // Runs the looper first so the handler call the app posted has reached the page; data may
        // come as an object or as JSON text, and both yield a JSONObject.
        PageBridge.idle();
        JSONObject message = page.lastMessageToPage();
        assertNotNull(message);
        assertEquals(handlerName, message.getString("handlerName"));
        Object data = message.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject(data.toString());
    }

    /** The body the push server's device-token endpoint got for this token and user. */
    private static JSONObject awaitUpload(String deviceToken, String userId) throws Exception {
        // Matching is done on the raw body text, so it depends on the compact form
        // "deviceToken":"<token>" with no spaces around the colon.
        String body = await(() -> {
            String b = StubServer.received("POST /client/pushinfo");
            return b != null && b.contains("\"deviceToken\":\"" + deviceToken + "\"")
                    && b.contains("\"userid\":\"" + userId + "\"") ? b : null;
        });
        assertNotNull("the push server got no " + deviceToken + " of " + userId, body);
        return new JSONObject(body);
    }

    /**
     * Tries once at once, then up to 250 more times every 20 ms, running the looper between tries;
     * it returns null on timeout, and callers assert on that.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; result == null && i < 250; i++) {
            Thread.sleep(20);
            PageBridge.idle();
            result = value.get();
        }
        return result;
    }
}
