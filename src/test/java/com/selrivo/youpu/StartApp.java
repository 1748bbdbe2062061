/*
 * Runs the app under Robolectric from its launcher activity through each activity it starts, at
 * most six, printing each screen's visible text and saving it as a PNG. start builds each activity
 * and lets the main looper run. show then picks the top view with root, gathers its text with
 * collect and draws it. With a tap label, tap clicks the first matching TextView and the same
 * screen is shown again. The next activity is the next intent the application recorded as started,
 * so the walk ends when none was recorded.
 */
package com.selrivo.youpu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app the way Android would, with Robolectric as the host: the Application named in the manifest,
 * then the MAIN/LAUNCHER activity, then every activity it starts. Prints each screen's visible text and writes
 * a PNG of it to target/screens. -Dtap="Agree" taps, on each screen, the view showing that text.
 * Not a test: run it with  mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // StubServer.start runs only when that class is on the class path.
        startServerStandIn();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves this package's launcher activities from the manifest; get(0) throws when there
        // is none, and with several only the first is started.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Intent next = new Intent(launcher).setClassName(app, found.get(0).activityInfo.name);
        String tap = System.getProperty("tap", "");
        // The bound of six screens ends a chain in which every activity starts another.
        for (int screen = 1; next != null && screen <= 6; screen++) {
            // asSubclass throws ClassCastException when the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, resume and makes the window visible, so views are laid
            // out before they are read.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Runs work posted within the next two seconds, such as a delayed switch of screen,
            // before the screen is captured.
            idle();
            show(screen, activity);
            // root prefers a showing dialog, so a dialog's button is found before anything behind
            // it; the after-tap show reuses the screen number, so its PNG replaces the earlier
            // one.
            if (!tap.isEmpty() && tap(root(activity), tap)) {
                idle();
                show(screen, activity);
            }
            // Each call takes one recorded intent and returns null when none is left, which ends
            // the loop.
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void startServerStandIn() {
        try {
            // start is static, hence the null receiver; any reflective failure other than a
            // missing class becomes an IllegalStateException.
            Class.forName("com.selrivo.youpu.server.StubServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException none) {
            // no stand-in yet
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        // Advances the paused main looper's clock by two seconds, running every task due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The view on top: the latest showing dialog, else the activity's window. */
    private static View root(Activity activity) {
        // The latest dialog may already be dismissed, so isShowing decides between it and the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = root(activity);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== screen " + screen + ": " + activity.getClass().getName()
                + (root != activity.getWindow().getDecorView() ? " (dialog)" : ""));
        System.out.print(text);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that was never laid out reports 0, so 480 by 800 keeps the bitmap size positive.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, "screen" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + png.getPath() + "]");
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("   ").append(((TextView) view).getText()).append('\n');
        }
        // A WebView's page content is not walked; only its URL is listed, once one has loaded.
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            text.append("   [web page] ").append(((android.webkit.WebView) view).getUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static boolean tap(View view, String label) {
        // The whole text must match exactly, case included, and hidden views can match too. The
        // first match in depth-first order decides: its performClick result is returned, and the
        // search stops there even when that result is false.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
