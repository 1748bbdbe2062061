package com.selrivo.youpu.bluetooth;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns pictures into what a receipt printer prints: scales them to the paper width and packs them
 * as an ESC/POS raster bit image (GS v 0), one bit a dot, dark dots set.
 */
public class PicFromPrintUtils {

    /** A dot is printed when its luminance (0-255) is below this. */
    private static final int DARK_THRESHOLD = 128;

    /**
     * Scales the picture to {@code newWidth} dots wide, keeping its proportions; transparent parts
     * become white paper.
     */
    public static Bitmap compressPic(Bitmap bitmap, int newWidth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0 || newWidth <= 0) {
            return bitmap;
        }
        int newHeight = Math.max(1, Math.round((float) h * newWidth / w));
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            int sy = Math.min(h - 1, (int) ((long) y * h / newHeight));
            for (int x = 0; x < newWidth; x++) {
                int sx = Math.min(w - 1, (int) ((long) x * w / newWidth));
                dst[y * newWidth + x] = onWhite(src[sy * w + sx]);
            }
        }
        return Bitmap.createBitmap(dst, newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * The picture as an ESC/POS raster command: GS v 0 m xL xH yL yH, then the rows top to bottom,
     * each {@code (width + 7) / 8} bytes with the leftmost dot in the high bit, ended by a line feed.
     */
    public static byte[] draw2PxPoint(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * h + 1];
        int k = 0;
        data[k++] = 0x1D;
        data[k++] = 0x76;
        data[k++] = 0x30;
        data[k++] = 0x00;
        data[k++] = (byte) (bytesPerRow & 0xFF);
        data[k++] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[k++] = (byte) (h & 0xFF);
        data[k++] = (byte) ((h >> 8) & 0xFF);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (isDark(row[x])) {
                    data[k + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            k += bytesPerRow;
        }
        data[k] = 0x0A;
        return data;
    }

    /** Whether this colour prints as a dot; transparent counts as paper. */
    static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance < DARK_THRESHOLD;
    }

    /** The colour laid over white paper, fully opaque. */
    private static int onWhite(int color) {
        int a = Color.alpha(color);
        if (a == 255) {
            return color;
        }
        int r = (Color.red(color) * a + 255 * (255 - a)) / 255;
        int g = (Color.green(color) * a + 255 * (255 - a)) / 255;
        int b = (Color.blue(color) * a + 255 * (255 - a)) / 255;
        return Color.rgb(r, g, b);
    }
}
