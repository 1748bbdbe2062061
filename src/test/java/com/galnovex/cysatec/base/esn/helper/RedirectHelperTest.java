/*
 * Checks that RedirectHelper's start methods open the screen that the registered listener names,
 * carrying the url, menu flag and request code. It also checks that actions with no listener open
 * nothing. Robolectric's shadows record each start instead of running it, and the test reads those
 * records back.
 */
package com.galnovex.cysatec.base.esn.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galnovex.workmate.baselib.MainActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Screens opened through DispatchManager: the app registers listeners for WEB_BROWSER and GOMAIN
 * at start (GlobalIntentManager); actions nobody registered open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectHelperTest {

    @Test
    public void anActionOpensTheScreenItsListenerNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // As the assertions show, true becomes the extra_nav_hidden_menu extra and 7 becomes the
        // request code.
        RedirectHelper.startWebBrowserForResult(activity, "https://example.test/form", true, 7, false);

        // This takes the recorded start off the activity's shadow, together with the request code
        // it was started with.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebBrowserActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://example.test/form", started.intent.getStringExtra("url"));
        assertTrue(started.intent.getBooleanExtra("extra_nav_hidden_menu", false));
        assertEquals(7, started.requestCode);

        Application app = RuntimeEnvironment.getApplication();
        // The call is made with the Application rather than an activity, so its start is recorded
        // on the application's shadow.
        RedirectHelper.startMain(app);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // from the application context: a task of its own
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anActionWithoutAListenerOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both actions lack a listener, so both shadows are checked below: a start from either
        // context would be recorded on a different one.
        RedirectHelper.startTalk(activity);
        RedirectHelper.startChatPage(activity, "g-1", "groupchat");

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
