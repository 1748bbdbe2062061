/*
 * Gives each cache directory one shared instance. put turns strings into UTF-8 bytes and objects
 * into Java serialization bytes, then putBytes prefixes the expiry header, writes the file and
 * trims the directory. getBytes reverses this, stripping and checking the header. A file's
 * last-modified time is refreshed on every write and read and is the only record of recent use
 * that trimToLimits consults. Nothing is indexed in memory, so files left by an earlier process
 * count toward the limits too.
 */
package com.galnovex.cysatec.base.esn.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * On-disk key/value cache. Each key is one file in the cache directory, named by the MD5 of the
 * key. Each file starts with a header "&lt;savedAtMillis&gt;-&lt;seconds&gt; " in front of the value
 * bytes (0 seconds = no expiry); once a lifetime has passed, a read returns null and deletes the
 * file.
 * When the total size or the entry count goes over its limit, the least recently used files are
 * removed first.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char SEPARATOR = ' ';
    /** Header length: 13 digits of milliseconds, '-', up to 10 digits of seconds, ' '. */
    private static final int MAX_HEADER_LEN = 13 + 1 + 10 + 1;

    /**
     * Keyed by absolute path, so two File objects for the same directory share one instance and
     * therefore one lock.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();

    private final File mCacheDir;
    private final long mMaxSize;
    private final int mMaxCount;

    private ACache(File cacheDir, long maxSize, int maxCount) {
        // A directory that can't be created fails in get, before any instance is stored for it.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        mCacheDir = cacheDir;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
    }

    /**
     * One instance per directory; a later call for the same directory returns the
     * first instance with its limits.
     *
     * @param cacheDir directory holding the entries, created when missing
     * @param maxSize  total size limit in bytes
     * @param maxCount entry count limit
     */
    public static ACache get(File cacheDir, long maxSize, int maxCount) {
        synchronized (sInstances) {
            String key = cacheDir.getAbsolutePath();
            ACache cache = sInstances.get(key);
            if (cache == null) {
                cache = new ACache(cacheDir, maxSize, maxCount);
                sInstances.put(key, cache);
            }
            return cache;
        }
    }

    // ---------------------------------------------------------------- String

    /** Stores a string with no expiry; a null value removes the key. */
    public void put(String key, String value) {
        // -1 is clamped to 0 in putBytes, which means no expiry.
        put(key, value, -1);
    }

    /**
     * Stores a string that expires saveTime seconds from now; saveTime &lt;= 0 means no expiry.
     * A null value removes the key.
     */
    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // Strings are stored as UTF-8, and getAsString decodes them with the same charset.
        putBytes(key, value.getBytes(UTF8), saveTime);
    }

    /** The stored string, or null when missing or expired. */
    public String getAsString(String key) {
        byte[] data = getBytes(key);
        return data == null ? null : new String(data, UTF8);
    }

    // ---------------------------------------------------------------- Serializable

    /** Stores a serializable object with no expiry; a null value removes the key. */
    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * Stores a serializable object that expires saveTime seconds from now; saveTime &lt;= 0 means
     * no expiry. A null value removes the key.
     */
    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // The object is serialized fully in memory before any file is touched, so a failing
        // writeObject leaves the old entry as it was.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
            putBytes(key, baos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(oos);
        }
    }

    /** The stored object, or null when missing, expired or not readable. */
    public Object getAsObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            // Any failure is caught, including a missing class or a corrupt stream, and turned
            // into null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(ois);
        }
    }

    // ---------------------------------------------------------------- common

    /** Deletes the entry; true when a file was removed. */
    public synchronized boolean remove(String key) {
        File file = fileFor(key);
        // A missing key returns false without touching the disk beyond the exists check.
        return file.exists() && file.delete();
    }

    /** Deletes every entry of this cache. */
    public synchronized void clear() {
        // Deletes every file listed in the directory, whether this cache wrote it or not.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void putBytes(String key, byte[] value, int saveTime) {
        // A null key is ignored, because md5 can't hash it.
        if (key == null) {
            return;
        }
        // Every entry gets a header; 0 seconds stands for "never expires".
        byte[] header = (System.currentTimeMillis() + "-" + Math.max(saveTime, 0) + SEPARATOR)
                .getBytes(UTF8);
        File file = fileFor(key);
        // The directory is recreated here because it can be removed from outside after
        // construction.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(header);
            out.write(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            IOUtils.closeQuietly(out);
            out = null;
            file.delete();
            return;
        } finally {
            IOUtils.closeQuietly(out);
        }
        // Stamped after the file is closed, so this entry counts as the most recent use in
        // trimToLimits.
        file.setLastModified(System.currentTimeMillis());
        // The new file is passed in so it is never evicted. A single value larger than the size
        // limit is therefore kept.
        trimToLimits(file);
    }

    private synchronized byte[] getBytes(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // A null from the file read is treated as a missing entry.
        byte[] raw = FileUtil.getBytesFromFile(file);
        if (raw == null) {
            return null;
        }
        // A file without a valid header is returned whole.
        int headerEnd = headerEnd(raw);
        if (headerEnd > 0) {
            String header = new String(raw, 0, headerEnd, UTF8);
            int dash = header.indexOf('-');
            // headerEnd has checked that only digits surround the dash at index 13, so both parses
            // succeed.
            long savedAt = Long.parseLong(header.substring(0, dash));
            long seconds = Long.parseLong(header.substring(dash + 1));
            // Example: for a file saved at T with 60 seconds, a read at T+60000 ms still returns
            // it, and a read at T+60001 ms deletes it and returns null. 0 seconds never expires.
            if (seconds > 0 && System.currentTimeMillis() > savedAt + seconds * 1000L) {
                file.delete();
                return null;
            }
            // The value begins right after the separator at headerEnd, hence the extra 1.
            byte[] data = new byte[raw.length - headerEnd - 1];
            System.arraycopy(raw, headerEnd + 1, data, 0, data.length);
            // A read counts as use, so entries that are read move to the end of the eviction
            // order.
            file.setLastModified(System.currentTimeMillis());
            return data;
        }
        file.setLastModified(System.currentTimeMillis());
        return raw;
    }

    /**
     * Index of the separator that ends a "millis-seconds" header, or -1 when the data has no
     * header.
     */
    private static int headerEnd(byte[] raw) {
        int dash = -1;
        // Only the first MAX_HEADER_LEN bytes are scanned, so a long run of digits without a
        // separator isn't taken as a header.
        int limit = Math.min(raw.length, MAX_HEADER_LEN);
        for (int i = 0; i < limit; i++) {
            byte b = raw[i];
            // Only the first dash counts, and never at index 0.
            if (b == '-' && dash < 0 && i > 0) {
                dash = i;
            } else if (b == SEPARATOR) {
                // Valid only with exactly 13 millisecond digits before the dash and at least one
                // seconds digit. For example, "1234567890123-60 " returns 16.
                return dash > 0 && i > dash + 1 && dash == 13 ? i : -1;
            } else if (b < '0' || b > '9') {
                // Any other byte, including a second dash, means the data has no header.
                return -1;
            }
        }
        return -1;
    }

    /** Removes least recently used files until size and count are within the limits. */
    private void trimToLimits(File justWritten) {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        // Sizes come from the file system, so headers and files from earlier processes are counted
        // as well.
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        // count > 1 always keeps at least one file. Eviction also stops once only the just-written
        // file is left, because oldest is then null.
        while ((total > mMaxSize || count > mMaxCount) && count > 1) {
            File oldest = null;
            for (File f : files) {
                // Deleted files are set to null below, so each pass chooses among the remaining
                // files.
                if (f == null || f.equals(justWritten)) {
                    continue;
                }
                // The smallest lastModified is evicted first. On a tie, the earlier file in
                // listing order wins.
                if (oldest == null || f.lastModified() < oldest.lastModified()) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                break;
            }
            // The length is read before the delete, because afterwards it would be 0.
            long len = oldest.length();
            oldest.delete();
            for (int i = 0; i < files.length; i++) {
                if (oldest.equals(files[i])) {
                    files[i] = null;
                }
            }
            total -= len;
            count--;
        }
    }

    private File fileFor(String key) {
        return new File(mCacheDir, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, which gives 32-character file names.
                // Masking with 0xF handles negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the file name is the key's decimal hashCode instead.
            return String.valueOf(key.hashCode());
        }
    }
}
