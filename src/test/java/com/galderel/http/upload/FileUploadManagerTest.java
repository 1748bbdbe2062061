/*
 * Runs FileUploadManager.uploadFileSync against StubServer, which starts once before the class and
 * stops after it. The nine-argument form gives back the server's JSON text, or null when the
 * upload fails. The ten-argument form gives back an HttpResult that carries an error code and the
 * HTTP response. Local files are written into the application's files directory before each
 * upload.
 */
package com.galderel.http.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galderel.http.bean.HttpResult;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.FileUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.FileInfo;
import com.selrivo.youpu.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FileUploadManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Files.write creates the file or truncates an existing one, so a rerun replaces the content
     * instead of adding to it.
     */
    private static File localFile(String name, String text) throws Exception {
        File file = new File(ESNBaseApplication.getContext().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static FileUploadManager manager() {
        return FileUploadManager.getInstance(ESNBaseApplication.getContext());
    }

    /** As ChooseLocalFileToServereBridge uploads a picked file and reads the answer into FileInfo. */
    @Test
    public void uploadAnswerNamesTheStoredFile() throws Exception {
        // The name mixes non-ASCII characters and spaces. The server's fname comes back
        // URL-encoded, and the assertion below decodes it.
        File file = localFile("周报 week 3.txt", "minutes of the weekly meeting");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("listType", "2");
        String url = StubServer.baseUrl() + "/cooperation/rest/v1/server/file/upload?yht_access_token=";

        // The nine-argument form returns the response body text, which is then parsed as a
        // FileInfo.
        String json = manager().uploadFileSync(null, params, "upload-1", file.getPath(),
                FileUtils.getMIMEType(file.getPath()), url, null, null, null);

        assertNotNull(json);
        FileInfo info = GsonUtils.toObject(json, FileInfo.class);
        assertEquals("周报 week 3.txt", URLDecoder.decode(info.getFname(), "UTF-8"));
        assertEquals(file.length(), info.getFilesize());
        // The stored path must sit under /files/<fid>/ of the same server, which ties it to the id
        // the server assigned. The message shows the actual path when the check fails.
        assertTrue(info.getPath(), info.getPath().startsWith(StubServer.baseUrl() + "/files/" + info.getFid() + "/"));
    }

    /** The failures FileUploadBridge tells apart by errorCode: no file, and a server that refuses the upload. */
    @Test
    public void failedUploadsReportTheirErrorCode() throws Exception {
        String url = StubServer.baseUrl() + "/cooperation/rest/v1/server/file/upload";
        // A local path that does not exist fails before any request is sent, so the result is
        // PARAM_INVALID with no HTTP response.
        HttpResult missing = manager().uploadFileSync(null, null, "upload-2", "/no/such/file.txt", null, url,
                null, null, null, null);
        assertEquals(HttpResult.Error.PARAM_INVALID, missing.getErrorCode());
        assertNull(missing.getHttpResp());

        File file = localFile("refused.txt", "x");
        // Posting to a stored file's URL instead of the upload endpoint makes the server answer
        // 405. That gives REQUEST_FAILED, with the response kept in the result.
        HttpResult refused = manager().uploadFileSync(null, null, "upload-3", file.getPath(), null,
                StubServer.baseUrl() + "/files/1/refused.txt", null, null, null, null);
        assertEquals(HttpResult.Error.REQUEST_FAILED, refused.getErrorCode());
        assertEquals(405, refused.getHttpResp().getStatusCode());
        // The same refused upload through the nine-argument form yields only null, so its callers
        // cannot tell the failure causes apart.
        assertNull(manager().uploadFileSync(null, null, "upload-4", file.getPath(), null,
                StubServer.baseUrl() + "/files/1/refused.txt", null, null, null));
    }
}
