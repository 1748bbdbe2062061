/*
 * close passes each argument to closeQuietly, so both forms follow the same rule: null is skipped,
 * and IOException and RuntimeException are swallowed. FileUtil relies on this to close its streams
 * in finally blocks without masking the original result.
 */
package com.galnovex.cysatec.base.esn.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing helpers for streams, readers and writers that never throw.
 */
public class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes every given object in order; null entries are skipped and a failure to close one
     * does not stop the others.
     */
    public static void close(Closeable... closeables) {
        // Passing an explicit null array does nothing.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            // A failed close does not stop the loop, so every later object is still closed.
            closeQuietly(closeable);
        }
    }

    /**
     * Closes the object if it is not null, ignoring any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        } catch (RuntimeException ignored) {
            // some Android streams throw on double close
        }
    }
}
