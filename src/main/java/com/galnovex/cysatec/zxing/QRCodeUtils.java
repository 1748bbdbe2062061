/*
 * encodeTextToQRCode turns a text into a zxing bit matrix and paints it pixel by pixel into a
 * bitmap, with an optional logo drawn on top. For decoding, scanningImage turns a path into a
 * downsampled bitmap through readBitmap and passes it to decodeBitmap. decodeBitmap reads the
 * pixels as luminance and tries two binarizers with one reader. Every failure ends in a null
 * return rather than an exception.
 */
package com.galnovex.cysatec.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code helpers over zxing: draws a text as a QR code bitmap, and finds a QR code or barcode in
 * a picture (a file or a bitmap).
 */
public final class QRCodeUtils {

    private static final String TAG = "QRCodeUtils";
    private static final String CHARSET = "UTF-8";
    /** Pictures are read at most this large on their long side before decoding. */
    private static final int MAX_DECODE_SIDE = 2048;

    private QRCodeUtils() {
    }

    /**
     * Draws {@code text} as a black on white QR code of {@code size} x {@code size} pixels, with
     * {@code logo} (if given) in its middle at a fifth of its width; with a logo the code uses
     * the highest error correction, so it still reads.
     *
     * @return the bitmap, or null for an empty text or a text too long for a QR code
     */
    public static Bitmap encodeTextToQRCode(String text, int size, Bitmap logo) {
        // A size of 0 or less returns null before zxing is called.
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, CHARSET);
        // Level H restores about 30 percent of damaged modules and level M about 15 percent, so H
        // leaves room for a logo that covers the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            Log.w(TAG, "cannot encode text as QR code", e);
            return null;
        }
        // The sizes are read from the matrix rather than taken from size, since the pixel loop
        // must follow the matrix it actually gets.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            // With a 500-pixel code the logo is 100 pixels, placed at left = top = (500 - 100) / 2
            // = 200; drawBitmap scales the whole logo into that square.
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    /**
     * Reads the picture at {@code path} (a file path, "file://" allowed) and decodes the code in
     * it.
     *
     * @return the decoded code, or null when the file can't be read or holds no code
     */
    public static Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Stripping the scheme lets a file URI string work as a path.
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (!new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = readBitmap(new File(path));
        if (bitmap == null) {
            return null;
        }
        // The bitmap was made here, so it is recycled once decoding is done, whether or not a code
        // was found.
        try {
            return decodeBitmap(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Reads a picture file, halved as often as needed to stay within MAX_DECODE_SIDE.
     */
    private static Bitmap readBitmap(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, without allocating pixels; the stream is opened
            // a second time below because this one is used up.
            options.inJustDecodeBounds = true;
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // The sample size doubles until the long side fits: 5000 / 1 and 5000 / 2 are over
            // 2048, while 5000 / 4 = 1250 is not, so the sample size is 4.
            while (longSide / sampleSize > MAX_DECODE_SIDE) {
                sampleSize *= 2;
            }
            // Fresh options turn inJustDecodeBounds off, so only the sample size applies.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                // decodeStream returns null for an unreadable picture, which scanningImage treats
                // as no code.
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return null;
        }
    }

    /**
     * Decodes the QR code or barcode in a bitmap.
     *
     * @return the decoded code, or null when there is none
     */
    public static Result decodeBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // ARGB pixels, which RGBLuminanceSource converts to luminance.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, CHARSET);
        // TRY_HARDER searches longer per picture; here there is one still image, not a stream of
        // frames.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The same formats the camera scan tries by default.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeThread.DEFAULT_FORMATS);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // the hybrid binarizer misses some flat pictures; try the global one
        } finally {
            // reset runs in finally after each attempt, so the second try starts from a clean
            // reader.
            reader.reset();
        }
        try {
            // The same luminance source is tried with a second binarizer; null is returned only
            // when this also fails.
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
