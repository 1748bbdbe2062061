/*
 * Streams a zip archive entry by entry into a target folder and checks each entry's canonical path
 * against that folder before anything is written. A failure part way stops extraction and leaves
 * the entries already written in place.
 */
package com.galnovex.cysatec.base.esn.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive extraction.
 */
public class ZipUtils {

    /**
     * Copy buffer, allocated once per archive and reused for every entry.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private ZipUtils() {
    }

    /**
     * Extracts every entry of zipFile below destDir, creating folders as needed and overwriting
     * files of the same name.
     *
     * @return true when the archive was extracted; false when zipFile is not a readable file or
     * destDir cannot be created
     * @throws IOException on a read or write error, a corrupt archive, a file with no zip entries
     *                     (not an archive), or an entry whose path would land outside destDir
     */
    public static boolean unzipFile(File zipFile, File destDir) throws IOException {
        if (zipFile == null || destDir == null || !zipFile.isFile()) {
            return false;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        if (!destDir.isDirectory()) {
            return false;
        }
        // The trailing separator makes the prefix check exact, so a sibling folder such as dest2
        // does not match dest/.
        String destRoot = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            int entries = 0;
            while ((entry = zin.getNextEntry()) != null) {
                entries++;
                File target = new File(destDir, entry.getName());
                String targetPath = target.getCanonicalPath();
                // Adding the separator lets an entry that resolves to destDir itself pass.
                // Example: with destDir /data/dest, the entry ../x resolves to /data/x, and
                // /data/x/ does not start with /data/dest/, so extraction stops.
                if (!(targetPath + File.separator).startsWith(destRoot)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("cannot create folder " + targetPath);
                    }
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create folder " + parent);
                    }
                    writeEntry(zin, target, buffer);
                }
                // Closing the entry moves the stream to the next one, even if the current one was
                // not read to the end.
                zin.closeEntry();
            }
            // An empty or non-zip file gives no entries instead of an error from ZipInputStream,
            // so that case is caught here.
            if (entries == 0) {
                throw new IOException("no zip entries in " + zipFile);
            }
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Copies only the current entry, because read returns -1 at the end of the entry, not of the
     * archive. The zip stream stays open for the next entry; only the output is closed.
     */
    private static void writeEntry(InputStream in, File target, byte[] buffer) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }
}
