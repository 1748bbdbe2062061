/*
 * Loads the image on a background thread and posts the results to the main thread, where a
 * generation counter drops anything from an earlier setImage. The view keeps the source size
 * (sWidth, sHeight), a scale in screen pixels per source pixel, and vTranslate, the screen
 * position of the image's top-left corner; onDraw maps the possibly sampled bitmap through these,
 * and gestures change them and then call fitToBounds. With pull-dismiss on, onScroll marks a
 * downward pull, and on release onTouchEvent picks either the dismiss animation, which ends by
 * finishing the activity, or an animation back into place.
 */
package com.galnovex.cysatec.base.esn.view.subscaleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.galnovex.cysatec.base.esn.view.subscaleview.decoder.ImageDecoder;

import java.io.InputStream;
import java.util.List;

/**
 * A zoomable image view for large photos. The image is decoded off the main thread, sampled down
 * to what the screen can show, and can be zoomed with a pinch or a double tap and moved with a
 * finger. Optionally a downward pull shrinks the image back into the thumbnail it was opened from
 * and closes the screen.
 */
public class SubsamplingScaleImageView extends View {

    /** The whole image fits inside the view (the least zoom). */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** The image covers the view, cropping one side (the least zoom). */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    /** Longest side of a decoded bitmap, to stay within the texture limit. */
    private static final int MAX_BITMAP_SIDE = 4096;
    /**
     * Length of every animation, in milliseconds.
     */
    private static final long ANIM_DURATION = 250;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Loader results are posted here, so view state changes only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This may be smaller than the source because it is sampled, or it may be only the preview;
     * onDraw scales it up to sWidth x sHeight.
     */
    private Bitmap bitmap;
    private boolean bitmapIsPreview;
    /** Size of the (rotated) image in source pixels. */
    private int sWidth;
    private int sHeight;
    /**
     * Screen pixels per source pixel; 0 means not yet initialised, and onDraw then draws nothing.
     */
    private float scale;
    /**
     * Screen position of the image's top-left corner, in view pixels.
     */
    private final PointF vTranslate = new PointF();
    /**
     * Its orientation is applied to every delivered bitmap, its scale and centre only when the
     * first bitmap arrives.
     */
    private ImageViewState pendingState;
    /**
     * Raised by each setImage; a result that carries an older value is dropped.
     */
    private int loadGeneration;

    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float maxScale = 2f;
    private boolean zoomEnabled = true;
    private boolean quickScaleEnabled = true;

    private boolean pullDismissEnable;
    private ImageView.ScaleType pullDismissScaleType = ImageView.ScaleType.CENTER_CROP;
    private final RectF dismissRect = new RectF();
    private boolean hasDismissRect;
    private int dismissThumbWidth;
    private int dismissThumbHeight;
    private boolean pulling;
    /**
     * Downward drag since the gesture began, in pixels, never negative.
     */
    private float pullDistance;
    /**
     * Set only while the dismiss animation runs; reset clears it.
     */
    private RectF clipRect;
    /**
     * At most one animation runs at a time; cancelAnimation ends it without running its end
     * listener.
     */
    private ValueAnimator animator;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private final ImageDecoder defaultDecoder = new ImageDecoder() {
        @Override
        public Bitmap decode(Context context, Uri uri) throws Exception {
            // A full-size decode, used when no sampling is needed.
            return decodeUri(context, uri, 1);
        }
    };

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true marks the down event as handled, so the view keeps getting the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || !quickScaleEnabled || !isReady()) {
                    return false;
                }
                float min = minScale();
                // When the zoom is more than 5% above the least scale, a double tap zooms out to
                // the least scale; otherwise it zooms to 2.5 times the least scale, but at least 1
                // and at most maxScale(). A least scale of 0.27 gives max(0.675, 1) = 1, which is
                // within the default cap of 2.
                float target = scale > min * 1.05f ? min : Math.min(maxScale(), Math.max(min * 2.5f, 1f));
                animateScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isReady() || scaleDetector.isInProgress()) {
                    return false;
                }
                // Once a pull has started it keeps the rest of the gesture, even if the finger
                // moves sideways or back up.
                if (pullDismissEnable && (pulling || canStartPull(e1, e2, distanceX, distanceY))) {
                    pulling = true;
                    requestParentDisallow(true);
                    // Measured from the gesture's first down, not summed from distanceY; dragging
                    // back above the start point gives 0.
                    pullDistance = Math.max(0, e2.getY() - (e1 == null ? e2.getY() : e1.getY()));
                    // During a pull x follows the finger without being fitted; fitToBounds runs
                    // when the back animation ends.
                    vTranslate.x -= distanceX;
                    invalidate();
                    return true;
                }
                float oldX = vTranslate.x;
                vTranslate.x -= distanceX;
                // Scroll distances are the previous position minus the current one, hence they are
                // subtracted.
                vTranslate.y -= distanceY;
                fitToBounds();
                // Let the pager page when the image cannot move further that way.
                boolean movedX = Math.abs(vTranslate.x - oldX) > 0.5f;
                // A drag that is mostly vertical also keeps the parent from taking over.
                requestParentDisallow(movedX || Math.abs(distanceY) > Math.abs(distanceX));
                invalidate();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled || !isReady()) {
                    return false;
                }
                // The factor is relative to the last event, so it multiplies the current scale.
                float newScale = clampScale(scale * detector.getScaleFactor());
                zoomAround(newScale, detector.getFocusX(), detector.getFocusY());
                // A pinch is never handed to the parent.
                requestParentDisallow(true);
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ images

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource, null, null);
    }

    public final void setImage(ImageSource imageSource, ImageSource previewSource) {
        setImage(imageSource, previewSource, null);
    }

    /**
     * Shows an image, optionally a small preview while it loads and a starting scale and centre.
     */
    public final void setImage(final ImageSource imageSource, final ImageSource previewSource, ImageViewState state) {
        if (imageSource == null) {
            throw new NullPointerException("imageSource must not be null");
        }
        // Any running zoom or dismiss animation stops and the old image is cleared before the new
        // load begins.
        cancelAnimation();
        reset();
        pendingState = state;
        final int generation = ++loadGeneration;
        // The loader thread holds only the application context when there is one.
        final Context context = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        final int targetSide = targetSide();
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previewSource != null && !previewSource.isEmpty()) {
                    // The preview is decoded at a quarter of the target side and delivered before
                    // the full image from the same thread, so its post always runs first.
                    Bitmap preview = load(context, previewSource, targetSide / 4);
                    deliver(generation, preview, imageSource, true);
                }
                Bitmap full = load(context, imageSource, targetSide);
                // A failed full load delivers null, which is dropped, so the preview stays on
                // screen.
                deliver(generation, full, imageSource, false);
            }
        }, "ScaleImageLoader");
        // As a daemon thread, the loader does not keep the JVM from exiting.
        loader.setDaemon(true);
        loader.start();
    }

    private void deliver(final int generation, final Bitmap result, final ImageSource source, final boolean preview) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration || result == null) {
                    return;
                }
                // A preview never replaces a full image that is already shown.
                if (preview && bitmap != null && !bitmapIsPreview) {
                    return;
                }
                onImageLoaded(result, source, preview);
            }
        });
    }

    private void onImageLoaded(Bitmap loaded, ImageSource source, boolean preview) {
        int orientation = pendingState == null ? 0 : pendingState.getOrientation();
        Bitmap shown = rotate(loaded, orientation);
        boolean first = bitmap == null;
        bitmap = shown;
        bitmapIsPreview = preview;
        int w = source.getSWidth();
        int h = source.getSHeight();
        // The given size is that of the unrotated image, so it is swapped for quarter turns.
        if (orientation == ORIENTATION_90 || orientation == ORIENTATION_270) {
            int t = w;
            w = h;
            h = t;
        }
        // A given 4000x3000 with a 1000x750 bitmap has the same 1.33 ratio and is kept, so scale
        // stays in source pixels; a 100x100 preview against that size does not match and falls
        // back.
        if (w <= 0 || h <= 0 || Math.abs((float) w / h - (float) shown.getWidth() / shown.getHeight()) > 0.05f) {
            // the given size is missing or does not match the image: use the bitmap's own shape
            if (sWidth <= 0 || first) {
                w = shown.getWidth();
                h = shown.getHeight();
            } else {
                w = sWidth;
                h = sHeight;
            }
        }
        int oldWidth = sWidth;
        sWidth = w;
        sHeight = h;
        // Only the first bitmap sets scale and position; later ones keep the user's zoom.
        if (first) {
            initialiseScale();
        } else if (oldWidth > 0 && oldWidth != w && scale > 0) {
            // keep the image at the same on-screen size when the source size changes
            scale = clampScale(scale * oldWidth / w);
            fitToBounds();
        }
        invalidate();
    }

    private Bitmap load(Context context, ImageSource source, int targetSide) {
        try {
            // A resource is first measured with a bounds-only decode, then decoded with a sample
            // size worked out from that measure.
            if (source.getResource() != 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), source.getResource(), bounds);
                // The source size is filled in only when the caller gave none; this runs on the
                // loader thread.
                if (source.getSWidth() <= 0 && bounds.outWidth > 0) {
                    source.dimensions(bounds.outWidth, bounds.outHeight);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, targetSide);
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), source.getResource(), options);
                if (bmp == null) {
                    // decodeResource gives null for drawables that are not bitmap files, so those
                    // are drawn into a new bitmap instead.
                    bmp = drawableBitmap(context, source.getResource());
                }
                return bmp;
            }
            Uri uri = source.getUri();
            if (uri == null) {
                return null;
            }
            // The stream is opened twice, once to read the size and once to decode.
            int[] size = decodeBounds(context, uri);
            if (source.getSWidth() <= 0 && size[0] > 0) {
                source.dimensions(size[0], size[1]);
            }
            int sample = sampleSize(size[0], size[1], targetSide);
            return sample == 1 ? defaultDecoder.decode(context, uri) : decodeUri(context, uri, sample);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Bitmap drawableBitmap(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Drawables with no intrinsic size report -1, which becomes 1 px here.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bmp;
    }

    private static int[] decodeBounds(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            closeQuietly(in);
        }
        // Both values are -1 when the stream cannot be decoded, and sampleSize then gives 1.
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    private static Bitmap decodeUri(Context context, Uri uri, int sampleSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is never below 1.
        options.inSampleSize = Math.max(1, sampleSize);
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream in = open(context, uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        String uriString = uri.toString();
        if (uriString.startsWith(ImageSource.ASSET_SCHEME)) {
            return context.getAssets().open(uriString.substring(ImageSource.ASSET_SCHEME.length()));
        }
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            List<String> segments = uri.getPathSegments();
            int id = 0;
            // The path is either /drawable/name, looked up by name in the package given as
            // authority, or a single numeric id segment; any other shape leaves the id at 0.
            if (segments.size() == 2 && "drawable".equals(segments.get(0))) {
                id = context.getResources().getIdentifier(segments.get(1), "drawable", uri.getAuthority());
            } else if (segments.size() == 1) {
                id = Integer.parseInt(segments.get(0));
            }
            return context.getResources().openRawResource(id);
        }
        if ("file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        // Content and all other schemes go through the ContentResolver, and a null stream is
        // turned into an exception.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(uriString);
        }
        return in;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Power-of-two sample size that brings the longer side near the target. */
    private static int sampleSize(int width, int height, int targetSide) {
        int longest = Math.max(width, height);
        int sample = 1;
        // For 4000x3000 with target 540, 4000 / 2 = 2000 and 4000 / 4 = 1000 are at least 540 but
        // 4000 / 8 = 500 is not, so sample 4 gives a 1000 px bitmap. With target 2160, 2000 is
        // already below it and 4000 is within 4096, so the sample is 1. A size of -1 also gives 1.
        while (longest / (sample * 2) >= targetSide || longest / sample > MAX_BITMAP_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private int targetSide() {
        int side = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // Twice the screen's longer side, kept within 256..4096: a 1080x2340 screen gives 4680,
        // which is capped to 4096.
        return Math.min(MAX_BITMAP_SIDE, Math.max(256, side * 2));
    }

    private static Bitmap rotate(Bitmap source, int orientation) {
        // 0 and 360 return the same bitmap; a quarter turn gives a new bitmap with width and
        // height swapped.
        if (orientation % 360 == 0) {
            return source;
        }
        Matrix m = new Matrix();
        m.postRotate(orientation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    private void reset() {
        bitmap = null;
        bitmapIsPreview = false;
        sWidth = 0;
        sHeight = 0;
        // A null bitmap makes the next delivery count as the first; a scale of 0 makes onDraw skip
        // drawing until then.
        scale = 0;
        vTranslate.set(0, 0);
        pulling = false;
        pullDistance = 0;
        clipRect = null;
        invalidate();
    }

    // ------------------------------------------------------------------ settings

    /**
     * {@link #SCALE_TYPE_CENTER_INSIDE} or {@link #SCALE_TYPE_CENTER_CROP}: the least zoom.
     */
    public final void setMinimumScaleType(int scaleType) {
        if (scaleType != SCALE_TYPE_CENTER_INSIDE && scaleType != SCALE_TYPE_CENTER_CROP) {
            throw new IllegalArgumentException("Invalid scale type: " + scaleType);
        }
        minimumScaleType = scaleType;
        // With an image shown the new type applies at once; otherwise the next initialiseScale
        // uses it.
        if (isReady()) {
            scale = clampScale(scale);
            fitToBounds();
            invalidate();
        }
    }

    /** The greatest zoom, as screen pixels per image pixel. */
    public final void setMaxScale(float maxScale) {
        // This is not applied until the next clamp, and maxScale() never lets it fall below the
        // least scale.
        this.maxScale = maxScale;
    }

    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /** Whether a double tap zooms in (and out again). */
    public final void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    /** Whether pulling the un-zoomed image down closes the screen. */
    public void setPullDismissEnable(boolean pullDismissEnable) {
        this.pullDismissEnable = pullDismissEnable;
    }

    /** How the image fills the thumbnail rectangle it shrinks into. */
    public void setPullDismissScaleType(ImageView.ScaleType scaleType) {
        this.pullDismissScaleType = scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType;
    }

    /**
     * The on-screen rectangle (px) the image shrinks into when dismissed.
     */
    public void setDismissParams(int left, int top, int right, int bottom) {
        // The thumbnail size defaults to the rectangle's own size; in the longer form the height
        // comes before the width.
        setDismissParams(left, top, right, bottom, bottom - top, right - left);
    }

    /**
     * As {@link #setDismissParams(int, int, int, int)}, with the height and width of the thumbnail
     * whose shape the closing image takes.
     */
    public void setDismissParams(int left, int top, int right, int bottom, int thumbHeight, int thumbWidth) {
        // These are screen coordinates; startDismissAnimation turns them into view coordinates.
        dismissRect.set(left, top, right, bottom);
        hasDismissRect = true;
        dismissThumbHeight = thumbHeight;
        dismissThumbWidth = thumbWidth;
    }

    public final boolean isReady() {
        return bitmap != null && sWidth > 0 && sHeight > 0 && getWidth() > 0 && getHeight() > 0;
    }

    public final float getScale() {
        return scale;
    }

    public final int getSWidth() {
        return sWidth;
    }

    public final int getSHeight() {
        return sHeight;
    }

    // ------------------------------------------------------------------ layout and drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && sWidth > 0) {
            // The first real size initialises the scale; a later size change only clamps and
            // refits, keeping the zoom.
            if (oldw == 0 || oldh == 0 || scale == 0) {
                initialiseScale();
            } else {
                scale = clampScale(scale);
                fitToBounds();
            }
        }
    }

    private void initialiseScale() {
        if (getWidth() == 0 || getHeight() == 0 || sWidth == 0 || sHeight == 0) {
            return;
        }
        if (pendingState != null) {
            scale = clampScale(pendingState.getScale());
            PointF center = pendingState.getCenter();
            // The saved centre goes to the view centre: a view 1000 wide, centre x 2000 and scale
            // 0.5 give 500 - 1000 = -500.
            vTranslate.x = getWidth() / 2f - center.x * scale;
            vTranslate.y = getHeight() / 2f - center.y * scale;
        } else {
            scale = minScale();
            // Without a saved state the image starts centred at the least scale.
            vTranslate.x = (getWidth() - sWidth * scale) / 2f;
            vTranslate.y = (getHeight() - sHeight * scale) / 2f;
        }
        // This corrects a saved centre that would leave a gap at an edge.
        fitToBounds();
    }

    private float minScale() {
        if (sWidth <= 0 || sHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        float sx = (float) getWidth() / sWidth;
        float sy = (float) getHeight() / sHeight;
        // A 4000x3000 image in a 1080x1920 view gives sx = 0.27 and sy = 0.64; centre-inside takes
        // 0.27 and shows the whole width, centre-crop takes 0.64 and cuts the sides.
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private float maxScale() {
        // Never below the least scale, so clampScale's range cannot be inverted.
        return Math.max(maxScale, minScale());
    }

    private float clampScale(float s) {
        // Bad or non-positive scales, such as a zero saved scale, fall back to the least scale.
        if (Float.isNaN(s) || Float.isInfinite(s) || s <= 0) {
            return minScale();
        }
        return Math.max(minScale(), Math.min(s, maxScale()));
    }

    /** Keeps the image on screen: centred when smaller than the view, edge to edge otherwise. */
    private void fitToBounds() {
        float w = sWidth * scale;
        float h = sHeight * scale;
        if (w <= getWidth()) {
            vTranslate.x = (getWidth() - w) / 2f;
        } else {
            // A 1500 px wide image in a 1000 px view keeps x between -500 and 0, so no gap opens
            // at either side.
            vTranslate.x = Math.max(getWidth() - w, Math.min(0, vTranslate.x));
        }
        if (h <= getHeight()) {
            vTranslate.y = (getHeight() - h) / 2f;
        } else {
            vTranslate.y = Math.max(getHeight() - h, Math.min(0, vTranslate.y));
        }
    }

    private void zoomAround(float newScale, float focusX, float focusY) {
        // The source point under the focus before the zoom.
        float sx = (focusX - vTranslate.x) / scale;
        float sy = (focusY - vTranslate.y) / scale;
        scale = newScale;
        // That same point stays under the focus: focus 500, x 0 and a scale going from 1 to 2 give
        // x = 500 - 500 * 2 = -500, before fitToBounds.
        vTranslate.x = focusX - sx * scale;
        vTranslate.y = focusY - sy * scale;
        fitToBounds();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an image is delivered and the scale is initialised.
        if (bitmap == null || sWidth == 0 || scale == 0) {
            return;
        }
        float drawScale = scale;
        float tx = vTranslate.x;
        float ty = vTranslate.y;
        if (pulling && pullDistance > 0) {
            // shrink towards the finger while pulling down
            float fraction = Math.min(1f, pullDistance / getHeight());
            // The image shrinks from 1 to 0.5 as the pull nears the view height: a 400 px pull in
            // a 2000 px view gives fraction 0.2, shrink 0.9 and background alpha 0.8.
            float shrink = 1f - 0.5f * fraction;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            drawScale = scale * shrink;
            tx = cx + (vTranslate.x - cx) * shrink;
            // The image is scaled about the view centre, then moved down by the pull.
            ty = cy + (vTranslate.y - cy) * shrink + pullDistance;
            setBackgroundAlpha(1f - fraction);
        }
        matrix.reset();
        // The bitmap may be sampled, so its pixels are scaled to source size times the scale: a
        // 1000 px bitmap of a 4000 px source at scale 0.27 draws at 1.08 px per bitmap pixel.
        matrix.postScale(drawScale * sWidth / bitmap.getWidth(), drawScale * sHeight / bitmap.getHeight());
        matrix.postTranslate(tx, ty);
        // Save and restore stop the dismiss clip from lasting past this draw.
        int save = canvas.save();
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.restoreToCount(save);
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are swallowed while an animation runs.
        if (animator != null && animator.isRunning()) {
            return true;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called first, so it sees every event whatever the scale detector
        // returned.
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, so the parent must not intercept it.
            requestParentDisallow(true);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            requestParentDisallow(false);
            if (pulling) {
                // Only a release past 15% of the height dismisses, e.g. 300 px in a 2000 px view;
                // a cancel always springs back.
                if (action == MotionEvent.ACTION_UP && pullDistance > getHeight() * 0.15f) {
                    startDismissAnimation();
                } else {
                    animateBackFromPull();
                }
            }
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean canStartPull(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        if (e1 == null || e2.getPointerCount() > 1 || !isReady()) {
            return false;
        }
        // Within 1% of the least scale counts as not zoomed.
        boolean unzoomed = scale <= minScale() * 1.01f;
        // The image's top edge is at or below the view's top, allowing half a pixel.
        boolean atTop = vTranslate.y >= -0.5f;
        // A negative dy means the finger moved down; the move must be 1.5 times more vertical than
        // horizontal and must end below where it started.
        return unzoomed && atTop && dy < 0 && Math.abs(dy) > Math.abs(dx) * 1.5f && e2.getY() > e1.getY();
    }

    private void requestParentDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void setBackgroundAlpha(float alpha) {
        View root = getRootView();
        if (root != null && root.getBackground() != null) {
            // mutate keeps the alpha change away from other users of the same drawable state;
            // alpha is clamped to 0..1 and mapped to 0..255.
            root.getBackground().mutate().setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
        }
    }

    // ------------------------------------------------------------------ animations

    private void animateScale(final float targetScale, final float focusX, final float focusY) {
        cancelAnimation();
        final float startScale = scale;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The scale is linear in the animated value, which follows a decelerating curve;
                // zoomAround refits the image on each frame.
                zoomAround(startScale + (targetScale - startScale) * f, focusX, focusY);
            }
        });
        animator.start();
    }

    private void animateBackFromPull() {
        cancelAnimation();
        final float startDistance = pullDistance;
        final PointF start = new PointF(vTranslate.x, vTranslate.y);
        // The end point is centred across with its vertical position unchanged, then fitted
        // without moving the image yet.
        final PointF end = new PointF((getWidth() - sWidth * scale) / 2f, vTranslate.y);
        fitToBoundsInto(end);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // The pull shrinks to nothing while x and y slide to the end point, so onDraw's
                // shrink and offset ease back to none.
                pullDistance = startDistance * (1 - f);
                vTranslate.x = start.x + (end.x - start.x) * f;
                vTranslate.y = start.y + (end.y - start.y) * f;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the pull and restores the background; this listener does not run if the
                // animation is cancelled, because cancelAnimation removes it first.
                pulling = false;
                pullDistance = 0;
                setBackgroundAlpha(1f);
                fitToBounds();
                invalidate();
            }
        });
        animator.start();
    }

    private void fitToBoundsInto(PointF point) {
        // Applies fitToBounds to the given point by swapping it into vTranslate, then restores the
        // real value.
        PointF saved = new PointF(vTranslate.x, vTranslate.y);
        vTranslate.set(point.x, point.y);
        fitToBounds();
        point.set(vTranslate.x, vTranslate.y);
        vTranslate.set(saved.x, saved.y);
    }

    /**
     * Shrinks the image into the dismiss rectangle (see setDismissParams; the view centre when none
     * was set), fading the background, then closes the activity that shows it.
     */
    public void startDismissAnimation() {
        cancelAnimation();
        if (!isReady()) {
            // With no image shown the screen simply closes.
            finishActivity();
            return;
        }
        // where the image is now, including any pull
        float fraction = pulling ? Math.min(1f, pullDistance / getHeight()) : 0f;
        float shrink = 1f - 0.5f * fraction;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        final float startScale = scale * shrink;
        final float startX = cx + (vTranslate.x - cx) * shrink;
        final float startY = cy + (vTranslate.y - cy) * shrink + pullDistance;
        // The clip starts as the whole view and ends as the target.
        final RectF startClip = new RectF(0, 0, getWidth(), getHeight());
        // The background fade carries on from where the pull left it.
        final float startAlpha = 1f - fraction;

        final RectF target = new RectF();
        if (hasDismissRect) {
            target.set(dismissRect);
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Turns screen coordinates into view coordinates.
            target.offset(-location[0], -location[1]);
        } else {
            // With no rectangle set, the target is a 2x2 px point at the view centre.
            target.set(cx - 1, cy - 1, cx + 1, cy + 1);
        }
        // At least 1 px, so no side gives a zero scale.
        float tw = Math.max(1f, target.width());
        float th = Math.max(1f, target.height());
        final float endScale;
        if (pullDismissScaleType == ImageView.ScaleType.CENTER_CROP || pullDismissScaleType == ImageView.ScaleType.FIT_XY) {
            // CENTER_CROP and FIT_XY cover the target and the other types fit inside it: a 200x100
            // target for a 4000x3000 source gives max(0.05, 0.033) = 0.05, a 200x150 image that
            // the clip cuts to 200x100.
            endScale = Math.max(tw / sWidth, th / sHeight);
        } else {
            endScale = Math.min(tw / sWidth, th / sHeight);
        }
        final float endX = target.centerX() - sWidth * endScale / 2f;
        final float endY = target.centerY() - sHeight * endScale / 2f;
        final RectF endClip = new RectF(target);
        if (dismissThumbWidth > 0 && dismissThumbHeight > 0 && (target.width() < 4 || target.height() < 4)) {
            // a point target: keep the thumbnail's shape while shrinking
            float ratio = (float) dismissThumbWidth / dismissThumbHeight;
            // A negative inset widens the clip: a 300x150 thumbnail gives ratio 2, so a 2x2 point
            // grows to 6x4.
            endClip.inset(-ratio, -1f);
        }

        // Cleared because startScale already includes the pull shrink, so onDraw must not apply it
        // again.
        pulling = false;
        pullDistance = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Written directly, without fitToBounds, so the image can move off-centre and
                // shrink below the least scale.
                scale = startScale + (endScale - startScale) * f;
                vTranslate.x = startX + (endX - startX) * f;
                vTranslate.y = startY + (endY - startY) * f;
                clipRect = new RectF(
                        startClip.left + (endClip.left - startClip.left) * f,
                        startClip.top + (endClip.top - startClip.top) * f,
                        startClip.right + (endClip.right - startClip.right) * f,
                        startClip.bottom + (endClip.bottom - startClip.bottom) * f);
                setBackgroundAlpha(startAlpha * (1 - f));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel would otherwise run
            // onAnimationEnd and a cancelled dismissal would still finish the activity.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void finishActivity() {
        Context context = getContext();
        // Unwraps wrapper contexts until it reaches an Activity, if there is one.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
                // No window transition is run, since the view has already animated the close.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any animation, without its end listener, once the view leaves the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
