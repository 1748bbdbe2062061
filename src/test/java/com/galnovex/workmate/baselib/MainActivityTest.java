/*
 * Follows a signed-in start into MainActivity and checks the tab bar it builds from the tab-bar
 * answer StubServer gives. Setup stores a full user token, empties the cached tab list and records
 * the privacy agreement, so startFromLauncher goes straight from WelcomeActivity to MainActivity
 * and keeps its tab host and pager in fields. The tab request completes off the main thread, so
 * tests wait with waitFor on the pager adapter's count. Tab titles are read by walking the host's
 * views. Bridge calls go in through the fragment's web view client, and their answers are parsed
 * back out of the JavaScript the bridge evaluates.
 */
package com.galnovex.workmate.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.EsnFragmentTabHost;

import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.cysatec.base.esn.vo.TabItemData;
import com.galnovex.cysatec.base.esn.vo.UserToken;
import com.galnovex.workmate.baselib.widgets.TabViewPager;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tab shell a signed-in user lands on: launcher → MainActivity → tabs from the tab-bar endpoint,
 * switching tabs from a page, and the cached tabs when the request fails or answers no tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Method and path as StubServer records them; received(TABBAR) returns the body MainActivity
     * posted there.
     */
    private static final String TABBAR = "POST /rest/v1/mobile/business/tabbar";

    /**
     * Set again by every startFromLauncher, so after a second start in one test they refer to the
     * newest MainActivity.
     */
    private MainActivity main;
    private EsnFragmentTabHost host;
    private TabViewPager pager;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void signIn() {
        UserToken token = new UserToken();
        token.authToken = "auth-1";
        token.yhtToken = "yht-1";
        token.imAccessToken = "im-1";
        CustomUserInfoManager.getInstance().setUserToken(token);
        // The cache is emptied, so a test has cached tabs only if it calls cacheTwoTabs.
        CustomUserInfoManager.getInstance().setTabBarList(null);
        SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "agree_user_agreement", true);
    }

    @After
    public void signOut() {
        CustomUserInfoManager.getInstance().clearAll();
    }

    @Test
    public void signedInStartShowsTheServersTabs() throws Exception {
        startFromLauncher();
        // The server's default answer has three tabs, and the adapter reaches that count only once
        // the answer has been applied.
        waitFor(() -> pager.getAdapter().getCount() == 3);

        // The request body identifies the app by bundle id, version 1.0 and platform android.
        JSONObject sent = new JSONObject(StubServer.received(TABBAR));
        assertEquals("com.selrivo.youpu", sent.getString("bundleID"));
        assertEquals("1.0", sent.getString("version"));
        assertEquals("android", sent.getString("platform"));

        assertEquals(Arrays.asList("Home", "Work", "Me"), tabTitles());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tab).getVisibility());
        // "Home" is the tab the server marks as default
        assertEquals(0, host.getCurrentTab());
        // The tab host and the pager agree on the selected index.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("file:///android_asset/www/tabs/home.html", page(0).getWebView().getUrl());
        // the answer is kept for the next start
        assertEquals("Me", CustomUserInfoManager.getInstance().getTabBarList().get(2).title);
    }

    @Test
    public void aPageSwitchesTabsThroughItsCustomBridge() throws Exception {
        startFromLauncher();
        waitFor(() -> pager.getAdapter().getCount() == 3);
        WebBrowserFragment home = page(0);
        // Reports the page as loaded before bridge messages are sent to it, as a real page load
        // would.
        home.getWebViewClient().onPageFinished(home.getWebView(), home.getWebView().getUrl());

        // Registers TabSwitchBridge by class name under the handler name switchTab, so the later
        // switchTab messages reach it.
        JSONObject added = send(home, "addCustomBridge", new JSONObject()
                .put("bridgeName", "switchTab")
                .put("bridgeClassKey", "com.galnovex.workmate.baselib.plugin.TabSwitchBridge"));
        assertEquals("0", added.getString("error_code"));

        // Index 2 is the third tab, "Me": both the host and the pager move to it.
        JSONObject switched = send(home, "switchTab", new JSONObject().put("index", 2));
        assertEquals("0", switched.getString("error_code"));
        assertEquals(2, host.getCurrentTab());
        assertEquals(2, pager.getCurrentItem());
        // the page of the tab switched to is told
        assertEquals("tabbarSelectChanged(2)", shadowOf(page(2).getWebView()).getLastEvaluatedJavascript());

        // With three tabs the valid indices are 0 to 2, so 3 is refused with error_code "1" and
        // the current tab stays at 2.
        JSONObject outOfRange = send(home, "switchTab", new JSONObject().put("index", 3));
        assertEquals("1", outOfRange.getString("error_code"));
        assertEquals("Index out of range", outOfRange.getString("error_description"));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aFailedTabRequestFallsBackToTheCachedTabs() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the tab request fail, which is the case the cache covers.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // nothing cached yet: two blank tabs
        startFromLauncher();
        waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());

        cacheTwoTabs();

        // The second start in this test finds the cache, and the first tab's page loads the cached
        // work URL.
        startFromLauncher();
        waitFor(() -> pager.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Cached Work", "Cached Me"), tabTitles());
        assertEquals("file:///android_asset/www/tabs/work.html", page(0).getWebView().getUrl());
    }

    @Test
    public void anAnswerWithoutTabsKeepsTheCachedTabs() throws Exception {
        cacheTwoTabs();
        // The directory is handed to StubServer through DATA_PROPERTY, and tabbar.json sits at the
        // tab-bar path. Here it holds a code-200 answer whose data list is empty.
        Path data = Files.createTempDirectory("tabbar");
        Path answer = data.resolve("rest/v1/mobile/business/tabbar.json");
        Files.createDirectories(answer.getParent());
        Files.write(answer, "{\"code\":\"200\",\"message\":\"success\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(StubServer.DATA_PROPERTY, data.toString());
        try {
            startFromLauncher();
            waitFor(() -> pager.getAdapter().getCount() > 0);
        } finally {
            // Cleared only after the wait, since the request is made during startFromLauncher and
            // waitFor; clearing it restores the default answer for later tests.
            System.clearProperty(StubServer.DATA_PROPERTY);
        }
        assertEquals(Arrays.asList("Cached Work", "Cached Me"), tabTitles());
        // The empty answer also left the stored list in place rather than replacing it with
        // nothing.
        assertEquals("Cached Me", CustomUserInfoManager.getInstance().getTabBarList().get(1).title);
    }

    private static void cacheTwoTabs() {
        TabItemData work = new TabItemData();
        work.title = "Cached Work";
        work.url = "file:///android_asset/www/tabs/work.html";
        TabItemData me = new TabItemData();
        me.title = "Cached Me";
        me.url = "file:///android_asset/www/tabs/me.html";
        CustomUserInfoManager.getInstance().setTabBarList(Arrays.asList(work, me));
    }

    /** The launcher (privacy already agreed) and the screen it opens for a stored token. */
    private void startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(com.galnovex.mtl.WelcomeActivity.class).setup();
        // One second covers the launcher's delay before it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // The stored token routes the launcher to MainActivity rather than to the start page.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        host = main.findViewById(android.R.id.tabhost);
        pager = main.findViewById(R.id.tabview);
    }

    /** Runs the main looper until the tab request's answer has been shown (5 s at most). */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        // The bound is wall-clock time because the answer arrives on another thread; each round
        // advances looper time 100 ms and then sleeps 20 ms.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("timed out", done.getAsBoolean());
    }

    private WebBrowserFragment page(int index) {
        // The pager's fragments are in tab order, so index 0 is the default tab's page.
        return (WebBrowserFragment) pager.getFragments().get(index);
    }

    /** The titles on the tab bar, in order. */
    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        collectTitles(host, titles);
        return titles;
    }

    private static void collectTitles(View view, List<String> titles) {
        // Any view with the tv_title id is a tab label. The depth-first walk over child groups
        // keeps the bar's left-to-right order.
        if (view.getId() == com.selrivo.youpu.R.id.tv_title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /**
     * Never reset, so every send uses a new id: tab_cb_1, tab_cb_2 and so on.
     */
    private static int nextId;

    /** Sends handlerName(data) from the tab's page, the way its script does, and returns the answer. */
    private static JSONObject send(WebBrowserFragment page, String handlerName, JSONObject data) throws Exception {
        String callbackId = "tab_cb_" + (++nextId);
        // Feeds in the message the page's script would queue: handlerName, callbackId and data, as
        // one JSON string.
        page.getWebViewClient().processQueueMessage(new JSONObject()
                .put("handlerName", handlerName).put("callbackId", callbackId).put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The answer reaches the page as a JavaScript call on the bridge, so the last evaluated
        // script is read back.
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        assertTrue(js, js != null && js.startsWith(prefix));
        // The argument between the prefix and the last ')' is a JSON string literal.
        // JSONTokener.nextValue unquotes it to a String, and that String is then parsed as the
        // message.
        JSONObject message = new JSONObject((String) new org.json.JSONTokener(
                js.substring(prefix.length(), js.lastIndexOf(')'))).nextValue());
        // responseId must echo this call's callbackId, so an answer to an earlier message is not
        // taken for this one.
        assertEquals(callbackId, message.getString("responseId"));
        Object answer = message.get("responseData");
        // responseData may be an object or a JSON string; both are returned as a JSONObject.
        return answer instanceof JSONObject ? (JSONObject) answer : new JSONObject(answer.toString());
    }
}
