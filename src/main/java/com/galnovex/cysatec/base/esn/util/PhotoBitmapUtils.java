/*
 * Loads photos from files, turns them upright by their EXIF rotation, and writes them out as
 * rotated copies, size-limited JPEG thumbnails or Base64 strings. Every path runs decode, rotate,
 * an optional scale and then compress; FileUtils reads EXIF and rotates, and saveBitmap writes
 * files. Results and short error messages go to ImgCompressCallback synchronously, and a null
 * callback simply drops them. Bitmaps made along the way are recycled before returning, so callers
 * never receive one.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.galnovex.cysatec.base.esn.interfaces.ImgCompressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Photo rotation, thumbnails and quality compression. The callbacks are called on the calling
 * thread before the method returns.
 */
public class PhotoBitmapUtils {

    private PhotoBitmapUtils() {
    }

    /**
     * @return the clockwise rotation (0, 90, 180 or 270) recorded in the photo's EXIF data, 0 if
     * there is none or the file cannot be read
     */
    public static int readPictureDegree(String path) {
        // An empty path returns 0 without touching the file system, and any runtime failure inside
        // FileUtils also becomes 0, so the result can go straight to rotate.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            return FileUtils.readPictureDegree(path);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Saves an upright copy of a photo whose EXIF data says it is rotated.
     *
     * @param originpath the photo
     * @param targetPath where the upright copy goes (PNG if it ends with .png, else JPEG)
     * @return targetPath when the copy was written; originpath when there is nothing to turn or
     * the copy fails
     */
    public static String amendRotatePhoto(String originpath, String targetPath, Context context) {
        int degree = readPictureDegree(originpath);
        // An upright photo (degree 0) needs no copy, so the original path is returned and nothing
        // is written.
        if (degree == 0 || TextUtils.isEmpty(targetPath)) {
            return originpath;
        }
        // Decodes at full size, so the whole photo's pixels are held in memory.
        Bitmap bitmap = BitmapFactory.decodeFile(originpath);
        if (bitmap == null) {
            return originpath;
        }
        // rotate recycles bitmap when it makes a new one, so only rotated is recycled below.
        Bitmap rotated = rotate(bitmap, degree);
        boolean saved = saveBitmap(rotated, targetPath, formatForPath(targetPath), 100);
        // Recycled even when saving failed, so no bitmap outlives the call.
        rotated.recycle();
        return saved ? targetPath : originpath;
    }

    /**
     * Writes a thumbnail of the image at srcPath that fits within width x height (keeping its
     * proportions, turned upright) to thumbPath as JPEG, then calls back with thumbPath.
     */
    public static void getThumbnail(String srcPath, String thumbPath, int width, int height,
                                    ImgCompressCallback callback) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(thumbPath) || !new File(srcPath).isFile()) {
            error(callback, "image not found");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode checks that the file is an image and gets its size without
        // loading pixels.
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            error(callback, "not an image");
            return;
        }
        int degree = readPictureDegree(srcPath);
        // For 90 or 270 degrees the stored width and height swap. For example, a 4000 x 3000 file
        // turned 90 degrees is 3000 x 4000 upright, and the limits apply to that upright size.
        boolean turned = degree == 90 || degree == 270;
        int srcW = turned ? options.outHeight : options.outWidth;
        int srcH = turned ? options.outWidth : options.outHeight;
        // A width or height of 0 or less means that side has no limit.
        int maxW = width > 0 ? width : srcW;
        int maxH = height > 0 ? height : srcH;

        options.inJustDecodeBounds = false;
        // Example: upright 3000 x 4000 with limits 800 x 800. Halving gives 1500 x 2000, both at
        // least 800, so the sample becomes 2. Quartering gives 750 x 1000, and 750 is below 800,
        // so the sample stays 2.
        options.inSampleSize = sampleSize(srcW, srcH, maxW, maxH);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            error(callback, "decode failed");
            return;
        }
        bitmap = rotate(bitmap, degree);
        // The scale is never above 1, so small images are not enlarged. Continuing the example:
        // min(800/1500, 800/2000) = 0.4, which gives 600 x 800.
        float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
        if (scale < 1f) {
            // The max with 1 keeps a very thin image from rounding to a zero size, which
            // createScaledBitmap would refuse.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap can return the same bitmap when the size already matches, so the
            // source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        // Thumbnails are always JPEG at quality 90, whatever thumbPath's extension.
        boolean saved = saveBitmap(bitmap, thumbPath, Bitmap.CompressFormat.JPEG, 90);
        bitmap.recycle();
        if (saved) {
            if (callback != null) {
                callback.onSuccess(thumbPath);
            }
        } else {
            error(callback, "write failed");
        }
    }

    /**
     * Compresses the image file at the given quality (0-100), turned upright, and calls back
     * with the result as Base64 (no data: prefix). PNG files stay PNG, WebP stays WebP, all else
     * becomes JPEG.
     */
    public static void qualityCompressByPath(String path, int quality, ImgCompressCallback callback) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            error(callback, "image not found");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            error(callback, "decode failed");
            return;
        }
        // The rotated bitmap replaces the reference, because rotate may have recycled the
        // original.
        bitmap = rotate(bitmap, readPictureDegree(path));
        try {
            qualityCompressByBitmap(bitmap, quality, formatForPath(path), callback);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Compresses the bitmap in the given format at the given quality (0-100) and calls back with
     * the result as Base64 (no data: prefix). A null format means JPEG.
     */
    public static void qualityCompressByBitmap(Bitmap bitmap, int quality, Bitmap.CompressFormat format,
                                               ImgCompressCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            error(callback, "no image");
            return;
        }
        // Clamps quality to 0-100, so 150 becomes 100 and -5 becomes 0. PNG is lossless and
        // ignores it.
        int q = Math.max(0, Math.min(100, quality));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, q, out);
        if (!ok) {
            error(callback, "compress failed");
            return;
        }
        // NO_WRAP keeps the Base64 on one line, without the line breaks the default flags insert.
        String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        if (callback != null) {
            callback.onSuccess(base64);
        }
    }

    private static void error(ImgCompressCallback callback, String message) {
        if (callback != null) {
            callback.onError(message);
        }
    }

    /**
     * Chooses only by file extension, ignoring case. a.PNG gives PNG and a.webp gives WEBP;
     * a.jpeg, a.heic or no extension gives JPEG.
     */
    private static Bitmap.CompressFormat formatForPath(String path) {
        String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /** Largest power of two that keeps the decoded image at least maxW x maxH. */
    private static int sampleSize(int srcW, int srcH, int maxW, int maxH) {
        int sample = 1;
        // Integer division rounds down, so 1599 / 2 = 799 already fails a limit of 800.
        while (srcW / (sample * 2) >= maxW && srcH / (sample * 2) >= maxH) {
            sample *= 2;
        }
        return sample;
    }

    /** Turns the bitmap clockwise by degree; the source is recycled when a new bitmap is made. */
    private static Bitmap rotate(Bitmap bitmap, int degree) {
        return FileUtils.rotate(bitmap, degree);
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created; if that fails, false is returned before any file
        // is opened.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, quality, out);
            // The return value comes from compress, so an encoder failure reports false even when
            // the stream itself works.
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
