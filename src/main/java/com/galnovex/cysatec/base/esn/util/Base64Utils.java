/*
 * Converts between bytes and Base64 text and writes decoded data to disk. decodeToFile strips an
 * optional data URL head, decodes the rest and passes the bytes to byteArrayToFile, which creates
 * the parent folders and overwrites the target file.
 */
package com.galnovex.cysatec.base.esn.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 text to and from bytes and files.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Base64 of the bytes without line breaks; null for null.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes base64Data and writes the bytes to filePath, replacing any file there. A data URL
     * prefix such as "data:audio/mp3;base64," is skipped.
     *
     * @throws IOException when the file cannot be written
     */
    public static void decodeToFile(String filePath, String base64Data) throws IOException {
        if (base64Data == null) {
            throw new IOException("no base64 data");
        }
        String data = base64Data;
        int comma = data.indexOf(',');
        // For "data:image/png;base64,iVBOR…" only the text after the first comma is kept. Plain
        // Base64 contains no comma and passes through unchanged.
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        // Malformed Base64 makes Base64.decode throw the unchecked IllegalArgumentException, which
        // passes to the caller outside the declared IOException.
        byteArrayToFile(Base64.decode(data, Base64.DEFAULT), filePath);
    }

    /**
     * Writes the bytes to filePath, creating the parent folders and replacing any file there.
     *
     * @throws IOException when the file cannot be written
     */
    public static void byteArrayToFile(byte[] data, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // A null array creates or truncates the file to zero bytes.
            out.write(data == null ? new byte[0] : data);
            out.flush();
        } finally {
            // The stream is closed even when write throws. A failure to open it throws before the
            // try and leaves nothing to close.
            IOUtils.closeQuietly(out);
        }
    }
}
