/*
 * Converts the dp radius to pixels with the system display density and rounds all four corners
 * through the parent class; 8 dp at density 2.0 gives 16 px.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Glide 3 transformation that rounds all four corners of the image, the radius given in dp.
 */
public class GlideRoundImage extends GlideRoundCornersTransUtils {

    /**
     * @param radiusDp corner radius in dp
     */
    public GlideRoundImage(Context context, int radiusDp) {
        super(context, Math.round(Resources.getSystem().getDisplayMetrics().density * radiusDp), CornerType.ALL);
    }
}
