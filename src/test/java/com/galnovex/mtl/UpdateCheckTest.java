/*
 * Drives the start page's update check end to end under Robolectric. Each test stores an
 * environment URL that points at a path on StubServer, starts WelcomeActivity, and builds
 * MTLWebBrowserActivity from the intent it fires. It then pumps the main looper through waitFor
 * until the check's network answer has been handled. Progress is read from two places: the log
 * lines tagged MTL_APM_Request, which checksAnswered counts, and the dialogs ShadowDialog
 * recorded. Per-test setup clears the user token, records the privacy agreement and resets the
 * helper's static instance, and teardown removes the stored URL.
 */
package com.galnovex.mtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galnovex.common.utils.StorageDbUtil;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.SharedPreferencesUtil;
import com.galnovex.mtl.util.MTLSDbUtil;
import com.galnovex.mtl.util.VersionUpdateHelper;
import com.selrivo.youpu.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The update check of the start page (MTLWebBrowserActivity): MTLAPMPlugin asks the server named by the stored
 * environment URL (key_env_url) for its mobileAppUrl, then that server for the newest version, and
 * VersionUpdateHelper shows the update dialog when it is newer than the app's 1.0.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so every env path a test stores is served from the
        // same base URL.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void newProcess() throws Exception {
        // With no stored token the launcher's next screen is the start page; a token would route
        // it to MainActivity instead.
        CustomUserInfoManager.getInstance().setUserToken(null);
        // With the agreement stored the launcher shows no privacy dialog, so the latest dialog
        // ShadowDialog reports can only come from the update check.
        SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "agree_user_agreement", true);
        // the helper keeps the first activity it is given for the life of the process
        Field instance = VersionUpdateHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target. Clearing it makes the helper pick
        // up this test's activity rather than one left over from an earlier test.
        instance.set(null, null);
    }

    @After
    public void forgetEnvironment() {
        // Same key and domain that storeEnvUrl writes, so the next test starts with no environment
        // URL.
        MTLSDbUtil.removeStorage("key_env_url", "domain.default");
    }

    @Test
    public void theDialogShowsForANewerVersionOnly() throws Exception {
        storeEnvUrl("/env/current-release");
        startFromLauncher();
        // This waits on the answer count rather than on a dialog, because the expected outcome
        // here is that no dialog appears at all.
        waitFor(() -> checksAnswered("/current-release") == 1);
        assertNull("no dialog for the version the app has", ShadowDialog.getLatestDialog());

        storeEnvUrl("/env/next-release");
        startFromLauncher();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", text(dialog, R.id.dialog_title));
        assertEquals("New version: 1.1\nFaster start.", text(dialog, R.id.dialog_message));
        assertEquals("Update", text(dialog, R.id.dialog_positive));
        assertEquals("Later", text(dialog, R.id.dialog_negative));

        // "Later" keeps the version seen, and the next start asks no more about it
        dialog.findViewById(R.id.dialog_negative).performClick();
        // The dismissed version is stored under VERSION_NAME, and the next start compares the
        // server's version against it.
        assertEquals("1.1", SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "VERSION_NAME", ""));
        startFromLauncher();
        // The count is 2, not 1, because the answer handled for the second start already logged
        // one line for /next-release; the third start adds the second.
        waitFor(() -> checksAnswered("/next-release") == 2);
        // Every dialog ever shown is checked, since the dismissed one would still be the latest
        // and a new one must not be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aRequiredUpdateOffersNoWayOut() throws Exception {
        storeEnvUrl("/env/required-release");
        startFromLauncher();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version: 2.0\nThis update is required.\nNew sign-in.", text(dialog, R.id.dialog_message));
        // The Later button is hidden (GONE) for a required update, not merely disabled.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());

        // "Update" opens the download in the browser
        dialog.findViewById(R.id.dialog_positive).performClick();
        // getNextStartedActivity pops the application's queue, and startFromLauncher already took
        // the start page intent, so this is the one the Update click started.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18765/download/youzone-2.0.apk", browser.getDataString());
    }

    /** Stores the environment URL the way the app's storage keeps it (key_env_url, domain.default). */
    private static void storeEnvUrl(String path) throws Exception {
        CountDownLatch saved = new CountDownLatch(1);
        // save reports completion through a callback, so the latch turns it into a blocking call;
        // the test fails if no callback comes within 5 s.
        StorageDbUtil.save("key_env_url", "domain.default", StubServer.baseUrl() + path, result -> saved.countDown());
        assertTrue(saved.await(5, TimeUnit.SECONDS));
    }

    /** The launcher (privacy already agreed) and the start page it opens. */
    private static void startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // One second of looper time lets WelcomeActivity's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MTLWebBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The start page is built from the launcher's own intent, so it receives the same extras a
        // real start would.
        Robolectric.buildActivity(MTLWebBrowserActivity.class, next).setup();
    }

    /** How many answers of the newest-version request to the mobileAppUrl at path the app has handled. */
    private static long checksAnswered(String path) {
        // Each log message starts with the full request URL, so the path picks the release. For
        // example, "/next-release" matches baseUrl +
        // "/next-release/rest/v1/mobile/app/workbench/appInfo".
        String url = StubServer.baseUrl() + path + "/rest/v1/mobile/app/workbench/appInfo";
        return ShadowLog.getLogsForTag("MTL_APM_Request").stream().filter(log -> log.msg.startsWith(url)).count();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while the check's requests run on their own threads (5 s at most). */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time because the requests finish on other threads while
        // looper time is simulated. Each round advances the looper 100 ms, then sleeps 20 ms of
        // real time.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the loop lets work posted together with the awaited result, such as
        // the dialog being shown, run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("timed out", done.getAsBoolean());
    }
}
