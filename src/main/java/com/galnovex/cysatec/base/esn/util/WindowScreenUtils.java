/*
 * Renders a view or a web view into an ARGB_8888 bitmap and writes it as a lossless PNG into a
 * screenshot folder resolved by StorageUtil. Both capture methods hand the bitmap to save, which
 * also recycles it, so callers only ever get back a File or null.
 */
package com.galnovex.cysatec.base.esn.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screenshots of views, saved as PNG files.
 */
public class WindowScreenUtils {

    /**
     * Folder name passed to StorageUtil.getStoragePath; the full location depends on that helper.
     */
    private static final String SCREENSHOT_DIR = "screenshot";

    private WindowScreenUtils() {
    }

    /**
     * Draws the view as it is on screen and saves it.
     *
     * @return the PNG file, or null if the view has no size or the file cannot be written
     */
    public static File captureScreen(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // A full-size ARGB bitmap takes width x height x 4 bytes, for example 1080 x 1920 is about
        // 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return save(bitmap);
    }

    /**
     * Draws the whole page of the web view (its full content height, not only the visible part)
     * and saves it.
     *
     * @return the PNG file, or null if there is nothing to draw or the file cannot be written
     */
    @SuppressWarnings("deprecation")
    public static File captureScreen(WebView webView) {
        if (webView == null || webView.getWidth() <= 0) {
            return null;
        }
        int width = webView.getWidth();
        // getContentHeight is in CSS pixels and scaling it gives screen pixels, so 2000 at scale
        // 1.5 gives 3000.
        int height = (int) (webView.getContentHeight() * webView.getScale());
        if (height <= 0) {
            height = webView.getHeight();
        }
        if (height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, because areas the page leaves transparent would otherwise stay
        // transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        // A view draws in its content coordinates (the parent applies the scroll), so this draws
        // the page from its top whatever the current scroll position.
        webView.draw(canvas);
        return save(bitmap);
    }

    private static File save(Bitmap bitmap) {
        File dir = StorageUtil.getStoragePath(SCREENSHOT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        // Named after the current time in milliseconds.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Recycled on every path, including a failed write, so the bitmap cannot be used after
            // save returns.
            bitmap.recycle();
        }
    }
}
