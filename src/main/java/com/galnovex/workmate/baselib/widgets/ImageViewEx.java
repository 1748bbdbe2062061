/*
 * ImageView subclass whose setImageBitmap clears the image when handed a null or recycled bitmap,
 * instead of passing it to the superclass. The constructors only delegate.
 */
package com.galnovex.workmate.baselib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that ignores a recycled or missing bitmap instead of failing when it draws.
 */
public class ImageViewEx extends ImageView {

    public ImageViewEx(Context context) {
        super(context);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing through setImageDrawable(null) also drops any earlier image, so an old picture
        // does not stay on screen.
        if (bm == null || bm.isRecycled()) {
            // BitmapFactory.decodeResource gives null for a missing or non-bitmap resource.
            setImageDrawable(null);
            return;
        }
        super.setImageBitmap(bm);
    }
}
