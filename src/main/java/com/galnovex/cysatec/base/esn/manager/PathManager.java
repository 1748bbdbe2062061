/*
 * Builds and caches outline paths for drawable resources. getPathInfo is the only entry point: it
 * checks the per-resource cache, and otherwise loads with the application context, trying the
 * resource as a vector first and as a bitmap second. Only results that have a path are cached, so
 * a failed load is tried again on the next call. All cache access goes through the synchronized
 * getPathInfo of the singleton.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Region;
import android.util.SparseArray;

import androidx.core.graphics.PathParser;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns drawable resources into outline paths, for views that clip or mask with a shape, and
 * caches them by resource id.
 * <p>
 * A vector drawable gives the union of its &lt;path&gt; elements in viewport units; any other
 * drawable is decoded and outlined by its non-transparent pixels. Either way {@link PathInfo}
 * holds the path with the width and height of its coordinate space, so a view scales it with
 * (viewWidth / width, viewHeight / height).
 */
public class PathManager {

    /**
     * Vector XML attributes live in the Android namespace; reading them without it yields null or
     * the default.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private static volatile PathManager instance;

    /**
     * Keyed by resource id and guarded by the lock of getPathInfo. Callers share the cached
     * PathInfo and its Path, so they must not modify that Path.
     */
    private final SparseArray<PathInfo> cache = new SparseArray<>();

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    private PathManager() {
    }

    /**
     * The outline of a drawable resource. Never null: when the resource cannot be read, the
     * result has a null path and zero size.
     */
    public synchronized PathInfo getPathInfo(int resId) {
        PathInfo info = cache.get(resId);
        if (info == null) {
            info = load(ESNBaseApplication.getContext(), resId);
            if (info.path != null) {
                cache.put(resId, info);
            }
        }
        return info;
    }

    private static PathInfo load(Context context, int resId) {
        if (context == null) {
            return new PathInfo(null, 0, 0);
        }
        Resources res = context.getResources();
        // Vector first: for a bitmap resource getXml throws, and loadVector returns null, so this
        // order costs only one failed parse.
        PathInfo vector = loadVector(res, resId);
        if (vector != null) {
            return vector;
        }
        PathInfo bitmap = loadBitmap(res, resId);
        return bitmap != null ? bitmap : new PathInfo(null, 0, 0);
    }

    /** The paths of a &lt;vector&gt; resource, or null when it is not one. */
    private static PathInfo loadVector(Resources res, int resId) {
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(resId);
            float width = 0;
            float height = 0;
            // Paths count only after a <vector> start tag, so <path> elements in other XML are
            // ignored.
            boolean isVector = false;
            Path path = new Path();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("vector".equals(tag)) {
                        isVector = true;
                        // A missing viewport attribute reads as 0, which makes the resource count
                        // as not a vector below.
                        width = parser.getAttributeFloatValue(ANDROID_NS, "viewportWidth", 0);
                        height = parser.getAttributeFloatValue(ANDROID_NS, "viewportHeight", 0);
                    } else if ("path".equals(tag) && isVector) {
                        String data = parser.getAttributeValue(ANDROID_NS, "pathData");
                        if (data != null && data.length() > 0) {
                            // Each <path> is parsed from its pathData and added into one Path.
                            // Group transforms and fill types are not applied, so coordinates stay
                            // in raw viewport units.
                            Path part = PathParser.createPathFromPathData(data);
                            if (part != null) {
                                path.addPath(part);
                            }
                        }
                    }
                }
                event = parser.next();
            }
            // Example: a vector with viewportWidth 24 and viewportHeight 0 returns null here and
            // falls through to the bitmap decoder.
            if (!isVector || width <= 0 || height <= 0) {
                return null;
            }
            return new PathInfo(path, width, height);
        } catch (Exception e) {
            // not an XML resource, or not readable as one
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /** The outline of the opaque pixels of a bitmap resource, or null when it cannot be decoded. */
    private static PathInfo loadBitmap(Resources res, int resId) {
        Bitmap bitmap;
        try {
            // decodeResource returns null for data it cannot decode, such as vector XML, so that
            // case also ends with a null result.
            bitmap = BitmapFactory.decodeResource(res, resId);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        Region region = new Region();
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            int x = 0;
            while (x < w) {
                // The top 8 bits of an ARGB pixel are its alpha. Any alpha above 0 counts as
                // inside, so semi-transparent edge pixels are included.
                while (x < w && (row[x] >>> 24) == 0) {
                    x++;
                }
                int start = x;
                while (x < w && (row[x] >>> 24) != 0) {
                    x++;
                }
                if (x > start) {
                    // Each opaque run becomes a rectangle one pixel high. Example: alphas
                    // 0,255,255,0,255 on row y give runs [1,3) and [4,5), added as rects
                    // (1,y,3,y+1) and (4,y,5,y+1).
                    region.op(start, y, x, y + 1, Region.Op.UNION);
                }
            }
        }
        // The bitmap is freed right after scanning; only the region is kept.
        bitmap.recycle();
        // A fully transparent image gives an empty Path, not null, so it is still cached with the
        // bitmap's size.
        Path path = region.isEmpty() ? new Path() : region.getBoundaryPath();
        return new PathInfo(path, w, h);
    }

    /**
     * A path with the size of the space its coordinates are in.
     */
    public static class PathInfo {
        /** The outline, or null when the resource could not be read. */
        public final Path path;
        /** Width of the coordinate space of {@link #path}. */
        public final float width;
        /** Height of the coordinate space of {@link #path}. */
        public final float height;

        public PathInfo(Path path, float width, float height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }
}
