/*
 * Exercises offline package loading against the stub server on local port 18765. Before each test,
 * a user of org 11 signs in with that server as the exclusive domain, the app database is reset,
 * and a plain activity stands in for the workbench. A tap goes through AppModuleUtil, which starts
 * either the loading screen or the browser itself. waitFor pumps the main looper while download
 * threads run. install sends a zip through the same unpack path a finished download takes, so
 * tests can set up an installed version, or fail with a damaged one, without the network. The user
 * is signed out after each test, and the server stops after the class.
 */
package com.selrivo.youpu.gzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galnovex.cysatec.base.esn.db.AppDb;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.GzipApp;
import com.galnovex.cysatec.base.esn.vo.LoginInfo;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.gzip.util.GzipAppPatchUtil;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.workbench.manager.AppModuleUtil;
import com.selrivo.youpu.workbench.model.AppLight;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Offline H5 apps: opening one that is not on the phone downloads the newest package the server names
 * (/esn-resource/mobile/resource/get_newest, h5demo-101.zip), unzips it and shows it in WebBrowserActivity;
 * a damaged package is refused; an older package on the phone is replaced by the server's newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class GzipAppLoadingActivityTest {

    private static final String SERVER = "http://127.0.0.1:18765";
    private static final String QZ = "11";
    /**
     * Read once when the class loads, from a path relative to the working directory; a missing
     * file fails class initialisation with IllegalStateException.
     */
    private static final byte[] SHIPPED_ZIP = readShippedZip();

    private Activity workbench;

    /** Before each test, since a stand-in another run started on the port may be gone by then. */
    private static void startServer() throws IOException {
        try {
            StubServer.start();
        } catch (BindException busy) {
            // another run's identical stand-in serves the same data on this port
        }
    }

    /** Nobody signed in again, for the tests that follow in this JVM. */
    @After
    public void signOut() {
        UserInfoManager.getInstance().logout();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void signIn() throws IOException {
        startServer();
        LoginInfo info = new LoginInfo();
        info.setMuid(101);
        // The org id comes from QZ, so the signed-in org matches the key used for AppDb and
        // package paths.
        info.setQzId(Integer.parseInt(QZ));
        UserInfoManager.getInstance().setLoginInfo(info);
        UserInfoManager.getInstance().setExclusiveDomain(SERVER);
        // Reset so that each test gets a fresh database instance for getInstance(QZ).
        AppDb.clearInstance();
        // The workbench only needs to start activities, whose intents its shadow records.
        workbench = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] readShippedZip() {
        try {
            return Files.readAllBytes(Paths.get("stubs/server-data/esn-resource/offline/h5demo-101.zip"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AppLight offlineApp(String appId, String resourceId) {
        AppLight app = new AppLight();
        app.setServiceId(appId);
        app.setServiceName("H5 Demo");
        app.setServiceCode("h5demo");
        // The gzip package type sends the tap down the offline package path. 1.0.0 is the version
        // the app entry claims, and the server's newest is 1.0.1.
        app.setPackageType("gzip");
        app.setExtId(resourceId);
        app.setAppUrl("index.html");
        app.setGzipVersion("1.0.0");
        return app;
    }

    /** Taps the app on the workbench, as OpenAppPageManager does, and returns the screen it starts. */
    private Intent tap(AppLight app) {
        AppModuleUtil.getInstance().getAppAndOpenApp("token", app, QZ, new WeakReference<>(workbench), null,
                "app|original", false, false);
        // Null if the tap started nothing.
        return shadowOf(workbench).getNextStartedActivity();
    }

    /** Runs the main looper while the download and HTTP threads work, until done says so (10 s at most). */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Checked before each round, so that a timeout fails with its message instead of
            // looping on.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // idleFor runs main-looper work due within 50 ms, and the sleep gives background
            // threads real time; 10 s allows about 140 such rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static GzipApp installed(String resourceId) {
        return AppDb.getInstance(QZ).getGzipAppByResourceId(resourceId);
    }

    private static File pageFile(Intent browser) {
        // The url extra is a file URI; its path is the page on disk, and its query is ignored.
        return new File(Uri.parse(browser.getStringExtra("url")).getPath());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Puts a package on the phone the way a finished download does. */
    private static int install(String packageId, String resourceId, String version, byte[] zip) throws IOException {
        // The zip goes where the downloader writes it for this resource and org.
        File download = GzipAppPatchUtil.getZipFile(resourceId, QZ);
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), zip);
        AtomicReference<Integer> code = new AtomicReference<>();
        // The callback gets a result code and a directory; only the code is kept.
        GzipAppPatchUtil.onPatchDownloadSuccess(packageId, resourceId, QZ, download, "index.html", version,
                (c, dir) -> code.set(c));
        // Checked for both outcomes: the zip is gone after a successful unpack (1) and after a
        // failed one (-1).
        assertFalse("the downloaded zip is deleted after unpacking", download.exists());
        return code.get();
    }

    @Test
    public void offlineAppIsDownloadedUnzippedAndOpenedInTheBrowser() throws Exception {
        Intent loading = tap(offlineApp("app-h5", "res-h5"));
        assertEquals(GzipAppLoadingActivity.class.getName(), loading.getComponent().getClassName());

        GzipAppLoadingActivity screen = Robolectric.buildActivity(GzipAppLoadingActivity.class, loading).setup().get();
        AtomicReference<Intent> opened = new AtomicReference<>();
        // updateAndGet keeps the first intent found, because getNextStartedActivity removes it
        // from the queue and a second call would return null.
        waitFor("the browser", () -> opened.updateAndGet(i -> i != null ? i : shadowOf(screen).getNextStartedActivity()) != null);

        Intent browser = opened.get();
        assertEquals(WebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("H5 Demo", browser.getStringExtra("nav_title"));
        Uri url = Uri.parse(browser.getStringExtra("url"));
        assertEquals("file", url.getScheme());
        assertEquals("app-h5", url.getQueryParameter("appId"));
        // The folder is named after the package id the server named, h5demo-101.
        assertTrue(url.getPath(), url.getPath().endsWith("/h5demo-101/index.html"));
        assertTrue(read(pageFile(browser)).contains("<title>Offline demo</title>"));
        assertTrue(new File(pageFile(browser).getParentFile(), "js/app.js").isFile());
        // The installed record carries the server's version, not the 1.0.0 the app entry claimed.
        assertEquals("1.0.1", installed("res-h5").getVersion());
        assertTrue("the loading screen closes", screen.isFinishing());

        WebBrowserActivity page = Robolectric.buildActivity(WebBrowserActivity.class, browser).setup().get();
        // 200 ms of looper time lets the fragment attach and load its url before the WebView is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WebBrowserFragment fragment = (WebBrowserFragment) page.getSupportFragmentManager().findFragmentByTag("web_browser_fragment");
        assertEquals(browser.getStringExtra("url"), shadowOf(fragment.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void damagedPackageIsRefusedAndTheInstalledOneKept() throws Exception {
        // The full shipped zip unpacks and is recorded as version 1.0.0.
        assertEquals(1, install("h5demo-100", "res-d", "1.0.0", SHIPPED_ZIP));
        File kept = new File(installed("res-d").getDir(), "index.html");

        // cut off inside index.html: unpacking starts, then fails
        assertEquals(-1, install("h5demo-101", "res-d", "1.0.1", Arrays.copyOf(SHIPPED_ZIP, 200)));
        // The unpack target sits next to the zip and is named after the package id.
        File unpacked = new File(GzipAppPatchUtil.getZipFile("res-d", QZ).getParentFile(), "h5demo-101");
        assertFalse("a half-unpacked folder is left behind", unpacked.exists());
        assertEquals("1.0.0", installed("res-d").getVersion());
        assertTrue(kept.isFile());
    }

    @Test
    public void olderPackageOnThePhoneIsReplacedByTheServersNewest() throws Exception {
        assertEquals(1, install("h5demo-100", "res-v", "1.0.0", SHIPPED_ZIP));

        // the package on the phone opens at once, and the server's newer one is fetched behind it
        Intent first = tap(offlineApp("app-v", "res-v"));
        // A package is already installed, so the tap opens the browser directly, with no loading
        // screen.
        assertEquals(WebBrowserActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(pageFile(first).getPath().endsWith("/h5demo-100/index.html"));
        // The fetch behind the page ends by recording 1.0.1 under the same resource id.
        waitFor("version 1.0.1", () -> "1.0.1".equals(installed("res-v").getVersion()));
        assertEquals("h5demo-101", installed("res-v").getId());

        // next time the newest opens; being the server's newest, it is not fetched again
        Intent second = tap(offlineApp("app-v", "res-v"));
        File newest = pageFile(second);
        assertTrue(newest.getPath(), newest.getPath().endsWith("/h5demo-101/index.html"));
        // Overwrites the page with a marker; if the package were fetched and unpacked again, the
        // marker would be replaced.
        Files.write(newest.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        // 1.5 s of pumping gives any background fetch time to run before the marker is checked.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("kept", read(newest));
    }

    @Test
    public void aPackageThatCannotBeDownloadedClosesTheLoadingScreen() throws Exception {
        // the server names a package it does not have
        Path data = Files.createTempDirectory("gzip-data");
        Path newest = data.resolve("esn-resource/mobile/resource/get_newest.json");
        Files.createDirectories(newest.getParent());
        Files.write(newest, read(new File("stubs/server-data/esn-resource/mobile/resource/get_newest.json"))
                .replace("h5demo-101.zip", "gone.zip").getBytes(StandardCharsets.UTF_8));
        // Points the stub server at this folder, whose get_newest answer names gone.zip in place
        // of the shipped package.
        System.setProperty(StubServer.DATA_PROPERTY, data.toString());
        try {
            Intent loading = tap(offlineApp("app-gone", "res-gone"));
            GzipAppLoadingActivity screen = Robolectric.buildActivity(GzipAppLoadingActivity.class, loading).setup().get();
            waitFor("the loading screen to close", screen::isFinishing);
            // Null here means the loading screen started nothing before closing.
            assertNull("no page opens", shadowOf(screen).getNextStartedActivity());
        } finally {
            // Cleared in finally, so that later tests see the shipped server data even if an
            // assertion fails.
            System.clearProperty(StubServer.DATA_PROPERTY);
        }
    }
}
