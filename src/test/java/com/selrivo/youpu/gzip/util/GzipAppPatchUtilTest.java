/*
 * Calls GzipAppPatchUtil's static methods directly on zip files placed where getZipFile points.
 * The result callback this::result stores the code and directory in two fields that the assertions
 * read: 1 and the unpacked folder on success, -1 and "" on failure. After unpacking, getFileDir
 * and getFileNum are checked for the resource. The last test checks that openApp takes the current
 * webview app id from the appId in its url.
 */
package com.selrivo.youpu.gzip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.selrivo.youpu.workbench.manager.AppModuleUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded resource patch (zip) is unpacked by ZipUtils into a folder of its own, which is
 * recorded for the resource; a patch that is no archive fails and leaves nothing behind. An app
 * opened by the id its url carries is opened as that app.
 */
@RunWith(RobolectricTestRunner.class)
public class GzipAppPatchUtilTest {

    /**
     * Filled only by result, so they hold the outcome of the latest onPatchDownloadSuccess call.
     */
    private int resultCode;
    private String resultDir;

    @Test
    public void aDownloadedPatchIsUnpackedAndRecordedForItsResource() throws Exception {
        File zip = patch("res-1");
        // try-with-resources closes the archive before the utility reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            put(out, "h5/index.html", "<html>workbench</html>");
            put(out, "h5/js/app.js", "var v = 3;");
        }

        GzipAppPatchUtil.onPatchDownloadSuccess("v3", "res-1", "9", zip, "h5", "3.0", this::result);

        assertEquals(1, resultCode);
        File dir = new File(resultDir);
        assertEquals("<html>workbench</html>", new String(
                Files.readAllBytes(new File(dir, "h5/index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "h5/js/app.js").isFile());
        assertEquals(dir.getAbsolutePath(), GzipAppPatchUtil.getFileDir("res-1", "9"));
        // Two is the number of entries written into the zip.
        assertEquals(2, GzipAppPatchUtil.getFileNum("res-1", "9"));
        // The zip is removed once it has been unpacked.
        assertFalse("the zip is removed once unpacked", zip.exists());
    }

    @Test
    public void aPatchThatIsNoArchiveFailsAndRecordsNothing() throws Exception {
        File zip = patch("res-2");
        // what a server error page saved as the patch looks like
        Files.write(zip.toPath(), "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));

        GzipAppPatchUtil.onPatchDownloadSuccess("v1", "res-2", "9", zip, "h5", "1.0", this::result);

        assertEquals(-1, resultCode);
        assertEquals("", resultDir);
        assertEquals("", GzipAppPatchUtil.getFileDir("res-2", "9"));
        // No folder named after the version "v1" is left next to the zip.
        assertFalse(new File(zip.getParentFile(), "v1").exists());
        assertFalse(zip.exists());
    }

    @Test
    public void anAppIsOpenedAsTheAppItsUrlNames() {
        // An activity is built and set up before openApp runs.
        Robolectric.buildActivity(Activity.class).setup();
        // The url's query carries appId=app-7, and the test expects that value to become the
        // current app id.
        GzipAppPatchUtil.openApp("9", "0", "9", "index.html?appId=app-7", null, true, null);
        assertEquals("app-7", AppModuleUtil.getInstance().getCurrentWebviewAppid());
    }

    private void result(int code, String dir) {
        resultCode = code;
        resultDir = dir;
    }

    private static File patch(String resourceId) {
        File zip = GzipAppPatchUtil.getZipFile(resourceId, "9");
        // The folder that getZipFile points into may not exist yet, so it is created before the
        // zip is written.
        zip.getParentFile().mkdirs();
        return zip;
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        // Each entry is opened, written as UTF-8 text and closed before the next one starts.
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
