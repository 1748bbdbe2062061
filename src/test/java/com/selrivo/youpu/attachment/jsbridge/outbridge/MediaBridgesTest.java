/*
 * Exercises the page's picture and file bridge calls against StubServer on a fixed local port. A
 * call goes out through PageBridge, the bridge checks the agent with the server, and then it
 * either answers at once, starts a picker, or works off the main thread. The helpers poll for each
 * of these outcomes with deadlines. Pickers are built from the recorded intent, tapped, and their
 * results handed back to the page host through returnResult. Answers are told apart by taking the
 * last responseId before a call as a baseline. MediaImages and DeviceAlbum replace the MediaStore
 * provider so the gallery and album saves have something to read and write.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.ImageBrowserActivity;
import com.galnovex.cysatec.base.esn.contants.Consts;
import com.galnovex.cysatec.base.esn.util.DownloadUtil;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.sns.im.activity.LocalFileActivity;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Pictures and files from a page's bridge call to its answer: the gallery and file pickers (their results come
 * back through the page host's activity-result path), uploads and downloads against the server stand-in, the
 * image browser, base64 images and compression.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBridgesTest {

    /**
     * The page every test opens; each test opens a fresh page from it.
     */
    private static final String PAGE = "file:///android_asset/www/index.html";
    /** The server that assets/www/config.json names; the stand-in listens there. */
    private static final String SERVER = "http://127.0.0.1:18765";

    @BeforeClass
    public static void startServer() throws Exception {
        // another test run may hold the port for a while with the same stand-in
        for (int i = 0; ; i++) {
            try {
                StubServer.start();
                return;
            } catch (BindException busy) {
                if (i == 60) {
                    return;
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---------------------------------------------------------------- pickers

    @Test
    public void pickingTwoImagesFromTheGalleryAnswersTheirPaths() throws Exception {
        // Three pictures whose paths come back newest first: IMG_3, IMG_2, IMG_1, which is also
        // their order in the grid.
        List<String> shown = seedGallery(3);
        PageBridge page = PageBridge.open(PAGE);
        // Taken before the call, so answerAfter skips any message the page already had.
        String before = lastResponseId(page);

        Intent started = chooseImages(page, album());
        assertEquals(CustomGalleryActivity.ACTION_MULTIPLE_PICK, started.getAction());
        // With no count in the call, the gallery is limited to 9 pictures.
        assertEquals(9, started.getIntExtra(CustomGalleryActivity.EXT_MAX_SELECT_NUM, 0));
        CustomGalleryActivity gallery = openGallery(started, 3);
        // Position 2 is IMG_1 and position 0 is IMG_3. The answer lists them in that tapping
        // order, not in grid order.
        tap(gallery, 2);
        tap(gallery, 0);
        // nav_right_tv is the gallery's Done button; it finishes the screen with the ticked paths.
        gallery.findViewById(R.id.nav_right_tv).performClick();
        returnResult(page, started, gallery);

        JSONArray pictures = answerAfter(page, before).getJSONObject("data").getJSONArray("pictures");
        assertEquals(2, pictures.length());
        // in the order they were ticked
        List<String> ticked = Arrays.asList(shown.get(2), shown.get(0));
        for (int i = 0; i < 2; i++) {
            File picked = new File(ticked.get(i));
            JSONObject picture = pictures.getJSONObject(i);
            assertEquals(picked.getAbsolutePath(), picture.getString("filePath"));
            assertEquals(picked.getName(), picture.getString("fileName"));
            assertEquals(picked.length(), picture.getLong("fileSize"));
        }
    }

    @Test
    public void aCancelledPickAnswersNothingAndTheNextPickStartsAfresh() throws Exception {
        List<String> shown = seedGallery(2);
        PageBridge page = PageBridge.open(PAGE);
        String before = lastResponseId(page);

        // with no sourceType the page gets the camera/album sheet; the user picks the album, ticks one and backs out
        page.send("chooseImages", signed());
        // The sheet only shows once the auth check has answered, so awaitSheet waits for it before
        // tapping the picture option.
        awaitSheet().findViewById(com.selrivo.bridgelibrary.R.id.tv_select_picture).performClick();
        Intent started = startedForResult(page);
        assertEquals(CustomGalleryActivity.class.getName(), started.getComponent().getClassName());
        CustomGalleryActivity gallery = openGallery(started, 2);
        tap(gallery, 0);
        // nav_left_bt backs out of the gallery, and the tick made above is dropped.
        gallery.findViewById(R.id.nav_left_bt).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        returnResult(page, started, gallery);
        // Waits one second and expects no new message, so a cancelled pick must leave the page's
        // last answer unchanged.
        assertNull("a cancelled pick answers nothing", awaitAnswer(page, before, 1_000));

        // the page asks again: only the new pick comes back
        started = chooseImages(page, album());
        gallery = openGallery(started, 2);
        tap(gallery, 1);
        gallery.findViewById(R.id.nav_right_tv).performClick();
        returnResult(page, started, gallery);
        JSONArray pictures = answerAfter(page, before).getJSONObject("data").getJSONArray("pictures");
        assertEquals(1, pictures.length());
        // With two pictures the grid holds IMG_2 then IMG_1, so position 1 is IMG_1.
        assertEquals(shown.get(1), pictures.getJSONObject(0).getString("filePath"));
    }

    @Test
    public void theCountLimitsThePickAndAnUnknownSourceIsRefused() throws Exception {
        List<String> shown = seedGallery(3);
        PageBridge page = PageBridge.open(PAGE);
        String before = lastResponseId(page);

        // count 2: a third tap is refused with a toast, and two paths come back
        Intent started = chooseImages(page, album().put("count", 2));
        // A count of 2 in the call becomes the gallery's limit, in place of the default 9.
        assertEquals(2, started.getIntExtra(CustomGalleryActivity.EXT_MAX_SELECT_NUM, 0));
        CustomGalleryActivity gallery = openGallery(started, 3);
        tap(gallery, 0);
        tap(gallery, 1);
        tap(gallery, 2);
        // The third tap is refused: the toast appears and the selection stays at two.
        assertEquals("You can choose up to 2 pictures", ShadowToast.getTextOfLatestToast());
        assertEquals("Done (2)", ((TextView) gallery.findViewById(R.id.nav_right_tv)).getText().toString());
        gallery.findViewById(R.id.nav_right_tv).performClick();
        returnResult(page, started, gallery);
        JSONArray pictures = answerAfter(page, before).getJSONObject("data").getJSONArray("pictures");
        assertEquals(2, pictures.length());
        assertEquals(shown.get(0), pictures.getJSONObject(0).getString("filePath"));
        assertEquals(shown.get(1), pictures.getJSONObject(1).getString("filePath"));

        // a count of zero or less falls back to nine
        started = chooseImages(page, album().put("count", 0));
        assertEquals(9, started.getIntExtra(CustomGalleryActivity.EXT_MAX_SELECT_NUM, 0));

        // one source the bridge does not know: 400, and no screen opens
        JSONObject refused = call(page, "chooseImages", signed().put("sourceType", new JSONArray().put("video")));
        assertEquals("400", refused.getString("error_code"));
        // Null shows that no picker was started for the refused source.
        assertNull(shadowOf(page.controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void pickingAFileUploadsItAndAnswersWhereTheServerStoredIt() throws Exception {
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
        Files.write(report.toPath(), content);
        PageBridge page = PageBridge.open(PAGE);
        // the page names its server first; the upload goes there
        assertEquals("0", call(page, "saveExclusiveDomain", new JSONObject().put("domain", SERVER)).getString("error_code"));
        String before = lastResponseId(page);

        page.send("chooseLocalFileToServer", signed());
        Intent started = startedForResult(page);
        LocalFileActivity picker = Robolectric.buildActivity(LocalFileActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.list);
        int row = -1;
        // The adapter's items are File objects, so the list row is matched by File.equals. The
        // loop has no break, so the last matching row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (report.equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        assertTrue("the picker lists the file", row >= 0);
        // The row index is also passed as the item id.
        list.performItemClick(list.getChildAt(row), row, row);
        picker.findViewById(R.id.nav_right_tv).performClick();
        returnResult(page, started, picker);

        JSONArray files = answerAfter(page, before).getJSONObject("data").getJSONArray("files");
        assertEquals(1, files.length());
        JSONObject stored = files.getJSONObject(0);
        assertEquals("report.txt", stored.getString("fileName"));
        assertEquals(content.length, stored.getLong("fileSize"));
        // The answer carries the server's download URL for the stored file, not the local path,
        // and get reads the bytes back through that URL to compare.
        assertTrue(stored.getString("filePath"), stored.getString("filePath").startsWith(SERVER + "/files/"));
        assertArrayEquals(content, get(stored.getString("filePath")));
    }

    // ---------------------------------------------------------------- uploads and downloads

    @Test
    public void uploadFileAnswersTheServerReplyAndChecksItsInput() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        byte[] content = "meeting notes".getBytes(StandardCharsets.UTF_8);
        Files.write(notes.toPath(), content);
        PageBridge page = PageBridge.open(PAGE);

        // formData is sent along with the file; the assertions here only cover the file name and
        // bytes the server reports.
        JSONObject answer = call(page, "uploadFile", new JSONObject().put("url", SERVER + "/upload")
                .put("filePath", notes.getAbsolutePath()).put("formData", new JSONObject().put("listType", "2")));
        assertEquals("0", answer.getString("error_code"));
        assertEquals(200, answer.getJSONObject("data").getInt("statusCode"));
        // data.data is the server's reply body as a string, so it is parsed again to read fname
        // and path.
        JSONObject reply = new JSONObject(answer.getJSONObject("data").getString("data"));
        assertEquals("notes.txt", reply.getString("fname"));
        assertArrayEquals(content, get(reply.getString("path")));

        // no url, an empty file, and a server that refuses
        assertEquals("400", call(page, "uploadFile", new JSONObject().put("filePath", notes.getAbsolutePath()))
                .getString("error_code"));
        File empty = new File(Environment.getExternalStorageDirectory(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        // An existing but empty file is refused with 406 before any request is made.
        assertEquals("406", call(page, "uploadFile", new JSONObject().put("url", SERVER + "/upload")
                .put("filePath", empty.getAbsolutePath())).getString("error_code"));
        // Uploading to a path that does not accept the request gives error_code 1, and the
        // server's 405 is passed on in data.statusCode.
        JSONObject refused = call(page, "uploadFile", new JSONObject().put("url", SERVER + "/files/upload")
                .put("filePath", notes.getAbsolutePath()));
        assertEquals("1", refused.getString("error_code"));
        assertEquals(405, refused.getJSONObject("data").getInt("statusCode"));
    }

    @Test
    public void downloadFileWithAutoPreviewOpensTheImageBrowser() throws Exception {
        byte[] picture = jpeg(120, 90, 0.9f);
        String url = upload("preview.jpg", picture);
        PageBridge page = PageBridge.open(PAGE);

        // autoPreview set to 1 makes the bridge open the image browser once the download is saved.
        JSONObject answer = call(page, "downloadFile", new JSONObject().put("url", url).put("autoPreview", 1));
        assertEquals("0", answer.getString("error_code"));
        File saved = new File(answer.getJSONObject("data").getString("filePath"));
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // This takes the browser intent off the queue, so it is the only screen started by the
        // call.
        Intent browse = shadowOf(page.controller.get()).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        ArrayList<String> shown = browse.getStringArrayListExtra(ImageBrowserActivity.KEY_MODEL_FILES);
        assertEquals(1, shown.size());
        assertEquals(saved.getAbsolutePath(), shown.get(0));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        PageBridge.idle();
        assertFalse(browser.isFinishing());
        ViewPager pager = browser.findViewById(R.id.image_pager_id);
        assertEquals(1, pager.getAdapter().getCount());
        View image = pager.getChildAt(0).findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image view keeps the path it shows as a view tag, which ties the page to the saved
        // file.
        assertEquals(saved.getAbsolutePath(), image.getTag(R.id.tag));
    }

    @Test
    public void downloadFileKeepsTheNameAskedForAndReportsFailures() throws Exception {
        byte[] text = "plain text".getBytes(StandardCharsets.UTF_8);
        String url = upload("readme.txt", text);
        PageBridge page = PageBridge.open(PAGE);

        // The fileName the page asks for replaces the name on the server, readme.txt.
        JSONObject answer = call(page, "downloadFile", new JSONObject().put("url", url).put("fileName", "kept.txt"));
        assertEquals("0", answer.getString("error_code"));
        File saved = new File(answer.getJSONObject("data").getString("filePath"));
        assertEquals("kept.txt", saved.getName());
        assertArrayEquals(text, Files.readAllBytes(saved.toPath()));
        assertNull("no preview without autoPreview", shadowOf(page.controller.get()).getNextStartedActivity());

        // Without a url the call is refused with 400, even when autoPreview is set.
        assertEquals("400", call(page, "downloadFile", new JSONObject().put("autoPreview", 1)).getString("error_code"));
        JSONObject missing = call(page, "downloadFile", new JSONObject().put("url", SERVER + "/files/999999/none.jpg"));
        // A download the server cannot serve is answered with -1, and no browser is opened.
        assertEquals("-1", missing.getString("error_code"));
        assertNull(shadowOf(page.controller.get()).getNextStartedActivity());
    }

    @Test
    public void aPageLinkDownloadsUnderItsOwnNameWithOrWithoutContentDisposition() throws Exception {
        byte[] content = "minutes".getBytes(StandardCharsets.UTF_8);
        String url = upload("minutes.pdf", content);
        PageBridge page = PageBridge.open(PAGE);
        // Page links do not go through the bridge; downloads start from the WebView's
        // DownloadListener. The test calls that listener directly, as the WebView would.
        android.webkit.DownloadListener link = shadowOf(page.fragment.getWebView()).getDownloadListener();

        // the server's header names the file twice (filename and filename*), as the stand-in sends it
        HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
        String disposition = head.getHeaderField("Content-Disposition");
        head.disconnect();
        // test is passed as the user agent, and the real content length is passed too.
        link.onDownloadStart(url, "test", disposition, "application/pdf", content.length);
        File named = awaitOpened();
        assertEquals("minutes.pdf", named.getName());
        assertArrayEquals(content, Files.readAllBytes(named.toPath()));

        // with no header the name comes from the link
        String plain = upload("agenda.txt", content);
        link.onDownloadStart(plain, "test", null, "text/plain", content.length);
        File saved = awaitOpened();
        assertEquals("agenda.txt", saved.getName());
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));

        // a header naming it only in the RFC 5987 form: charset, empty language, name
        String notes = upload("meeting-notes.txt", content);
        link.onDownloadStart(notes, "test", "attachment; filename*=UTF-8''meeting-notes.txt", "text/plain",
                content.length);
        assertEquals("meeting-notes.txt", awaitOpened().getName());
    }

    @Test
    public void savedPicturesKeepTheirFormatAndReachTheAlbum() throws Exception {
        // Replaces the MediaStore provider with DeviceAlbum, so every album insert in this test
        // lands in its rows and its cache files.
        DeviceAlbum album = Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);

        // saveImageToPhotoAlbum: a picture from the server
        byte[] photo = jpeg(64, 48, 0.9f);
        PageBridge page = PageBridge.open(PAGE);
        assertEquals("0", call(page, "saveImageToPhotoAlbum", signed().put("url", upload("shot.jpg", photo)))
                .getString("error_code"));
        // Exactly one album row: the saved picture is added through MediaStore, with a name ending
        // in .jpg and the server's bytes unchanged.
        assertEquals(1, album.size());
        assertTrue(album.name(0), album.name(0).endsWith(".jpg"));
        assertArrayEquals(photo, album.bytes(0));

        // the image browser's Save: a PNG kept in a cache file whose name is no picture's
        byte[] picture = png(12, 10);
        // The cached file's name carries no picture extension, so the PNG format has to come from
        // the bytes themselves.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "9c1e20.0");
        Files.write(cached.toPath(), picture);
        Intent intent = new Intent().putStringArrayListExtra(ImageBrowserActivity.KEY_MODEL_FILES,
                new ArrayList<>(Arrays.asList(cached.getAbsolutePath())));
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        PageBridge.idle();
        ViewPager pager = browser.findViewById(R.id.image_pager_id);
        // A long press on the picture opens the sheet that holds Save.
        pager.getChildAt(0).findViewById(R.id.iv_image).performLongClick();
        awaitSheet().findViewById(R.id.save).performClick();
        // the file already lies in Pictures: the media scanner registers it there, and no second copy is added
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] saved = {};
        // Polls up to 500 times, 10 ms apart (about five seconds), for an IMG_ file with digits
        // and a .png name in Pictures that the media scanner has also been given.
        for (int i = 0; i < 500 && saved.length == 0; i++) {
            PageBridge.idle();
            Thread.sleep(10);
            saved = pictures.listFiles((dir, name) -> name.matches("IMG_\\d+\\.png")
                    && ShadowMediaScannerConnection.getSavedPaths().contains(new File(dir, name).getAbsolutePath()));
        }
        assertEquals(1, saved.length);
        assertArrayEquals(picture, Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));
        // Still one album row: the browser's save added nothing through the MediaStore provider.
        assertEquals(1, album.size());
    }

    // ---------------------------------------------------------------- base64 images and compression

    @Test
    public void aBase64ImageIsSavedReadBackAndDeleted() throws Exception {
        byte[] png = png(8, 8);
        // NO_WRAP keeps the text on one line, so it can be compared directly with the imageData
        // the bridge returns.
        String base64 = Base64.encodeToString(png, Base64.NO_WRAP);
        PageBridge page = PageBridge.open(PAGE);
        File stored = new File(StorageUtil.getStoragePath(Consts.Bridge.BASE64_IMAGE_PATH), "sign.png");

        // The data URI prefix is sent with the base64 text. The stored file must still hold only
        // the PNG bytes, so the prefix is stripped before decoding.
        assertEquals("0", call(page, "saveBase64Image", new JSONObject().put("name", "sign.png")
                .put("base64str", "data:image/png;base64," + base64)).getString("error_code"));
        assertArrayEquals(png, Files.readAllBytes(stored.toPath()));

        JSONObject read = call(page, "getBase64Image", new JSONObject().put("name", "sign.png"));
        assertEquals("0", read.getString("error_code"));
        // The read-back gives plain base64 without the data URI prefix.
        assertEquals(base64, read.getJSONObject("data").getString("imageData"));

        assertEquals("0", call(page, "deleteBase64Image", new JSONObject().put("name", "sign.png")).getString("error_code"));
        assertFalse(stored.exists());
        // After the delete, both a read and a second delete answer 1 rather than 0.
        assertEquals("1", call(page, "getBase64Image", new JSONObject().put("name", "sign.png")).getString("error_code"));
        assertEquals("1", call(page, "deleteBase64Image", new JSONObject().put("name", "sign.png")).getString("error_code"));
    }

    @Test
    public void base64ImageNamesStayInsideTheirFolderAndInputIsRequired() throws Exception {
        String base64 = Base64.encodeToString(png(4, 4), Base64.NO_WRAP);
        PageBridge page = PageBridge.open(PAGE);
        File folder = StorageUtil.getStoragePath(Consts.Bridge.BASE64_IMAGE_PATH);
        // A file one folder above the base64 image folder, at the place the relative name below
        // points to.
        File outside = new File(folder.getParentFile(), "escape.png");
        outside.getParentFile().mkdirs();
        Files.write(outside.toPath(), png(2, 2));

        assertEquals("400", call(page, "saveBase64Image", new JSONObject().put("name", "../escape.png")
                .put("base64str", base64)).getString("error_code"));
        // png(2, 2) always gives the same bytes, because noise seeds its random numbers from the
        // size. The file still holding them shows that the refused save wrote nothing.
        assertArrayEquals(png(2, 2), Files.readAllBytes(outside.toPath()));
        assertEquals("400", call(page, "getBase64Image", new JSONObject().put("name", "../escape.png"))
                .getString("error_code"));
        // Delete answers 1 for this name, not 400, and the file above the folder is still there.
        assertEquals("1", call(page, "deleteBase64Image", new JSONObject().put("name", "../escape.png"))
                .getString("error_code"));
        assertTrue(outside.exists());

        // A save needs both name and base64str, and a read or delete needs name; each missing one
        // gets 400.
        assertEquals("400", call(page, "saveBase64Image", new JSONObject().put("name", "a.png")).getString("error_code"));
        assertEquals("400", call(page, "saveBase64Image", new JSONObject().put("base64str", base64)).getString("error_code"));
        assertEquals("400", call(page, "getBase64Image", new JSONObject()).getString("error_code"));
        assertEquals("400", call(page, "deleteBase64Image", new JSONObject()).getString("error_code"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Robolectric's own picture decoding, as StartApp draws
    public void compressLocalImageMakesASmallerImage() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), jpeg(200, 150, 0.95f));
        PageBridge page = PageBridge.open(PAGE);

        // type 1 means imgData is a file path and type 0 a base64 data URI, as the two calls in
        // these tests use them.
        JSONObject answer = call(page, "compressLocalImage", new JSONObject().put("type", 1).put("level", 1)
                .put("imgData", photo.getAbsolutePath()));
        byte[] smaller = Base64.decode(answer.getJSONObject("data").getString("base64str"), Base64.DEFAULT);
        assertTrue(smaller.length + " bytes from " + photo.length(), smaller.length < photo.length());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(smaller));
        assertNotNull("a picture comes back", image);
        // Compression keeps the size in pixels, 200 by 150, and lowers only the encoding quality.
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
    }

    @Test
    public void compressLocalImageQualityFollowsTheLevelAndBadInputIsRefused() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "level.jpg");
        Files.write(photo.toPath(), jpeg(160, 120, 0.95f));
        PageBridge page = PageBridge.open(PAGE);

        // low (1), medium (2), high (3), and any other level keeps full quality
        int previous = 0;
        for (int level : new int[]{1, 2, 3, 0}) {
            JSONObject answer = call(page, "compressLocalImage", new JSONObject().put("type", 1).put("level", level)
                    .put("imgData", photo.getAbsolutePath()));
            int size = Base64.decode(answer.getJSONObject("data").getString("base64str"), Base64.DEFAULT).length;
            assertTrue("level " + level + ": " + size + " after " + previous, size > previous);
            previous = size;
        }

        // base64 input keeps its PNG format
        JSONObject fromPng = call(page, "compressLocalImage", new JSONObject().put("type", 0).put("level", 2)
                .put("imgData", "data:image/png;base64," + Base64.encodeToString(png(16, 16), Base64.NO_WRAP)));
        byte[] out = Base64.decode(fromPng.getJSONObject("data").getString("base64str"), Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG file's signature spell PNG, so this shows the output was written
        // as PNG and not re-encoded as JPEG.
        assertEquals("PNG", new String(out, 1, 3, StandardCharsets.US_ASCII));

        File gif = new File(Environment.getExternalStorageDirectory(), "anim.gif");
        // Only the six GIF header bytes are written, which is enough for the bridge to refuse the
        // file as a GIF.
        Files.write(gif.toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
        // A GIF file, a path that does not exist, a GIF data URI, and a call with no imgData: each
        // one gets 400.
        for (JSONObject bad : new JSONObject[]{
                new JSONObject().put("type", 1).put("imgData", gif.getAbsolutePath()),
                new JSONObject().put("type", 1).put("imgData", photo.getAbsolutePath() + ".missing.jpg"),
                new JSONObject().put("type", 0).put("imgData", "data:image/gif;base64,R0lGODlh"),
                new JSONObject().put("type", 1)}) {
            assertEquals(bad.toString(), "400", call(page, "compressLocalImage", bad).getString("error_code"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The signature fields a page sends with a bridge call that the app authenticates with the server. */
    private static JSONObject signed() throws Exception {
        // The agentId, signature and timeStamp are fixed values; the bridges send them to the
        // server's auth check unchanged.
        return new JSONObject().put("agentId", "t10-media-page").put("signature", "page-signature")
                .put("timeStamp", "1700000000");
    }

    private static JSONObject album() throws Exception {
        // The album source alone, so chooseImages opens the gallery straight away instead of the
        // camera or album sheet.
        return signed().put("sourceType", new JSONArray().put("album"));
    }

    /** The bottom sheet a bridge shows, once the call's authentication has come back. */
    private static Dialog awaitSheet() throws Exception {
        // Waits up to 10 s for the latest dialog to be showing, idling the main looper so the auth
        // answer can come in.
        long end = System.currentTimeMillis() + 10_000;
        while ((ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < end) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        assertNotNull("no sheet was shown", ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static String lastResponseId(PageBridge page) {
        JSONObject last = page.lastMessageToPage();
        // Null when the page has had no message yet, or when the last one carried no responseId.
        return last == null ? null : last.optString("responseId", null);
    }

    /** The next answer to the page after the one with id before, waiting for work done off the main thread. */
    private static JSONObject awaitAnswer(PageBridge page, String before, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even a zero wait checks the last message once. Only a responseId that
        // differs from before counts as a new answer.
        do {
            PageBridge.idle();
            JSONObject message = page.lastMessageToPage();
            if (message != null && message.has("responseId") && !message.getString("responseId").equals(before)) {
                Object data = message.opt("responseData");
                // responseData arrives either as a JSON object or as its text; the text is parsed
                // so that callers always get a JSONObject.
                return data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static JSONObject answerAfter(PageBridge page, String before) throws Exception {
        // Allows 10 s, enough for the auth check plus any upload or download made off the main
        // thread.
        JSONObject answer = awaitAnswer(page, before, 10_000);
        assertNotNull("the page got no answer", answer);
        return answer;
    }

    private static JSONObject call(PageBridge page, String handler, JSONObject data) throws Exception {
        // The baseline must be read before sending. Otherwise a quick answer sent after the call
        // could be taken for the old message and skipped.
        String before = lastResponseId(page);
        JSONObject answer = page.send(handler, data);
        return answer != null ? answer : answerAfter(page, before);
    }

    /** The screen the bridge started for its result, once the call's authentication has come back. */
    private static Intent startedForResult(PageBridge page) throws Exception {
        ShadowActivity host = shadowOf(page.controller.get());
        long end = System.currentTimeMillis() + 10_000;
        // Polls with peek for up to 10 s; the get below then takes the entry, so the next call's
        // picker is the next one found.
        while (host.peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertNotNull("no screen was started", started);
        return started.intent;
    }

    private static Intent chooseImages(PageBridge page, JSONObject data) throws Exception {
        page.send("chooseImages", data);
        Intent started = startedForResult(page);
        assertEquals(CustomGalleryActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The picker's result, delivered to the page host as Android does when the picker finishes. */
    private static void returnResult(PageBridge page, Intent started, Activity picker) {
        // The picker has to have finished first; otherwise its result code and intent would not be
        // final.
        assertTrue("the picker finished", picker.isFinishing());
        shadowOf(page.controller.get()).receiveResult(started, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Puts count JPEG pictures in the camera folder and lists them in the device's MediaStore. Returns their paths
     * newest first, the order the gallery shows them in.
     */
    private static List<String> seedGallery(int count) throws Exception {
        // Pictures go in the Camera folder of the public DCIM directory, which is created if it is
        // missing.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.isDirectory() || camera.mkdirs());
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            File file = new File(camera, "IMG_" + i + ".jpg");
            // The width 20 + i gives each picture its own noise seed and size, so no two files
            // hold the same bytes: 21, 22 and 23 pixels wide for three pictures.
            Files.write(file.toPath(), jpeg(20 + i, 20, 0.8f));
            // Adding at index 0 builds the list newest first; with a count of 3 it ends as IMG_3,
            // IMG_2, IMG_1.
            paths.add(0, file.getAbsolutePath());
        }
        // Registers MediaImages under MediaStore's authority, so the gallery's query reads this
        // list instead of the device's own media.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaImages(paths));
        return paths;
    }

    /** The device's MediaStore images: each picture's path and id (the newest has the highest), newest first. */
    public static class MediaImages extends ContentProvider {
        /**
         * Paths newest first, exactly as seedGallery built them.
         */
        private final List<String> newestFirst;

        MediaImages(List<String> newestFirst) {
            this.newestFirst = newestFirst;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the external images URI is answered; a query for any other URI gets null.
            if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return null;
            }
            // The cursor takes the caller's projection. RowBuilder.add with a column name fills
            // only columns present in that projection and skips the rest.
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < newestFirst.size(); i++) {
                MatrixCursor.RowBuilder row = rows.newRow();
                row.add(MediaStore.Images.Media.DATA, newestFirst.get(i));
                // Ids count down from the list size, so the newest picture gets the highest id: 3,
                // 2, 1 for three pictures.
                row.add(MediaStore.Images.Media._ID, newestFirst.size() - i);
            }
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The device's photo album as Android 10 and later keep it: a picture is added by name, type and folder and
     * its bytes written through its Uri; a row that sets _data is refused.
     */
    public static class DeviceAlbum extends ContentProvider {
        private final List<ContentValues> rows = new CopyOnWriteArrayList<>(); // added from the app's worker threads

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A row that sets DATA throws here, as MediaStore does on Android 10 and later. An app
            // that gives a file path instead of inserting by name fails this way.
            if (values.containsKey(MediaStore.Images.Media.DATA)) {
                throw new IllegalArgumentException("Mutation of _data is not allowed.");
            }
            rows.add(values);
            // The id is the row count after adding, so ids start at 1 and rise with each insert.
            // The first picture's bytes therefore live in the cache file album-1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The bytes written through the returned Uri go to the cache file for that id, opened
            // in the mode the app asks for.
            return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection is ignored: every query returns these three columns in this order,
            // which listed reads by index.
            String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.RELATIVE_PATH};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1]), row.get(columns[2])});
            }
            return cursor;
        }

        /** The pictures the album lists, as the app's own MediaStore query finds them. */
        private List<String[]> listed() {
            List<String[]> found = new ArrayList<>();
            // Reads through the app's ContentResolver, so the check sees what the app's own
            // MediaStore query would find.
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    // Every listed row must have been placed in the Pictures folder.
                    assertEquals(Environment.DIRECTORY_PICTURES, cursor.getString(2));
                    found.add(new String[]{cursor.getString(0), cursor.getString(1)});
                }
            }
            return found;
        }

        int size() { return listed().size(); }
        String name(int i) { return listed().get(i)[0]; }
        String type(int i) { return listed().get(i)[1]; }
        /**
         * Album indexes start at 0 and ids at 1, so index i reads the file for id i + 1.
         */
        byte[] bytes(int i) throws Exception { return Files.readAllBytes(file(i + 1).toPath()); }

        private static File file(long id) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + id);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The downloaded file the app opened once a page link's download ended (10 s at most). */
    private static File awaitOpened() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        Intent opened;
        // Opening a finished link download starts an activity from the application context, so the
        // application's queue is polled, up to 10 s.
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        assertNotNull("the download was not opened", opened);
        // Takes the opened intent off the queue, so the next awaitOpened waits for the next
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The name comes from the last segment of the opened Uri; the file is looked for in the
        // app's download folder.
        return new File(DownloadUtil.getDownloadPath(), opened.getData().getLastPathSegment());
    }

    /** The gallery screen started with the bridge's intent, once it has listed the pictures. */
    private static CustomGalleryActivity openGallery(Intent started, int pictures) throws Exception {
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, started).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s until the grid has an adapter and at least the expected number of child
        // views, since the pictures are listed off the main thread.
        while ((grid.getAdapter() == null || grid.getChildCount() < pictures) && System.currentTimeMillis() < end) {
            PageBridge.idle();
            Thread.sleep(10);
        }
        // The adapter must hold exactly the seeded count; more than that means pictures came from
        // some other source.
        assertEquals(pictures, grid.getAdapter().getCount());
        return gallery;
    }

    private static void tap(CustomGalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Uses the grid's child view at that position and the adapter's id, as a real tap on that
        // cell would.
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
    }

    private static byte[] jpeg(int width, int height, float quality) throws Exception {
        BufferedImage image = noise(width, height);
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        // Explicit compression mode lets each caller set the quality it needs, for example 0.95
        // for the files the compression tests shrink.
        param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (javax.imageio.stream.ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new javax.imageio.IIOImage(image, null, null), param);
        } finally {
            // The writer is disposed even when writing fails.
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so equal sizes always give equal bytes.
        ImageIO.write(noise(width, height), "png", out);
        return out.toByteArray();
    }

    private static BufferedImage noise(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The seed comes from the size alone: width 2 and height 2 give seed 64 every time. Random
        // colours also keep JPEG quality changes visible in the file size.
        Random random = new Random(width * 31L + height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        return image;
    }

    /** Stores a file on the server stand-in, as another user's upload would, and returns its download URL. */
    private static String upload(String name, byte[] content) throws Exception {
        // The name goes into the query string as it is; the server's JSON reply carries the
        // download URL as path.
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "/upload?name=" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(content);
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("path");
        }
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
