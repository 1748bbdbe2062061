/*
 * Runs the download manager under Robolectric against a local stub server started once for the
 * class, checking one successful download and two failures. Each test starts a download and then
 * drives the main looper through Listener.await, since the callbacks are posted to the main thread
 * and only run when the test idles it. The success test first uploads a file so the server has
 * something to serve. It then checks the written bytes, the final file name, that the temporary
 * .download file is gone, and that progress rises to the full length.
 */
package com.galderel.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galderel.http.download.listener.OnDownloadProgressListener;
import com.galderel.http.download.listener.OnDownloadingListener;
import com.galderel.http.upload.FileUploadManager;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.manager.UserInfoManager;
import com.galnovex.cysatec.base.esn.util.DownloadUtil;
import com.selrivo.youpu.server.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Records the callbacks a caller gets, on the main thread. */
    private static final class Listener implements OnDownloadingListener, OnDownloadProgressListener {
        /**
         * Each entry is {downloaded, total}, in call order.
         */
        final List<long[]> progress = new ArrayList<>();
        File done;
        Integer errorType;
        String errorMsg;

        @Override
        public void onDownloadFailed(FileDownloadTask task, int type, String msg) {
            errorType = type;
            errorMsg = msg;
        }

        @Override
        public void onDownloadSucc(FileDownloadTask task, File outFile) {
            done = outFile;
        }

        @Override
        public void onProgressUpdate(DownLoadData data, FileDownloadTask task, long downloaded, long total) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            progress.add(new long[]{downloaded, total});
        }

        /** Runs the main looper until the download has ended. */
        Listener await() throws InterruptedException {
            // Polls for up to 1000 rounds of 10 ms, about ten seconds, stopping early once either
            // the success or the failure callback has fired.
            for (int i = 0; i < 1000 && done == null && errorType == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Runs whatever was posted after the loop's last check.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }
    }

    private static Context context() {
        return ESNBaseApplication.getContext();
    }

    private static String userDownloadDir() {
        return DownloadUtil.getDownLoadUserPath(UserInfoManager.getInstance().getExclusiveUserId());
    }

    /** As DownLoadBridge downloads a page's file with no name given: into the user's download folder, named by the server. */
    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        byte[] content = new byte[200_000];
        // The fixed seed keeps the content the same on every run, and the test expects this
        // 200,000-byte file to produce more than two progress updates.
        new Random(5).nextBytes(content);
        File source = new File(context().getCacheDir(), "plan.pdf");
        Files.write(source.toPath(), content);
        String answer = FileUploadManager.getInstance(context()).uploadFileSync(null, null, null, source.getPath(),
                "application/pdf", StubServer.baseUrl() + "/upload", null, null, null);
        // The server's reply gives the uploaded file's download path in its "path" field.
        String url = new JSONObject(answer).getString("path");

        DownLoadData data = new DownLoadData("", 0, 0, url, 0, 0, 1, 0, "");
        Listener listener = new Listener();
        DownloadManager.getInstance(context()).downloadFile(userDownloadDir(), UUID.randomUUID().toString(), url,
                null, listener, listener, data, null, null, "");
        listener.await();

        assertNull(listener.errorMsg, listener.errorType);
        assertNotNull(listener.done);
        // The expected file is named after the uploaded source, not the random id, and sits in the
        // user's download folder.
        assertEquals(new File(userDownloadDir(), "plan.pdf"), listener.done);
        assertArrayEquals(content, Files.readAllBytes(listener.done.toPath()));
        // The temporary name with .download appended must be gone once the download succeeds.
        assertFalse(new File(userDownloadDir(), "plan.pdf.download").exists());
        assertTrue(listener.progress.size() > 2);
        long previous = -1;
        for (long[] p : listener.progress) {
            assertEquals(content.length, p[1]);
            // Counts must rise strictly while the total always equals the content length. The last
            // count must equal that length, and the stored progress must reach 100.
            assertTrue(p[0] > previous);
            previous = p[0];
        }
        assertEquals(content.length, previous);
        assertEquals(100, data.getProgress());
    }

    /** As DownLoadBridge downloads to a named file (three retries): a missing file and an unreachable server fail through the listener. */
    @Test
    public void failedDownloadsReportTheirErrorType() throws Exception {
        File target = new File(userDownloadDir(), "gone.txt");
        Listener missing = new Listener();
        DownloadManager.getInstance(context()).downloadFile(3, target, UUID.randomUUID().toString(),
                StubServer.baseUrl() + "/files/999/gone.txt", null, missing, missing,
                new DownLoadData(), null, null, "");
        missing.await();
        // A 404 reply is reported as ERROR_OTHER with the status in the message, and it leaves
        // neither the target nor its .download file behind.
        assertEquals(Integer.valueOf(DownloadErrorType.ERROR_OTHER), missing.errorType);
        assertTrue(missing.errorMsg, missing.errorMsg.contains("404"));
        assertNull(missing.done);
        assertFalse(target.exists());
        assertFalse(new File(userDownloadDir(), "gone.txt.download").exists());

        int closedPort;
        // Binds an ephemeral port and closes it at once, so nothing is likely listening there and
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Listener unreachable = new Listener();
        // Uses the shorter overload with 0 retries and no progress listener; the refused
        // connection must be reported as ERROR_NETWORK.
        DownloadManager.getInstance(context()).downloadFile(0, target, UUID.randomUUID().toString(),
                "http://127.0.0.1:" + closedPort + "/files/1/gone.txt", null, unreachable, null, new DownLoadData());
        unreachable.await();
        assertEquals(Integer.valueOf(DownloadErrorType.ERROR_NETWORK), unreachable.errorType);
        assertFalse(target.exists());
    }
}
