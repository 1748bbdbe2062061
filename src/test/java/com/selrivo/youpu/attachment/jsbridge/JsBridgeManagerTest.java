/*
 * Robolectric tests call the JS bridge as a page would and check each answer's error_code and
 * data, along with its side effects: started or finishing activities, the login and
 * exclusive-domain singletons, toasts, vibration, permissions, picker dialogs and requests
 * recorded by the stub server. Bridges that answer at once are called through page.send. Those
 * that answer later or from another thread go through post, which queues a message under its own
 * callback id (t8_cb_N), and await, which polls page.answer(id). One stub server serves the whole
 * class, and after each test the session singletons are cleared so that no login carries over.
 */
package com.selrivo.youpu.attachment.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;

import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.selrivo.bridgelibrary.R;
import com.galnovex.workmate.baselib.MainActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Every bridge a page calls goes through JsBridgeManager on the page's WVJBWebViewClient.
 * Each test sends the page's messages and reads the answers the page gets back. (encryptData and
 * decryptData, signed and accepted, are in outbridge/InfoSecurityBridgeTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeManagerTest {

    /**
     * Asset page opened fresh by each test.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";

    private PageBridge page;
    /**
     * Counter for post's callback ids; JUnit makes a new instance for each test, so the numbering
     * starts again from 1 every time.
     */
    private int ids;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the http, exclusive-code and domain tests point requests at
        // its base url.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void forgetTheSession() {
        // the app keeps these in singletons, which outlive a test
        UserInfoManager.getInstance().logout();
        CustomUserInfoManager.getInstance().clearAll();
    }

    @Test
    public void pageAndNavigation() throws Exception {
        page = PageBridge.open(PAGE);
        // The page's activity is taken up front because started intents, orientation and finishing
        // are all checked on it.
        Activity activity = page.controller.get();

        // the nav bar the page styles is the one whose height it reads back
        assertTrue(page.send("getNavBarInfo", new JSONObject()).getJSONObject("data").getInt("height") > 0);
        // Hiding the bar with hide 1 makes getNavBarInfo report height 0 afterwards.
        assertEquals("0", page.send("settingNavBar", json("{hide:1}")).getString("error_code"));
        assertEquals(0, page.send("getNavBarInfo", new JSONObject()).getJSONObject("data").getInt("height"));

        String there = StubServer.baseUrl() + "/page/next.html";
        // An absolute url is loaded into the page's web view and answers 0; the relative
        // "next.html" answers 1 and is not checked as loaded.
        assertEquals("0", code(page.send("webviewLoadUrl", json("{url:'" + there + "'}"))));
        assertEquals(there, shadowOf(page.fragment.getWebView()).getLastLoadedUrl());
        assertEquals("1", code(page.send("webviewLoadUrl", json("{url:'next.html'}"))));

        assertEquals("0", code(page.send("changeScreenOrientation", json("{orientation:false}"))));
        // orientation false turns into a landscape request on the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // enabled 2 is answered with error_code 1.
        assertEquals("1", code(page.send("switchLongPress", json("{enabled:2}"))));

        // openNewWebview and the router open the app's web page with the url asked for
        page.send("openNewWebview", json("{url:'" + there + "', title:'Next'}"));
        // getNextStartedActivity takes the intent off the queue, so each later check reads the
        // next start.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(there, opened.getStringExtra("url"));
        assertEquals("Next", opened.getStringExtra("nav_title"));

        page.send("navigateTo", json("{url:'" + there + "'}"));
        assertEquals(there, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // navigateTo opens the page but leaves this activity open.
        assertFalse(activity.isFinishing());
        // without a url reLaunch and redirectTo answer 400 and close no page
        assertEquals("400", code(page.send("reLaunch", new JSONObject())));
        assertEquals("400", code(page.send("redirectTo", new JSONObject())));
        assertFalse(activity.isFinishing());
        // reLaunch opens the page and closes every page the router holds, this one included
        page.send("reLaunch", json("{url:'" + there + "'}"));
        assertEquals(there, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // reLaunch with a url both starts the page and finishes this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exclusiveSettingsAndSession() throws Exception {
        page = PageBridge.open(PAGE);
        // The data object's mobileAppUrl is stored as the exclusive ip info's mobile address and
        // is read back below through its getter.
        assertEquals("0", code(page.send("saveExclusiveDomain",
                json("{domain:'https://exclusive.example', data:{mobileAppUrl:'https://m.example', version:'3'}}"))));
        assertEquals("https://exclusive.example", UserInfoManager.getInstance().getExclusiveDomain());
        assertEquals("https://m.example", UserInfoManager.getInstance().getExclusiveIpInfo().getIuapYonbuilderMobile());
        assertEquals("0", code(page.send("saveExclusiveUserInfo", json("{userId:'u7', tenantId:'t9'}"))));
        assertEquals("t9", UserInfoManager.getInstance().getExclusiveTenantId());
        assertEquals("0", code(page.send("saveExclusiveYhtInfo", json("{yht_access_token:'yat', wb_at:'wbat'}"))));
        assertEquals("yat", UserInfoManager.getInstance().getExclusiveYhtInfo().getYht_access_token());
        // With preload off, the location path reported is the local asset workbench login route.
        assertEquals("0", code(page.send("isExclusivePreloadMDF", json("{isPreload:false}"))));
        assertEquals("file:///android_asset/www/workbench/index.html#/workbench/login",
                page.send("getExclusiveAppH5LocationPath", new JSONObject()).getJSONObject("data").getString("path"));

        // the language the page sets is the one the app reports
        assertEquals("0", code(page.send("setExclusiveLanguage", json("{language:2}"))));
        assertEquals("zh", page.send("getSystemInfo", new JSONObject()).getJSONObject("data").getString("YZLanguage"));
        assertEquals("0", code(page.send("setExclusiveLanguage", json("{language:1}"))));
        assertEquals("en", page.send("getSystemInfo", new JSONObject()).getJSONObject("data").getString("YZLanguage"));

        // logging in keeps the token and goes to the main screen through the provider the app registered
        assertEquals("400", code(page.send("loginOrLogout", json("{isLogin:1}"))));
        JSONObject token = json("{authToken:'tok-1', wbAt:'wb', sessionDomain:'s', imAccessToken:'im', yhtToken:'yht'}");
        // userToken goes in as JSON text and not as a nested object; its authToken is then kept in
        // CustomUserInfoManager.
        assertEquals("0", code(page.send("loginOrLogout", new JSONObject().put("isLogin", 1).put("userToken", token.toString()))));
        assertEquals("tok-1", CustomUserInfoManager.getInstance().getUserToken().authToken);
        Intent main = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login starts MainActivity and finishes the page's activity.
        assertTrue(page.controller.get().isFinishing());
    }

    @Test
    public void configAndExclusiveCodeComeBackInTheirOwnShape() throws Exception {
        page = PageBridge.open(PAGE);
        // a plug-in bridge added by the page answers config.json's own object as data
        assertEquals("0", code(page.send("addCustomBridge", json("{bridgeName:'getConfig',"
                + " bridgeClassKey:'com.galnovex.workmate.baselib.plugin.ConfigReadBridge'}"))));
        JSONObject config = call("getConfig", new JSONObject()).getJSONObject("data").getJSONObject("config");
        assertEquals("YouZone", config.getString("appName"));
        assertEquals("http://127.0.0.1:18765", config.getJSONObject("serviceUrl").getString("upesnConfigHost"));

        // the exclusive code is the one the server answers, not the page's own input
        assertEquals("0", code(page.send("saveExclusiveDomain", new JSONObject().put("domain", StubServer.baseUrl()))));
        // The code and data the page passes are not echoed back; the answer's code is the stub's.
        JSONObject answer = call("getExclusiveCode", json("{code:200, data:'from-the-page'}"));
        assertEquals("0", code(answer));
        assertEquals("stub-exclusive-code", answer.getJSONObject("data").getString("code"));
    }

    @Test
    public void deviceAndSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is made active before the page opens, so getNetType reports
        // "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page = PageBridge.open(PAGE);

        JSONObject info = page.send("getSystemInfo", new JSONObject()).getJSONObject("data");
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        assertEquals("1.0", info.getString("YZVersion"));
        assertEquals("wifi", page.send("getNetType", new JSONObject()).getJSONObject("data").getString("networkType"));

        assertEquals("0", code(page.send("showToast", json("{content:'Saved'}"))));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("0", code(page.send("vibrateOnce", new JSONObject())));
        // vibrateOnce vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        assertEquals(0, page.send("getAuthorizationStatus", json("{type:1}")).getJSONObject("data").getInt("authStatus"));
        // Before the grant, type 1 reports authStatus 0; once CAMERA and CALL_PHONE are granted
        // together, it reports 1.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        assertEquals(1, page.send("getAuthorizationStatus", json("{type:1}")).getJSONObject("data").getInt("authStatus"));

        assertEquals("0", code(page.send("callPhone", json("{number:'10086'}"))));
        Intent call = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // callPhone starts ACTION_CALL directly with a tel: uri built from the number.
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deviceWheelPickers() throws Exception {
        page = PageBridge.open(PAGE);

        // the date the page starts the wheels at is the date it gets back on OK
        String picked = post("dateTimePicker", json("{format:'yyyy-MM-dd', currentDate:'2020-03-05'}"));
        // a date has wheels of year, month and day, each showing its item
        assertShowItsItem(R.id.year, R.id.month, R.id.day);
        // For the yyyy-MM-dd format, the hour and minute wheels are hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.hour).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.minute).getVisibility());
        tap(R.id.tv_time_ok);
        assertEquals("2020-03-05", await(picked).getJSONObject("data").getString("time"));

        // chooseCity reads the province asset; OK answers the province asked for and its first city
        assertEquals("400", code(page.send("chooseCity", json("{province:'Atlantis'}"))));
        String city = post("chooseCity", json("{province:'广东省'}"));
        assertShowItsItem(R.id.province, R.id.city);
        tap(R.id.tv_city_ok);
        JSONObject chosen = await(city).getJSONObject("data");
        assertEquals("广东省", chosen.getString("province"));
        assertEquals("广州市", chosen.getString("city"));
    }

    @Test
    public void storageAndDatabase() throws Exception {
        page = PageBridge.open(PAGE);

        assertEquals("0", code(call("setStorage", json("{key:'draft', category:'mail', data:'hello'}"))));
        // The same key with no category is stored apart from the 'mail' entry.
        assertEquals("0", code(call("setStorage", json("{key:'draft', data:'plain'}"))));
        assertEquals("hello", call("getStorage", json("{key:'draft', category:'mail'}")).getString("data"));
        assertEquals("plain", call("getStorage", json("{key:'draft'}")).getString("data"));
        // removeStorage without a category removes only the entry with no category; the 'mail'
        // value survives until removeCategoryStorage.
        assertEquals("0", code(call("removeStorage", json("{key:'draft'}"))));
        // A missing key answers an empty string as data, not an error.
        assertEquals("", call("getStorage", json("{key:'draft'}")).getString("data"));
        assertEquals("hello", call("getStorage", json("{key:'draft', category:'mail'}")).getString("data"));
        assertEquals("0", code(call("removeCategoryStorage", json("{category:'mail'}"))));
        assertEquals("", call("getStorage", json("{key:'draft', category:'mail'}")).getString("data"));

        // the page's own SQL, run as given
        assertEquals("0", code(call("executeDBOperate", json("{executeType:0, executeSql:'CREATE TABLE notes(id INTEGER, body TEXT)'}"))));
        assertEquals("0", code(call("executeDBOperate", json("{executeType:1, executeSql:\"INSERT INTO notes VALUES(1, 'first')\"}"))));
        JSONArray rows = call("executeDBOperate", json("{executeType:5, executeSql:'SELECT body FROM notes WHERE id = 1'}")).getJSONArray("data");
        assertEquals(1, rows.length());
        assertEquals("first", rows.getJSONObject(0).getString("body"));
        JSONObject bad = call("executeDBOperate", json("{executeType:5, executeSql:'SELECT * FROM missing'}"));
        assertEquals("-1", code(bad));
        assertTrue(bad.getString("error_description").contains("missing"));
        assertEquals("400", code(call("executeDBOperate", json("{executeType:6, executeSql:'SELECT 1'}"))));
    }

    @Test
    public void httpRequestAgainstTheServer() throws Exception {
        page = PageBridge.open(PAGE);

        // data.status is the HTTP status, and data.data is the response body as text, parsed here
        // a second time.
        JSONObject got = call("httpRequest", json("{url:'" + StubServer.baseUrl() + "/token.json', method:'GET'}"));
        assertEquals("0", code(got));
        assertEquals(200, got.getJSONObject("data").getInt("status"));
        assertEquals("stub-push-token", new JSONObject(got.getJSONObject("data").getString("data"))
                .getJSONObject("data").getString("token"));
        // a JSON post reaches the server as the page wrote it; an HTTP error still answers with its status
        JSONObject posted = call("httpRequest", json("{url:'" + StubServer.baseUrl() + "/page/echo', method:'POST',"
                + " paramsType:1, params:{name:'n1'}}"));
        assertEquals("n1", new JSONObject(StubServer.received("POST /page/echo")).getString("name"));
        assertEquals("0", code(posted));
        assertEquals(404, posted.getJSONObject("data").getInt("status"));
    }

    @Test
    public void fontSize() throws Exception {
        page = PageBridge.open(PAGE);
        assertEquals("0", code(page.send("setUserFontSize", json("{level:4}"))));
        // Level 4 is kept; 6 and -1 are refused with 400 and leave the stored level at 4.
        assertEquals(4, page.send("getUserFontSize", new JSONObject()).getJSONObject("data").getInt("level"));
        assertEquals("400", code(page.send("setUserFontSize", json("{level:6}"))));
        assertEquals("400", code(page.send("setUserFontSize", json("{level:-1}"))));
        assertEquals(4, page.send("getUserFontSize", new JSONObject()).getJSONObject("data").getInt("level"));
    }

    @Test
    public void unsignedPageIsRefusedANameThatNeedsAuthorisation() throws Exception {
        page = PageBridge.open(PAGE);
        // a page that has not signed its call (no signature / time stamp) gets 401 and no result
        JSONObject refused = call("encryptData", json("{data:'secret text', agentId:'agent-unsigned'}"));
        assertEquals("401", code(refused));
        assertEquals("auth fail", refused.getJSONObject("data").getString("desc"));
        assertFalse(refused.getJSONObject("data").has("result"));
    }

    @Test
    public void registeredNameWithoutCaseAnswersNoSuchMethod() throws Exception {
        page = PageBridge.open(PAGE);
        // getOAuthCode answers -1000, not 400 or 0.
        assertEquals("-1000", code(page.send("getOAuthCode", new JSONObject())));
    }

    @Test
    public void bridgesRejectBadParameters() throws Exception {
        page = PageBridge.open(PAGE);
        // An empty key is refused with 400 even when a category is given.
        assertEquals("400", code(page.send("getStorage", json("{key:'', category:'mail'}"))));
        JSONObject noUrl = page.send("openNewWebview", json("{title:'Nowhere'}"));
        assertEquals("400", code(noUrl));
        assertEquals("url is empty", noUrl.getString("error_description"));
        // A refused openNewWebview starts no activity.
        assertNull(shadowOf(page.controller.get()).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- page messages

    private static JSONObject json(String text) throws JSONException {
        // org.json accepts unquoted keys and single-quoted strings, which is what lets the tests
        // write parameters in the short form.
        return new JSONObject(text);
    }

    private static String code(JSONObject answer) {
        // optString gives "" when the answer has no error_code, so a missing code fails the
        // comparison instead of throwing.
        return answer.optString("error_code");
    }

    /** Sends name(data) from the page and returns its callback id. */
    private String post(String name, JSONObject data) throws JSONException {
        // Builds the page's queue message (handlerName, callbackId, data) and hands it straight to
        // the web view client, bypassing page.send, so that the answer is stored under this id for
        // await.
        String id = "t8_cb_" + (++ids);
        page.client().processQueueMessage(new JSONObject().put("handlerName", name).put("callbackId", id)
                .put("data", data).toString());
        return id;
    }

    /** The page's answer to id, also waiting for bridges that answer from another thread. */
    private JSONObject await(String id) throws InterruptedException {
        // Polls up to 100 times every 50 ms (about 5 s) without running the looper; fail throws,
        // so the final return null is never reached.
        for (int i = 0; i < 100; i++) {
            JSONObject answer = page.answer(id);
            if (answer != null) {
                return answer;
            }
            Thread.sleep(50);
        }
        fail("the page got no answer to " + id);
        return null;
    }

    private JSONObject call(String name, JSONObject data) throws Exception {
        return await(post(name, data));
    }

    /** Each wheel of the latest dialog, drawn, shows something (its item's text) across its middle. */
    private static void assertShowItsItem(int... wheels) {
        // The looper is run first so the dialog is laid out. Each wheel is then drawn into an ARGB
        // bitmap of its own size, and the test counts pixels that are not fully transparent in the
        // 5 rows around the middle, for example rows 98 to 102 of a wheel 200 high. Any such pixel
        // passes, and a wheel of zero size makes createBitmap throw.
        PageBridge.idle();
        for (int id : wheels) {
            View wheel = ShadowDialog.getLatestDialog().findViewById(id);
            Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
            wheel.draw(new Canvas(shot));
            int drawn = 0;
            for (int y = shot.getHeight() / 2 - 2; y <= shot.getHeight() / 2 + 2; y++) {
                for (int x = 0; x < shot.getWidth(); x++) {
                    drawn += Color.alpha(shot.getPixel(x, y)) != 0 ? 1 : 0;
                }
            }
            assertTrue(wheel.getResources().getResourceEntryName(id) + " shows nothing", drawn > 0);
        }
    }

    private static void tap(int id) {
        // The latest dialog must still be showing; the looper is run after the click so the work
        // the click posted runs before the answer is awaited.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        PageBridge.idle();
    }
}
