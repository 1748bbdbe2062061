/*
 * Builds the pager views inside plain Robolectric activities and checks them through their own
 * layouts. The first test taps an image in AnnounceAttachmentView's grid, builds the
 * ImageBrowserActivity it starts, and pages its HackyViewPager while watching the nav bar title.
 * The second registers Photos as the MediaStore provider and checks what ToolsPagerView's
 * TransGallery shows and how many items are picked. The third checks that the camera intent from
 * ToolsPagerView.checkPersimission carries a content URI. Work that finishes on other threads is
 * waited for by idling the main looper.
 */
package com.galnovex.cysatec.base.esn.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ViewPager-based views, inflated from the app's layouts: HackyViewPager in the image browser
 * (ckp_home_content_image_browser) and TransGallery in ToolsPagerView (view_tools_viewpager), whose
 * camera writes the photo through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerViewsTest {

    @Test
    public void tappingAGridImageOpensTheBrowser_whoseHackyViewPagerPagesTheImages() {
        // A bare Activity is enough as host, since the view under test becomes its whole content.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnnounceAttachmentView attachments = new AnnounceAttachmentView(host);
        host.setContentView(attachments);
        attachments.addImages(new String[]{"/sdcard/p/1.jpg", "/sdcard/p/2.jpg", "/sdcard/p/3.jpg"});
        GridView grid = attachments.findViewById(R.id.gv_image);

        // Position 1 is the second of the three images. Clicking it should start the browser for a
        // result with REQUEST_CODE_PICTURE_EDIT.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AnnounceAttachmentView.REQUEST_CODE_PICTURE_EDIT, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ImageBrowserActivity.class.getName(), intent.getComponent().getClassName());

        // The browser is built from the recorded intent, so it gets the same image list and
        // starting position.
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        HackyViewPager pager = browser.findViewById(R.id.image_pager_id);
        NavBar bar = browser.findViewById(R.id.nav_bar);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped image at index 1, and the title shows that position
        // counted from one, as 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", bar.getTitle());

        // Jumps to the last page without animation. Idling the main looper lets the page change
        // reach the nav bar, which then reads 3/3.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", bar.getTitle());
    }

    /** The phone's photo library as MediaStore answers it. */
    public static class Photos extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same three rows, whatever its URI, selection or sort order,
            // with DATE_ADDED 3, 2 and 1.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT});
            c.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "a", "a.jpg", 3L, 1000L, 300, 400});
            c.addRow(new Object[]{"/sdcard/DCIM/b.jpg", "b", "b.jpg", 2L, 2000L, 300, 400});
            // A photo of size 0, alongside two that have real sizes.
            c.addRow(new Object[]{"/sdcard/DCIM/empty.jpg", "e", "empty.jpg", 1L, 0L, 300, 400});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded. The write and type methods
         * answer null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void toolsPagerViewShowsRecentPhotosInItsTransGallery_andCountsThePickedOnes() throws Exception {
        // Registered under MediaStore's authority before the view is built, so the gallery's
        // queries reach Photos.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Photos());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsPagerView tools = new ToolsPagerView(host, null);
        host.setContentView(tools);
        TransGallery gallery = tools.findViewById(R.id.viewpager);

        // the photos are read on a worker thread, then handed to the main looper
        for (int i = 0; i < 100 && gallery.getAdapter() == null; i++) {
            // Up to 100 rounds of a 20 ms sleep and a main-looper idle, about 2 seconds, until the
            // adapter has been set.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two pages from three rows: the zero-size empty.jpg is not among them.
        assertEquals(2, gallery.getAdapter().getCount());
        // Another 100 ms of looper time lets the gallery lay out its pages, so both children
        // exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, gallery.getChildCount());

        ((CheckBox) gallery.getChildAt(1).findViewById(R.id.checked)).performClick();
        TextView send = tools.findViewById(R.id.send);
        // The send button's label carries the pick count in parentheses, here 1.
        assertEquals("确定(1)", send.getText().toString());
        assertEquals(1, tools.getSelectedMedia().size());
    }

    @Test
    public void theCameraWritesThePhotoThroughTheAppsFileProvider() {
        // FileProvider keeps the folders it saw first, and each Robolectric test has folders of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted before the call, and the test then expects the camera
        // chooser as the next started activity.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The target file is in the app's external files folder, a location the app's file
        // provider is expected to map.
        ToolsPagerView.checkPersimission(host, new File(host.getExternalFilesDir(null), "photo.jpg"), 0, 7);
        // The started intent is a chooser, with the capture intent wrapped under EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT must be a content URI from the file provider, not a file: URI holding the
        // raw path.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }
}
