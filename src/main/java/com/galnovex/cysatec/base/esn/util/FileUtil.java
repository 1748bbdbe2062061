/*
 * Path-based helpers that handle the file system directly, and delegate share URIs, MIME types and
 * extensions to FileUtils. getFilePath turns a picked Uri into a readable local path. It tries the
 * file path first, then authority-specific document decoding or the media data column, and finally
 * copies the content into the cache through setFileReleaseNames and writeFile. The extension
 * helpers share the EXT_NAMES table: getFileType normalises an extension, getFileExt maps it to a
 * row index, and isImage compares that index with EXT_IMAGE.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Path-based file helpers: existence, reading and writing whole files, deleting (folders
 * recursively), sizes, type categories by extension and an intent to open a file. Share URIs,
 * MIME types and extensions come from {@link FileUtils}.
 */
public class FileUtil {

    /**
     * One charset is used for both readFile and writeFile, so written text reads back unchanged.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * EXT_IMAGE must match the image row of EXT_NAMES. EXT_OTHER equals the number of rows, so it
     * never collides with a real category.
     */
    private static final int EXT_IMAGE = 7;
    private static final int EXT_OTHER = 9;

    /**
     * Extensions of each file category; the index is the category number the attachment
     * adapters switch on: 0 word, 1 ppt, 2 excel, 3 txt, 4 pdf, 5 archive, 6 video, 7 image,
     * 8 audio (9 is "other").
     */
    private static final String[][] EXT_NAMES = {
            {"doc", "docx", "wps", "dps", "wpt"},
            {"ppt", "pptx", "pot", "potx", "dpt", "pps", "ppsx"},
            {"xls", "xlsx"},
            {"txt"},
            {"pdf"},
            {"zip", "rar"},
            {"mp4", "avi", "rmvb", "rm", "asf", "divx", "mpg", "mpeg", "mpe", "wmv", "mkv", "vob", "flv"},
            {"jpg", "jpeg", "bmp", "psd", "gif", "png", "tiff", "webp"},
            {"mp3", "wav", "wma", "amr", "aac", "m4a"},
    };

    private FileUtil() {
    }

    /** True when path names an existing file or folder. */
    public static boolean checkFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes the file or folder (with everything in it) at path. */
    public static boolean deleteFile(String path) {
        // An empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * Deletes the file, or the folder with everything in it.
     *
     * @return true when nothing is left at that path
     */
    public static boolean deleteFile(File file) {
        // A missing file returns false, so deleting the same path twice reports false the second
        // time.
        if (file == null || !file.exists()) {
            return false;
        }
        // The children are deleted first because File.delete fails on a folder that is not empty.
        // Their results are ignored, and the final check on the folder decides the outcome.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // delete can return false although the file is already gone; the exists check counts that
        // as success. If a child could not be removed, the folder stays and false is returned.
        return file.delete() || !file.exists();
    }

    /**
     * The whole file as UTF-8 text, unchanged (line breaks kept); null when it does not exist or
     * cannot be read.
     */
    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // isFile rejects folders as well as missing paths.
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = getBytesFromFile(file);
        return bytes == null ? null : new String(bytes, UTF8);
    }

    /**
     * Writes content as UTF-8 text to path, creating the parent folders.
     *
     * @param append true to add to the end of an existing file, false to replace it
     * @return true when written
     */
    public static boolean writeFile(String path, boolean append, String content) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // If the parent folders cannot be made, the method returns false before any file is
        // opened.
        if (!makeParent(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            // Null content writes zero bytes. With append false this still creates the file or
            // truncates it to empty.
            out.write((content == null ? "" : content).getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the stream to path (replacing any file there) and closes the stream.
     *
     * @return true when written
     */
    public static boolean writeFile(BufferedInputStream in, String path) {
        // The method owns the stream, so it closes it even when it rejects the arguments.
        if (in == null || TextUtils.isEmpty(path)) {
            IOUtils.closeQuietly(in);
            return false;
        }
        File file = new File(path);
        OutputStream out = null;
        try {
            // This check sits inside the try so that the finally block still closes the input
            // stream when it fails.
            if (!makeParent(file)) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed, input first, and a failure to close one does not skip the
            // other.
            IOUtils.close(in, out);
        }
    }

    /** All bytes of the file; null when it is missing or cannot be read. */
    public static byte[] getBytesFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is pre-sized to the file length, with a minimum of 32 bytes, to avoid
            // regrowing. It still grows if the file gets longer during the read.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /** Size in bytes of the file at path; 0 when it is missing. */
    public static long getFileLongSize(String path) {
        return FileUtils.getFileSizeByPath(path);
    }

    /**
     * A size for display: "512B", "1.5KB", "2.25MB", "1.01GB" (at most two decimals).
     */
    public static String formatFileSize(long size) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 1536 gives "1.5KB", 1048576
        // gives "1MB" and 2359296 gives "2.25MB".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            // Negative sizes are shown as "0B".
            return Math.max(size, 0) + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        // Any size from 1 GB up stays in GB; there is no larger unit.
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** The extension of the path in lower case, without the dot; "" when it has none. */
    public static String getFileType(String path) {
        String ext = FileUtils.getFileExtension(path);
        return ext == null ? "" : ext.toLowerCase(Locale.ROOT);
    }

    /**
     * The category number of an extension (0 word, 1 ppt, 2 excel, 3 txt, 4 pdf, 5 archive,
     * 6 video, 7 image, 8 audio, 9 other); case is ignored and a leading dot is allowed.
     */
    public static int getFileExt(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return EXT_OTHER;
        }
        // Example: ".JPG" becomes "jpg", which is found in row 7 and returns the image category.
        String e = ext.toLowerCase(Locale.ROOT);
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        // A linear scan in which the first match wins. Each extension appears in only one row, so
        // the row order does not change the result.
        for (int category = 0; category < EXT_NAMES.length; category++) {
            for (String name : EXT_NAMES[category]) {
                if (name.equals(e)) {
                    return category;
                }
            }
        }
        return EXT_OTHER;
    }

    /**
     * A typical extension for a category number (see {@link #getFileExt(String)}), e.g. 0 gives
     * "doc"; "" for "other" and unknown numbers.
     */
    public static String getFileExt(int category) {
        // EXT_OTHER (9) equals the row count, so it lands in this branch and gives "".
        if (category < 0 || category >= EXT_NAMES.length) {
            return "";
        }
        // The first entry of each row is its representative extension, so reordering a row changes
        // what this method returns.
        return EXT_NAMES[category][0];
    }

    /** True when the path has an image extension. */
    public static boolean isImage(String path) {
        // Going through getFileType lowercases the extension first, so "PNG" and "png" both count
        // as images.
        return getFileExt(getFileType(path)) == EXT_IMAGE;
    }

    /** A content:// (API 24+) or file:// URI for sharing the file, see {@link FileUtils#getShareFileUri}. */
    public static Uri getShareFileUri(File file) {
        return FileUtils.getShareFileUri(file);
    }

    /**
     * A VIEW intent for the local file with the MIME type of its extension ("*&#47;*" when
     * unknown) and read permission granted to the receiving app.
     */
    public static Intent openFile(String path) {
        File file = new File(path);
        String mimeType = null;
        try {
            // A failing MIME lookup, such as for a name without an extension, is swallowed and
            // handled by the fallback below.
            mimeType = FileUtils.getMIMEType(file.getName());
        } catch (Exception ignored) {
            // no extension
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed so the intent can be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return FileUtils.getShareFileIntent(file, intent, mimeType);
    }

    /**
     * A file name that is free in dir: the name itself, or "name(1).ext", "name(2).ext", ... when
     * taken.
     */
    public static String setFileReleaseNames(String dir, String fileName) {
        // An empty dir or file name is returned unchanged and is not checked.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (!new File(dir, fileName).exists()) {
            return fileName;
        }
        // dot > 0 keeps names that start with a dot whole: ".nomedia" becomes ".nomedia(1)".
        // "report.pdf" becomes "report(1).pdf", then "report(2).pdf" if that is taken too.
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        // The loop has no upper bound; it stops at the first number whose name is free.
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }

    /**
     * A local file path for a picked Uri: file:// paths as they are, media and document URIs
     * through their data column, and anything else copied into the app's cache folder.
     *
     * @return the path, or null when the Uri cannot be read
     */
    public static String getFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        // Schemes other than file and content cannot be resolved and give null.
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = null;
        try {
            // Document URIs from the system picker need decoding that depends on their authority;
            // other content URIs are queried directly for their data column.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = documentPath(context, uri);
            } else {
                path = dataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or unreadable path falls back to copying the content, so callers always get a
        // path they can open or null.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String documentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        // A document id such as "primary:Download/a.pdf" becomes "<external
        // storage>/Download/a.pdf". Other volumes return null, which leads the caller to copy the
        // content.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // Ids with the "raw:" prefix carry the file path directly after the prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // Numeric ids are looked up as rows of public_downloads; non-numeric ids give null
                // through the NumberFormatException.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return dataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // An id like "image:123" is looked up in the Images table with _id 123; types other
            // than image, video and audio use the Files table.
            String[] split = docId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        // Unknown authorities give null, and the caller then copies the content.
        return null;
    }

    @SuppressWarnings("deprecation")
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column can be absent from the result, which gives null instead of an
                // exception.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the Uri's content into "<cache>/picked" under the provider's display name, or
     * "picked_<millis>" when there is none, and returns the copy's absolute path or null.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception ignored) {
            // no display name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = "picked_" + System.currentTimeMillis();
        }
        // Only the last path segment, so a provider's name cannot point outside the folder.
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is made unique first, so an earlier copy with the same name is not overwritten;
        // a second "a.pdf" becomes "a(1).pdf".
        File target = new File(dir, setFileReleaseNames(dir.getAbsolutePath(), name));
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // writeFile closes the buffered stream and the stream inside it. The finally block
            // covers the early-return and exception paths, and a second close there stays quiet.
            return writeFile(new BufferedInputStream(in), target.getAbsolutePath())
                    ? target.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Returns true when there is no parent to create, such as for a bare file name, when the
     * folder already exists, or when it was just made.
     */
    private static boolean makeParent(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }
}
