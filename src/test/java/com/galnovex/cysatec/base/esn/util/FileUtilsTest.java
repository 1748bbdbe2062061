/*
 * Builds a source folder with two files, moves it with FileUtils.copyOrMoveDir while leaving one
 * file out, and checks where each file ends up. With true as the last argument, the included file
 * leaves the source for the destination. The excluded file stays in the source and does not appear
 * in the destination.
 */
package com.galnovex.cysatec.base.esn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Moving a folder with FileUtils.copyOrMoveDir: the files it is told to leave out stay where they were.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void aMovedFolderKeepsTheFilesLeftOutOfTheMove() throws Exception {
        File src = Files.createTempDirectory("drafts").toFile();
        // Only the parent of the destination exists, so copyOrMoveDir has to create the drafts
        // folder itself.
        File dest = new File(Files.createTempDirectory("sent").toFile(), "drafts");
        Files.write(new File(src, "note.txt").toPath(), "sent".getBytes(StandardCharsets.UTF_8));
        File keep = new File(src, "draft.txt");
        Files.write(keep.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

        // true reports a move that succeeded while leaving out the one listed file.
        assertTrue(FileUtils.copyOrMoveDir(src, dest, Collections.singletonList(keep), true));

        assertEquals("sent", new String(Files.readAllBytes(new File(dest, "note.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest, "draft.txt").exists());
        assertEquals("kept", new String(Files.readAllBytes(keep.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(src, "note.txt").exists());
    }
}
