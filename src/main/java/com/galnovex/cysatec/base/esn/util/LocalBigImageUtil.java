/*
 * Reads only an image's header to learn its width and height, choosing by the path's scheme
 * between a content resolver stream and a direct file decode. inJustDecodeBounds keeps
 * BitmapFactory from allocating pixels, so even very large images cost little memory.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.sns.im2.util.common.Size;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pixel size of a local image without decoding its pixels.
 */
public class LocalBigImageUtil {

    private LocalBigImageUtil() {
    }

    /**
     * Reads the image bounds of a file path, a file:// uri or a content:// uri.
     *
     * @return width and height in pixels; 0 x 0 when the image cannot be read
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
                InputStream in = null;
                try {
                    in = ESNBaseApplication.getContext().getContentResolver()
                            .openInputStream(Uri.parse(path));
                    if (in != null) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                } catch (IOException | RuntimeException e) {
                    // Reset so that a partly filled options object cannot report a size after a
                    // failure.
                    options.outWidth = 0;
                    options.outHeight = 0;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } else {
                String filePath = path.startsWith(ContentResolver.SCHEME_FILE + "://")
                        ? Uri.parse(path).getPath() : path;
                BitmapFactory.decodeFile(filePath, options);
            }
        }
        // BitmapFactory leaves outWidth and outHeight at -1 when it cannot read the image; the max
        // with 0 turns that into 0 x 0.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
