/*
 * Gathers image tasks that share a few steps: bounds-only decoding to learn sizes, rotation and
 * sampled decoding through FileUtils, compression to streams, and Base64 coding.
 * compressImageIntelligently runs bounds, EXIF degree, sampled decode, exact scale, rotation and a
 * JPEG save in that order. saveImageToAlbum runs copyToAlbum on the common thread pool and reports
 * on the UI thread. createAvatar works out cell rectangles from the count of bitmaps and
 * centre-crops each source into its cell.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Bitmap helpers: decoding with downsampling, EXIF rotation, Base64 conversion, saving to files
 * and the photo album, compressing photos for upload, and the tiled group avatar. Decoding,
 * sampling and rotation are the ones of {@link FileUtils}.
 */
public class BitmapUtils {

    /** Long side of a photo compressed for upload. */
    private static final int COMPRESS_MAX_LONG_SIDE = 1920;
    /** Short side of a photo compressed for upload. */
    private static final int COMPRESS_MAX_SHORT_SIDE = 1080;
    /**
     * JPEG quality on the 0–100 scale of Bitmap.compress, used only by saveBitmapAsJpeg.
     */
    private static final int COMPRESS_QUALITY = 80;
    /** Photos up to this size that need no scaling or rotation are uploaded as they are. */
    private static final long COMPRESS_SKIP_BYTES = 200 * 1024;
    /** Gap between the tiles of a group avatar, in pixels. */
    private static final int AVATAR_GAP = 2;

    private BitmapUtils() {
    }

    // ---------------------------------------------------------------- decode / rotate

    /**
     * Decodes the image downsampled to about dstWidth x dstHeight and turned upright by its EXIF
     * orientation; null when it cannot be decoded.
     */
    public static Bitmap getCompressBitmap(String path, int dstWidth, int dstHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return FileUtils.getCompressBitmap(path, dstWidth, dstHeight);
    }

    /** The whole image at full size; null when it cannot be decoded. */
    public static Bitmap loadFromFile(String path) {
        // The isFile check keeps folders and missing paths from being decoded. The caught
        // OutOfMemoryError turns a too-large image into null instead of ending the process.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The pixel size of the image as a Rect(0, 0, width, height), read without decoding it;
     * null when the file is not an image.
     */
    public static Rect getImageRect(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode nothing is decoded, and only outWidth and outHeight are filled; they
        // stay non-positive when the file is not an image.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /** Rotation in degrees (0, 90, 180, 270) from the image's EXIF orientation. */
    public static int readPictureDegree(String path) {
        return FileUtils.readPictureDegree(path);
    }

    /** Same as {@link #readPictureDegree(String)}. */
    public static int getExifOrientation(String path) {
        // Despite its name this returns degrees, not the raw EXIF tag value.
        return readPictureDegree(path);
    }

    /**
     * The bitmap turned clockwise by degree; the source is recycled when a new bitmap is made.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        return FileUtils.rotate(bitmap, degree);
    }

    // ---------------------------------------------------------------- Base64

    /** A bitmap from Base64 text (without a data URL prefix); null when it cannot be decoded. */
    public static Bitmap stringtoBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // Text that is not Base64 makes decode throw, which is caught below. Bytes that are no
            // image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The compress format named by a data URL such as "data:image/png;base64,...": PNG for png,
     * WEBP for webp, JPEG otherwise.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap.CompressFormat getCompressFormatByBase64Str(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {
            int comma = base64Str.indexOf(',');
            // Only the part before the first comma is examined, so "png" inside the payload never
            // matches. "data:image/webp;base64,UklG…" gives the head "data:image/webp;base64" and
            // WEBP. Text without "data:" always falls through to JPEG.
            String head = (comma > 0 ? base64Str.substring(0, comma) : base64Str).toLowerCase(Locale.ROOT);
            if (head.startsWith("data:")) {
                if (head.contains("png")) {
                    return Bitmap.CompressFormat.PNG;
                }
                if (head.contains("webp")) {
                    return Bitmap.CompressFormat.WEBP;
                }
            }
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Base64 (no line breaks) of the bitmap encoded in the given format at full quality; PNG
     * when format is null. Null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value because it is lossless; it only affects JPEG and WEBP.
        bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Base64 (no line breaks) of the image file's bytes as they are; null when unreadable. */
    public static String bitmapToBase64(File file) {
        // The file's bytes are taken as they are, with no re-encoding, so the format and metadata
        // are kept.
        byte[] bytes = FileUtil.getBytesFromFile(file);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Base64 (no line breaks) of the image file at path; null when unreadable. */
    public static String imageToBase64(String path) {
        return TextUtils.isEmpty(path) ? null : bitmapToBase64(new File(path));
    }

    /**
     * Decodes Base64 text (a data URL prefix is skipped) and writes the bytes to path.
     *
     * @throws IOException when the text is not Base64 or the file cannot be written
     */
    public static void base64ToImage(String base64, String path) throws IOException {
        if (TextUtils.isEmpty(base64)) {
            throw new IOException("no image data");
        }
        try {
            // Bad Base64 surfaces as IllegalArgumentException from decoding and is rewrapped so
            // callers handle a single exception type.
            Base64Utils.decodeToFile(path, base64);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 image data", e);
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Writes the bitmap to path as JPEG (quality 100), or PNG when the path ends in ".png".
     *
     * @return true when written
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Case-insensitive, so "a.PNG" is written as PNG; every other extension, ".webp" included,
        // gets JPEG.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Makes an upload copy of a photo: turned upright, scaled so that it fits 1920 x 1080 (either
     * orientation) and saved as JPEG quality 80. GIFs, unreadable files and small photos that
     * need neither scaling nor rotation are returned as they are.
     *
     * @param outDir folder of the copy; the app's temp folder when null
     * @return the path of the copy, the original path, or null when writing failed
     */
    public static String compressImageIntelligently(String path, String outDir) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            // The input path comes back for every case that is skipped; null is kept to mean that
            // writing the copy failed.
            return path;
        }
        if (FileUtils.isGif(path)) {
            return path;
        }
        Rect rect = getImageRect(path);
        if (rect == null) {
            return path;
        }
        int degree = readPictureDegree(path);
        int longSide = Math.max(rect.width(), rect.height());
        int shortSide = Math.min(rect.width(), rect.height());
        // The box allows either orientation. 4000×3000 is too large (4000 > 1920); 1080×1920 fits;
        // 1200×1200 is too large because its short side 1200 exceeds 1080.
        boolean tooLarge = longSide > COMPRESS_MAX_LONG_SIDE || shortSide > COMPRESS_MAX_SHORT_SIDE;
        // An upright 800×600 file of 150 KB is returned as it is. The same picture at 300 KB is
        // re-encoded at quality 80 without any resizing.
        if (!tooLarge && degree == 0 && new File(path).length() <= COMPRESS_SKIP_BYTES) {
            return path;
        }
        // The box follows the stored orientation, before rotation. A stored 4000×3000 with EXIF 90
        // is fitted into 1920×1080 and only then turned, ending as 1080×1920.
        boolean landscape = rect.width() >= rect.height();
        int maxWidth = landscape ? COMPRESS_MAX_LONG_SIDE : COMPRESS_MAX_SHORT_SIDE;
        int maxHeight = landscape ? COMPRESS_MAX_SHORT_SIDE : COMPRESS_MAX_LONG_SIDE;
        // Whatever size this decode returns, the exact scale below caps it to the box.
        Bitmap bitmap = FileUtils.createBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return path;
        }
        // Capped at 1 so small pictures are never enlarged. A decoded 2000×1500 in a 1920×1080 box
        // gives min(0.96, 0.72) = 0.72, which makes 1440×1080.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(),
                maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the bitmap being kept.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // Rotating after scaling turns the smaller bitmap.
        bitmap = rotate(bitmap, degree);
        String dir = TextUtils.isEmpty(outDir) ? StorageUtil.getTempDir() : outDir;
        // The millisecond time keeps copies of the same source from taking one name; the extension
        // is always ".jpg" because the copy is JPEG.
        File outFile = new File(dir, "compress_" + System.currentTimeMillis() + "_"
                + FileUtils.getFileNameWithoutExtension(path) + ".jpg");
        boolean ok = saveBitmapAsJpeg(bitmap, outFile, COMPRESS_QUALITY);
        // The bitmap is recycled as soon as it is saved; the caller receives only the path.
        bitmap.recycle();
        return ok ? outFile.getAbsolutePath() : null;
    }

    /**
     * Works like saveBitmap2File, but the format is fixed to JPEG and the quality is chosen by the
     * caller.
     */
    private static boolean saveBitmapAsJpeg(Bitmap bitmap, File file, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    // ---------------------------------------------------------------- album

    /**
     * The image MIME type from the extension of a path or URL (query and fragment ignored):
     * image/png, image/gif, image/webp, image/bmp, otherwise image/jpeg.
     */
    public static String getImageMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "image/jpeg";
        }
        String path = url;
        // The query is cut before the fragment: "a.PNG?w=1#top" becomes "a.PNG" and is matched in
        // lower case as image/png.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".bmp")) {
            return "image/bmp";
        }
        return "image/jpeg";
    }

    /**
     * Registers an image file with the media store so it shows in the photo album (from Android 10
     * on, as a copy in the album's Pictures folder), and asks the media scanner to read it.
     *
     * @return the media store Uri, or null when the insert was refused
     */
    @SuppressWarnings("deprecation")
    public static Uri insertImageFileToMedia(Context context, String filePath, String mimeType) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        String type = TextUtils.isEmpty(mimeType) ? getImageMimeType(filePath) : mimeType;
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            // From Android 10 on, a new entry is created and the bytes are copied into it below.
            // Before that, DATA points the entry at the existing file and nothing is copied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later refuse _data: the album keeps its own copy, in Pictures
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, type);
            long now = System.currentTimeMillis();
            values.put(MediaStore.Images.Media.DATE_TAKEN, now);
            // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN in milliseconds, hence
            // the division by 1000.
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A failing copy is printed by the catch below, and the uri already inserted is
                // still returned.
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the insert failed, in its own try so that a failing scan cannot lose the
        // uri.
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{type}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Saves an image (local path, file:// or http(s) URL) to the photo album, in the background,
     * and tells the user where it went.
     */
    public static void saveImageToAlbum(Activity activity, String url) {
        // The query is stripped first so that "x.gif?w=1" is still recognised as a GIF.
        saveImageToAlbum(activity, url, FileUtils.isGif(stripQuery(url)));
    }

    /**
     * Saves an image (local path, file:// or http(s) URL) to the Pictures folder in the
     * background, registers it with the media store and shows a toast with the result.
     *
     * @param isGif keeps the ".gif" extension so animation survives
     */
    public static void saveImageToAlbum(final Activity activity, final String url, final boolean isGif) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // File and media work uses the application context; the activity is used only to post the
        // result back to the UI thread.
        final Context appContext = activity.getApplicationContext();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File saved = copyToAlbum(appContext, url, isGif);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved != null) {
                            // The toast names the folder of the saved file.
                            ToastUtil.showToast(appContext, "图片已保存到 " + saved.getParent());
                        } else {
                            ToastUtil.showToast(appContext, "图片保存失败");
                        }
                    }
                });
            }
        });
    }

    private static File copyToAlbum(Context context, String url, boolean isGif) {
        File albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A missing or uncreatable Pictures folder returns null, which leads to the failure toast.
        if (albumDir == null || (!albumDir.exists() && !albumDir.mkdirs())) {
            return null;
        }
        // The file is written with no extension because the format is known only once the bytes
        // are read; it is renamed further down.
        String name = "IMG_" + System.currentTimeMillis();
        File target = new File(albumDir, name);
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            String lower = url.toLowerCase(Locale.ROOT);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Any status outside 200–299 returns null before the target file is created.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = connection.getInputStream();
            } else {
                String path = lower.startsWith("file://") ? Uri.parse(url).getPath() : url;
                if (path == null || !new File(path).isFile()) {
                    return null;
                }
                in = new FileInputStream(path);
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The streams are closed before the delete and set to null so that the close in
            // finally skips them.
            IOUtils.close(in, out);
            in = null;
            out = null;
            target.delete();
            return null;
        } finally {
            IOUtils.close(in, out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // the name takes the extension of the picture's own format: a cached copy's name has none
        String type = isGif ? "image/gif" : pictureMimeType(target);
        // A downloaded PNG is read as "image/png" and becomes "IMG_<ms>.png"; isGif forces ".gif"
        // without reading the data. When no picture type is found, the extension comes from the
        // URL.
        File named = new File(albumDir, name + (type != null ? "." + type.substring(type.indexOf('/') + 1) : extensionOf(stripQuery(url))));
        // If the rename fails, the file keeps its extensionless name and is still returned.
        if (target.renameTo(named)) {
            target = named;
        }
        String mime = type != null ? type : getImageMimeType(target.getName());
        // Before Android 10 the path-based insert registers the file where it already lies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the file already lies in Pictures: the scanner registers it where it is
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
        } else {
            insertImageFileToMedia(context, target.getAbsolutePath(), mime);
        }
        return target;
    }

    /** The MIME type of the picture in the file, read from its data; null when it is no picture. */
    private static String pictureMimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        // outMimeType stays null when the data is not a recognised picture.
        return options.outMimeType;
    }

    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.indexOf('?');
        return cut >= 0 ? url.substring(0, cut) : url;
    }

    private static String extensionOf(String path) {
        String ext = FileUtils.getFileExtension(path);
        // Anything empty, longer than five characters or containing a slash is not treated as a
        // real extension and falls back to ".jpg".
        if (TextUtils.isEmpty(ext) || ext.length() > 5 || ext.contains("/")) {
            return ".jpg";
        }
        return "." + ext.toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- avatar

    /**
     * Tiles up to four bitmaps into one width x height group avatar on a white background:
     * one fills the whole, two sit side by side, three are one left half and two right quarters,
     * four make a 2 x 2 grid. Each tile is centre-cropped. Null when there is nothing to draw.
     */
    public static Bitmap createAvatar(int width, int height, Bitmap[] bitmaps) {
        if (bitmaps == null || bitmaps.length == 0 || width <= 0 || height <= 0) {
            return null;
        }
        // Bitmaps beyond the fourth are ignored.
        int count = Math.min(bitmaps.length, 4);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // With width 100 and a gap of 2, halfW is 49 and rightX is 51, so the cells span 0–49 and
        // 51–100. An odd width of 101 gives a 3-pixel gap: 49 and 52.
        int halfW = (width - AVATAR_GAP) / 2;
        int halfH = (height - AVATAR_GAP) / 2;
        int rightX = width - halfW;
        int bottomY = height - halfH;
        Rect[] cells;
        switch (count) {
            case 1:
                cells = new Rect[]{new Rect(0, 0, width, height)};
                break;
            case 2:
                cells = new Rect[]{new Rect(0, 0, halfW, height), new Rect(rightX, 0, width, height)};
                break;
            case 3:
                cells = new Rect[]{new Rect(0, 0, halfW, height),
                        new Rect(rightX, 0, width, halfH), new Rect(rightX, bottomY, width, height)};
                break;
            // Only a count of 4 reaches this branch.
            default:
                cells = new Rect[]{new Rect(0, 0, halfW, halfH), new Rect(rightX, 0, width, halfH),
                        new Rect(0, bottomY, halfW, height), new Rect(rightX, bottomY, width, height)};
                break;
        }
        boolean drawn = false;
        for (int i = 0; i < count; i++) {
            Bitmap b = bitmaps[i];
            // A null or recycled bitmap leaves its cell white; the layout still follows count, so
            // the hole stays.
            if (b == null || b.isRecycled()) {
                continue;
            }
            canvas.drawBitmap(b, centerCrop(b, cells[i]), cells[i], paint);
            drawn = true;
        }
        // If nothing was drawn, the blank result is released and null is returned.
        if (!drawn) {
            result.recycle();
            return null;
        }
        return result;
    }

    /** The part of the bitmap with the aspect ratio of dst, taken from its centre. */
    private static Rect centerCrop(Bitmap b, Rect dst) {
        int bw = b.getWidth();
        int bh = b.getHeight();
        // Math.max avoids division by zero: a height of 1 gives halfH = (1 − 2) / 2 = 0, and such
        // cells have zero height.
        float dstRatio = dst.width() / (float) Math.max(1, dst.height());
        float srcRatio = bw / (float) Math.max(1, bh);
        // A 200×100 source (ratio 2.0) in a 49×100 cell (0.49) keeps a width of round(100 × 0.49)
        // = 49, starting at (200 − 49) / 2 = 75, which gives Rect(75, 0, 124, 100).
        if (srcRatio > dstRatio) {
            int w = Math.round(bh * dstRatio);
            int left = (bw - w) / 2;
            return new Rect(left, 0, left + w, bh);
        } else {
            int h = Math.round(bw / dstRatio);
            int top = (bh - h) / 2;
            return new Rect(0, top, bw, top + h);
        }
    }
}
