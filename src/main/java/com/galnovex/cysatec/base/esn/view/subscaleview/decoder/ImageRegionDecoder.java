package com.galnovex.cysatec.base.esn.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * to be replaced with a custom class. An {@link ImageRegionDecoder} must be capable of initialising itself
 * and decoding a rectangular region from an image file.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context application context.
     * @param uri     URI of the image source to be loaded.
     * @return Bitmap dimensions.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image and return the decoded {@link Bitmap}.
     *
     * @param sRect region of the image to decode.
     * @param inSampleSize sample size
     * @return Decoded {@link Bitmap}.
     */
    Bitmap decodeRegion(Rect sRect, int inSampleSize);

    /**
     * Check if this decoder is ready to decode regions.
     *
     * @return TRUE if this decode is ready to load regions, FALSE otherwise.
     */
    boolean isReady();

    /**
     * Clean up any resources.
     */
    void recycle();
}
