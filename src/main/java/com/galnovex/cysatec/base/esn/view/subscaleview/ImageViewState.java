/*
 * A fixed snapshot of scale, centre and orientation that the view reads when the first image
 * arrives.
 */
package com.galnovex.cysatec.base.esn.view.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * A scale, a centre point (in image pixels) and an orientation (0, 90, 180 or 270) with which
 * {@link SubsamplingScaleImageView} first shows an image.
 */
public class ImageViewState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float scale;
    private final float centerX;
    private final float centerY;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        // A null centre is stored as (0, 0).
        this.centerX = center == null ? 0 : center.x;
        this.centerY = center == null ? 0 : center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getCenter() {
        // A new PointF is made on each call, so callers cannot change the stored centre.
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
