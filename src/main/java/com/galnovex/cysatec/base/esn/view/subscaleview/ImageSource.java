/*
 * Holds either a Uri or a drawable resource id, never both, plus an optional source size that the
 * caller or the view's loader fills in. The view reads it through the package-private getters, and
 * isEmpty marks a source that has neither.
 */
package com.galnovex.cysatec.base.esn.view.subscaleview;

import android.net.Uri;

/**
 * Where {@link SubsamplingScaleImageView} gets an image: a uri (file, content, asset or
 * android.resource) or an app drawable resource, optionally with its real size in pixels.
 */
public final class ImageSource {

    /**
     * FILE_SCHEME is put in front of bare paths; the view compares uri strings against
     * ASSET_SCHEME to open assets.
     */
    static final String FILE_SCHEME = "file:///";
    static final String ASSET_SCHEME = "file:///android_asset/";

    private final Uri uri;
    private final int resource;
    /**
     * Stays 0 until dimensions is called, which the view's loader also does once it has read the
     * size.
     */
    private int sWidth;
    private int sHeight;

    private ImageSource(Uri uri) {
        this.uri = uri;
        this.resource = 0;
    }

    private ImageSource(int resource) {
        this.uri = null;
        this.resource = resource;
    }

    /**
     * An image from a uri string; a bare path ("/sdcard/a.jpg") or an asset name is read as a
     * file or asset.
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri));
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri);
    }

    /**
     * An app drawable; 0 stands for "no image".
     */
    public static ImageSource resource(int resId) {
        // A resId of 0 makes isEmpty true.
        return new ImageSource(resId);
    }

    /**
     * The real size of the image in pixels, used when the file itself cannot tell.
     */
    public ImageSource dimensions(int sWidth, int sHeight) {
        // Returns this for chaining; the values are stored without checks, and the view discards
        // sizes that are not positive or whose shape does not match the bitmap.
        this.sWidth = sWidth;
        this.sHeight = sHeight;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    int getResource() {
        return resource;
    }

    int getSWidth() {
        return sWidth;
    }

    int getSHeight() {
        return sHeight;
    }

    /** Whether this source names an image at all. */
    boolean isEmpty() {
        return uri == null && resource == 0;
    }
}
