/*
 * Configures the process-wide Universal Image Loader singleton and builds the DisplayImageOptions
 * variants that callers pass to displayImage. Every option set starts from cachedBuilder, which
 * turns on memory and disk caching and applies EXIF orientation. Most then add a placeholder
 * through placeholderBuilder and choose a scale type and bitmap config. initImageLoader must run
 * before the loader is used; displayTabIcon calls it itself when the loader is not yet inited and
 * a context is given. The nested displayer turns a loaded bitmap into a YangjiaoluoDrawable for
 * the avatar options.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.view.YangjiaoluoDrawable;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Setup of Universal Image Loader and the display options the app uses.
 */
public class ImageLoaderUtil {

    /** Disk cache size of the image loader. */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    private ImageLoaderUtil() {
    }

    /**
     * Initializes the shared ImageLoader (once; later calls are ignored by the loader): memory
     * cache of one size per image, MD5-named disk cache, newest requests first, and
     * {@link #getCommonDisplayImageOptions()} as the default options.
     */
    public static void initImageLoader(Context context) {
        // Returning early keeps the first configuration and avoids building a new one on every
        // call.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is used so the configuration never holds the activity passed in.
        // NORM_PRIORITY - 2 is 5 - 2 = 3, which keeps decoding threads below normal priority. With
        // LIFO, the most recently requested image loads first. DISK_CACHE_SIZE is 100 * 1024 *
        // 1024 = 104,857,600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getCommonDisplayImageOptions())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Base of every option set here. EXIF parameters make photos appear upright. A new builder is
     * returned on each call, so callers may change it freely.
     */
    private static DisplayImageOptions.Builder cachedBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }

    /**
     * One drawable covers the loading, empty-URI and failure states alike.
     */
    private static DisplayImageOptions.Builder placeholderBuilder(int resId) {
        return cachedBuilder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId);
    }

    /**
     * Cached in memory and on disk, default image while loading, for an empty URI and on error.
     */
    public static DisplayImageOptions getCommonDisplayImageOptions() {
        // IN_SAMPLE_POWER_OF_2 subsamples only in power-of-two steps (1, 2, 4, ...), saving
        // memory. ARGB_8888 keeps alpha and full colour.
        return placeholderBuilder(R.drawable.icon_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * As {@link #getCommonDisplayImageOptions()}, sampled down exactly to the view size, for list
     * and grid thumbnails.
     */
    public static DisplayImageOptions getCommonSimpleDisplayImageOptions() {
        // Same as getSimpleDisplayImageOptions with the default image, so the two definitions
        // cannot drift apart.
        return getSimpleDisplayImageOptions(R.drawable.icon_default_image);
    }

    /**
     * As {@link #getCommonSimpleDisplayImageOptions()} with 16-bit RGB_565 bitmaps (half the
     * memory, no transparency), for large galleries.
     */
    public static DisplayImageOptions getCommon565SimpleDisplayImageOptions() {
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 x 1000 bitmap needs about 2 MB
        // instead of 4 MB.
        return placeholderBuilder(R.drawable.icon_default_image)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Cached, sampled to the view size, with resId while loading, for an empty URI and on error.
     */
    public static DisplayImageOptions getSimpleDisplayImageOptions(int resId) {
        // No bitmapConfig is set, so the builder's default bitmap config applies.
        return placeholderBuilder(resId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Options for a group member's icon, with resId (the default avatar when resId is 0) as the
     * placeholder.
     */
    public static DisplayImageOptions getSimpleMucMemberIconDisplay(int resId) {
        // Any resId that is zero or negative falls back to R.drawable.avatar_default, so callers
        // can pass 0 when they have no placeholder of their own.
        return getSimpleDisplayImageOptions(resId > 0 ? resId : R.drawable.avatar_default);
    }

    /**
     * Cached, scaled to fill the view exactly (stretched), with resId as the placeholder.
     */
    public static DisplayImageOptions getStretchedDisplayImageOptions(int resId) {
        // Delegates with ARGB_8888 so both overloads share one builder chain.
        return getStretchedDisplayImageOptions(resId, Bitmap.Config.ARGB_8888);
    }

    /**
     * As {@link #getStretchedDisplayImageOptions(int)} decoding to the given bitmap config.
     */
    public static DisplayImageOptions getStretchedDisplayImageOptions(int resId, Bitmap.Config config) {
        // A null config falls back to ARGB_8888 before it reaches the builder. Unlike EXACTLY,
        // EXACTLY_STRETCHED also scales images up to the target size.
        return placeholderBuilder(resId)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(config == null ? Bitmap.Config.ARGB_8888 : config)
                .build();
    }

    /**
     * Cached, with no placeholder at all: the view keeps its current image until the new one is
     * loaded (and also when loading fails).
     */
    public static DisplayImageOptions getNoDefaultImageOption() {
        // With no placeholders and resetViewBeforeLoading(false), a reused view keeps showing its
        // previous image; displayTabIcon relies on this.
        return cachedBuilder()
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    /**
     * Avatar options: resId as the placeholder and the image shown through
     * {@link YangjiaoluoBitmapDisplayer} with the given radius.
     */
    public static DisplayImageOptions getYangjiaoluoDisplayImageOptions(int resId, int radius) {
        // The one-argument displayer constructor gives margin 0. Placeholders are set as plain
        // drawables; only loaded bitmaps go through the displayer.
        return placeholderBuilder(resId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new YangjiaoluoBitmapDisplayer(radius))
                .build();
    }

    /**
     * Options for one member's part of a group avatar: while loading, for an empty URI and on
     * error the generated avatar of the member's name (AvatarUtil) placed for that part.
     */
    public static DisplayImageOptions getMucUserDisplayImageOptionsOnError(Context context, String name,
                                                                          AvatarUtil.Type type) {
        // A null name becomes "" and a null type becomes AvatarUtil.Type.center before AvatarUtil
        // sees them. A new bitmap is drawn on every call.
        Bitmap bitmap = AvatarUtil.createDefaultUserBitmap(name == null ? "" : name,
                type == null ? AvatarUtil.Type.center : type);
        // Building the drawable with the context's resources gives it the screen density. The same
        // drawable serves all three placeholder states.
        Drawable fallback = new BitmapDrawable(context.getResources(), bitmap);
        return cachedBuilder()
                .showImageOnLoading(fallback)
                .showImageForEmptyUri(fallback)
                .showImageOnFail(fallback)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Shows a tab bar icon from a URL; the current icon stays until the new one is loaded.
     */
    public static void displayTabIcon(Context context, ImageView imageView, String url) {
        // A null view returns at once, without touching the loader.
        if (imageView == null) {
            return;
        }
        // Initializes lazily, so tab icons can be shown even before initImageLoader has run
        // elsewhere; a null context skips this step.
        if (!ImageLoader.getInstance().isInited() && context != null) {
            initImageLoader(context);
        }
        ImageLoader.getInstance().displayImage(url, imageView, getNoDefaultImageOption());
    }

    /**
     * Shows a bitmap in an ImageView as a {@link YangjiaoluoDrawable}, the app's rounded avatar
     * shape, with the given corner radius and margin in pixels.
     */
    public static class YangjiaoluoBitmapDisplayer implements BitmapDisplayer {

        /**
         * Corner radius in pixels, passed unchanged to YangjiaoluoDrawable.
         */
        protected final int cornerRadius;
        /**
         * Inset in pixels; the one-argument constructor sets it to 0.
         */
        protected final int margin;

        public YangjiaoluoBitmapDisplayer(int cornerRadiusPixels) {
            this(cornerRadiusPixels, 0);
        }

        public YangjiaoluoBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
            this.cornerRadius = cornerRadiusPixels;
            this.margin = marginPixels;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // The drawable needs a real ImageView, so any other ImageAware target fails with an
            // exception instead of being skipped quietly.
            if (!(imageAware instanceof ImageViewAware)) {
                throw new IllegalArgumentException("ImageViewAware should be passed to YangjiaoluoBitmapDisplayer");
            }
            // A null or recycled bitmap leaves the view unchanged, because drawing a recycled
            // bitmap throws.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            imageAware.setImageDrawable(new YangjiaoluoDrawable(bitmap, cornerRadius, margin));
        }
    }
}
