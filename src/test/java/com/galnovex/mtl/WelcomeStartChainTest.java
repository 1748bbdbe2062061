/*
 * Starts the app the way the system does, by resolving the manifest's MAIN/LAUNCHER activity, then
 * follows what it shows and starts under Robolectric. Each test uses the privacy dialog's buttons,
 * back key or policy link, advances the main looper, and reads the next started intent from the
 * application's queue. nextStarted also requires the target to be declared in the manifest.
 * Whether a user token is stored decides between the start page and MainActivity, so the token is
 * cleared around every test. The agreement test swaps the process-wide uncaught-exception handler
 * and restores it in finally.
 */
package com.galnovex.mtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.manager.CustomUserInfoManager;
import com.galnovex.cysatec.base.esn.util.AssetsUtils;
import com.galnovex.cysatec.base.esn.vo.UserToken;
import com.galnovex.mtl.common.R;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.exception.CrashHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The app's start from the manifest's launcher: privacy dialog, then the start page or the tab screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartChainTest {

    private Application app;

    @Before
    public void noUser() {
        app = RuntimeEnvironment.getApplication();
        // The token lives in a singleton that outlives each test, so it is cleared both here and
        // in teardown.
        CustomUserInfoManager.getInstance().setUserToken(null);
    }

    @After
    public void forgetUser() {
        CustomUserInfoManager.getInstance().setUserToken(null);
    }

    /** Starts the MAIN/LAUNCHER activity the package manager finds in the manifest. */
    private Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must resolve. Its class is then loaded by name, so a
        // different launcher declared in the manifest is followed without changing the test.
        assertEquals(1, found.size());
        Intent intent = new Intent(launcher).setClassName(app, found.get(0).activityInfo.name);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, which shows the
        // dialog; the short idle runs whatever the activity posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ofMillis(100));
        return activity;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    /** The activity started next, checked to be declared in the manifest. */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // resolveActivity returns null for a component the manifest does not declare, so such a
        // target fails here with its name instead of later.
        assertNotNull(next.getComponent() + " is not in the manifest", app.getPackageManager().resolveActivity(next, 0));
        return next;
    }

    @Test
    public void launcherShowsThePrivacyDialogThatOnlyTheButtonsClose() throws Exception {
        Activity welcome = launch();

        assertTrue(welcome instanceof WelcomeActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no privacy dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Privacy Policy", text(dialog, R.id.titleTv).getText().toString());
        assertEquals("Agree", text(dialog, R.id.agreeTv).getText().toString());
        assertEquals("Disagree", text(dialog, R.id.disAgreeTv).getText().toString());
        assertTrue(text(dialog, R.id.contentTv).getText().toString().contains("《Privacy Policy》"));

        dialog.onBackPressed();
        // Two seconds is longer than the launch delay seen in the agreement test (nothing at 0.5
        // s, started by 1.5 s), so a screen started despite the back press would already be
        // queued.
        idle(Duration.ofSeconds(2));
        assertTrue("back closed the privacy dialog", dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreeingOpensTheStartPageAndIsRememberedForTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is cleared first so the assertSame below passes only if agreeing installed
        // CrashHandler, not because one was already installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Activity welcome = launch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            text(dialog, R.id.agreeTv).performClick();
            idle(Duration.ofMillis(500));
            assertFalse(dialog.isShowing());
            // the agreement broadcast reached AgreePrivacyReceiver, which installs the crash recorder
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // Nothing is queued 0.5 s after the click, and the start page is queued after another
            // second, so the launch delay lies between those two points.
            assertNull("the start page opened before the delay", shadowOf(app).getNextStartedActivity());

            idle(Duration.ofSeconds(1));
            Intent next = nextStarted();
            assertEquals(MTLWebBrowserActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(welcome.isFinishing());

            // The expected URL is built from startPage in the bundled config.json. Opening that
            // asset proves the file exists, so a config naming a missing page fails here.
            String startPage = new JSONObject(AssetsUtils.getAssetContent(app, "www/config.json"))
                    .getJSONObject("config").getString("startPage");
            String startUrl = "file:///android_asset/www/" + startPage;
            app.getAssets().open("www/" + startPage).close();
            MTLWebBrowserActivity page = Robolectric.buildActivity(MTLWebBrowserActivity.class, next).setup().get();
            idle(Duration.ofMillis(500));
            WebBrowserFragment fragment = (WebBrowserFragment) page.getSupportFragmentManager()
                    .findFragmentByTag("web_browser_fragment");
            assertEquals(startUrl, shadowOf(fragment.getWebView()).getLastLoadedUrl());

            // the stored answer: the next start shows no dialog and goes on to the start page
            Activity again = launch();
            // The same dialog object is still the latest, which shows the second launch created no
            // new dialog.
            assertSame(dialog, ShadowDialog.getLatestDialog());
            idle(Duration.ofSeconds(1));
            assertEquals(MTLWebBrowserActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(again.isFinishing());
        } finally {
            // Restored even when an assertion fails, so later tests run with the original handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void agreeingWithAStoredUserTokenOpensTheTabScreen() throws Exception {
        UserToken token = new UserToken();
        token.authToken = "t7-token";
        // A token with only authToken set is enough to route the start to the tab screen.
        CustomUserInfoManager.getInstance().setUserToken(token);

        Activity welcome = launch();
        text(ShadowDialog.getLatestDialog(), R.id.agreeTv).performClick();
        // Two seconds covers the launcher's delay before it starts the next screen.
        idle(Duration.ofSeconds(2));

        assertEquals(com.galnovex.workmate.baselib.MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void disagreeingShowsTheToastAndKeepsTheDialog() throws Exception {
        Activity welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        text(dialog, R.id.disAgreeTv).performClick();
        idle(Duration.ofSeconds(2));

        assertEquals("You need to agree to the privacy policy to use YouZone", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Disagreeing leaves the launcher running: it is not finishing and has started nothing.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void thePolicyLinkOpensTheBundledPrivacyPage() throws Exception {
        launch();
        TextView content = text(ShadowDialog.getLatestDialog(), R.id.contentTv);
        // The content text is a Spanned with exactly one ClickableSpan, the policy link. Its
        // onClick is called directly, as a tap on the link would.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);

        links[0].onClick(content);

        Intent next = nextStarted();
        assertEquals(MTLWebBrowserActivity.class.getName(), next.getComponent().getClassName());
        // The bundled page is passed to the start page activity as the url extra, with nav_title
        // as its title, and the asset must exist.
        assertEquals("file:///android_asset/www/workbench/privacy.html", next.getStringExtra("url"));
        assertEquals("Privacy Policy", next.getStringExtra("nav_title"));
        app.getAssets().open("www/workbench/privacy.html").close();
        // Unlike Agree, following the link leaves the dialog showing.
        assertTrue("the dialog closed", ShadowDialog.getLatestDialog().isShowing());
    }
}
