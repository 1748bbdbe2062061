/*
 * Drives LocalFileActivity under Robolectric against StubServer. Each test picks a file through
 * one of the screen's pickers, feeds the picker's answer back as an activity result, and waits for
 * the queued upload job to post a Jmodel on the default EventBus. Before each test the server is
 * started, a member is signed in through UserInfoManager and the listener is registered. After
 * each test the listener is unregistered and the member signed out, and the server is stopped once
 * after the whole class. Waits poll a condition while idling the main looper, because the upload
 * runs off the test thread.
 */
package com.galnovex.cysatec.base.esn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnovex.cysatec.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.cysatec.base.esn.attachment.MyFileManagerActivity;
import com.galnovex.cysatec.base.esn.manager.JobManagerWrapper;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.LoginInfo;
import com.selrivo.youpu.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * Local files picked on LocalFileActivity go up as a queued UploadFileJob (JobManagerWrapper's queue) to the
 * server stand-in, and the job posts where each file now is.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest {

    /** Listens on the app's EventBus, where UploadFileJob posts its result. */
    public static class UploadResults {
        /**
         * Volatile because greenrobot EventBus calls onEvent on the thread that posts the event,
         * while the test thread reads this field in waitFor.
         */
        volatile Jmodel posted;

        /**
         * EventBus finds this handler by its onEvent name and Jmodel parameter. A later post
         * overwrites an earlier one, so a test sets posted back to null before it waits for its
         * next upload.
         */
        public void onEvent(Jmodel model) {
            posted = model;
        }
    }

    /**
     * Registered in signIn and unregistered in stopListening, so the bus holds no listener from a
     * finished test.
     */
    private final UploadResults results = new UploadResults();

    @Before
    public void signIn() throws IOException {
        // Called before every test. A start that finds the port already taken throws
        // BindException, which the catch below lets pass.
        try {
            StubServer.start();
        } catch (BindException busy) {
            // another run's identical stand-in serves the same data on this port
        }
        // The member is signed in before any screen is built, so anything the screen or job reads
        // from UserInfoManager names member 101 of space 11 with its token.
        LoginInfo info = new LoginInfo();
        info.setMuid(101);
        info.setQzId(11);
        info.setAccessToken("token-101");
        UserInfoManager.getInstance().setLoginInfo(info);
        // Registered after sign-in, so the listener is on the bus before any test queues an
        // upload.
        EventBus.getDefault().register(results);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(results);
        UserInfoManager.getInstance().logout();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Polls done until it turns true and fails the test after 10 seconds of real time. Each round
     * idles the main looper for 50 ms of Robolectric's clock, which runs anything posted to the
     * main thread, then sleeps 20 ms so background threads can progress. A condition that needs
     * three rounds returns after roughly 60 ms of wall time.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The deadline is checked only while done is still false, so a condition that turns
            // true on the last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void pickedFileIsUploadedByTheQueuedJob() throws Exception {
        // A real temp file with known bytes, so the server's copy can be compared byte for byte at
        // the end.
        File picked = File.createTempFile("report", ".txt");
        byte[] content = "quarterly report".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), content);
        // the application starts the job queue on its pool when it is created
        waitFor("the job queue", () -> JobManagerWrapper.getInstance().getJobManager() != null);

        // setup() takes the activity through create, start and resume, so its buttons exist for
        // the click below.
        LocalFileActivity screen = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // Robolectric records the intent this click starts instead of launching the gallery, so
        // the test can read it and answer it.
        screen.findViewById(R.id.file).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // Answers as the gallery would: RESULT_OK with an all_path string array holding the one
        // picked path.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[] {picked.getAbsolutePath()}));
        assertTrue("the screen closes once the upload is queued", screen.isFinishing());

        // The job posts its result after the screen has finished, so the test waits on the
        // listener instead of checking at once.
        waitFor("the upload result", () -> results.posted != null);
        @SuppressWarnings("unchecked")
        List<FileInfo> files = (List<FileInfo>) results.posted.getData();
        assertEquals(1, files.size());
        FileInfo uploaded = files.get(0);
        // The reported size must be the 16 UTF-8 bytes of "quarterly report".
        assertEquals(content.length, uploaded.getFilesize());
        assertNotNull(uploaded.getPath());
        // The returned path is a URL. Reading it back shows the server holds exactly the bytes
        // that were picked.
        try (InputStream in = new URL(uploaded.getPath()).openStream()) {
            assertArrayEquals("the server holds the picked file", content, in.readAllBytes());
        }
    }

    @Test
    public void aVideoOrAFilePickedThroughTheOptionPickersIsUploadedToo() throws Exception {
        // As in the first test, the job manager must exist before the screen can queue an upload.
        waitFor("the job queue", () -> JobManagerWrapper.getInstance().getJobManager() != null);
        // An empty .mp4 temp file. Only its path travels back to the screen, and its content is
        // not checked.
        File video = File.createTempFile("clip", ".mp4");
        LocalFileActivity screen = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // The picture button, like the file button, is expected to open CustomGalleryActivity for
        // a result.
        screen.findViewById(R.id.picture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[] {video.getAbsolutePath()}));
        assertTrue("the picked video is queued for upload", screen.isFinishing());
        waitFor("the video's upload", () -> results.posted != null);
        // Cleared so that the next wait passes only on a result posted by the second upload.
        results.posted = null;

        File file = File.createTempFile("notes", ".txt");
        // A fresh activity is built, since the first one finished once its upload was queued.
        screen = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        // The video button opens MyFileManagerActivity. Its answer is a single path under
        // EXTRA_FILE_PATH, not the all_path array.
        screen.findViewById(R.id.video).performClick();
        ShadowActivity.IntentForResult files = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyFileManagerActivity.class.getName(), files.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(files.intent, Activity.RESULT_OK,
                new Intent().putExtra(MyFileManagerActivity.EXTRA_FILE_PATH, file.getAbsolutePath()));
        assertTrue("the picked file is queued for upload", screen.isFinishing());
        waitFor("the file's upload", () -> results.posted != null);
    }
}
