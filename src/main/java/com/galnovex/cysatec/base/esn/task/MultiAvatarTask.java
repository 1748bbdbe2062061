/*
 * Builds one composite avatar from up to four image URLs off the main thread and shows it in an
 * ImageView. The constructor binds to the view through a weak reference, fixes the target size and
 * stops any Universal Image Loader display on the view. doInBackground then loads each URL
 * synchronously, falling back to the default avatar, and merges the bitmaps with
 * BitmapUtils.createAvatar. Both doInBackground and onPostExecute check that the view's drawable
 * is an AsyncDrawable pointing back to this task. A caller must therefore install such a drawable
 * first, and a view rebound to another task is left alone.
 */
package com.galnovex.cysatec.base.esn.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.view.YangjiaoluoDrawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiAvatarTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Upper bound on tiles; URLs after the fourth are ignored.
     */
    final protected int COUNT = 4;
    protected final WeakReference<ImageView> imageViewReference;
    protected String[] imageUrls;
    protected ImageSize targetSize;
    protected DisplayImageOptions options;

    public static AsyncTask getAvatarTask(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
            return downloadedDrawable.getUserAvatarTask();
        }
        return null;
    }

    public MultiAvatarTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        // Takes the view's size, falling back to 100 by 100 when the view reports none.
        targetSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(imageView), new ImageSize(100, 100));
        options = ImageLoaderUtil.getSimpleDisplayImageOptions(R.drawable.avatar_default);
        // Cancels any pending Universal Image Loader display bound to this view before this task
        // takes it over.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... uris) {
        this.imageUrls = uris;
        Map<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
        Bitmap bitmap = null;
        for (int i = 0, j = imageUrls.length; i < j && i < COUNT; i++) {
            // Once the view has been collected, every remaining iteration is skipped, since
            // nothing could show the result.
            if (imageViewReference == null || imageViewReference.get() == null) {
                continue;
            }
            // The null placeholder under the bare URL is dropped below. Each bitmap is stored
            // under the URL plus its index, so repeated URLs still each give a tile: [a, a] yields
            // keys a, a0 and a1, and two bitmaps.
            map.put(imageUrls[i], null);
            bitmap = ImageLoader.getInstance().loadImageSync(imageUrls[i], targetSize, options);
            if (bitmap == null) {
                // A failed load is replaced by the default avatar, so each URL still gives one
                // tile.
                bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.avatar_default, targetSize, options);
            }
            map.put(imageUrls[i] + i, bitmap);
        }
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        for (Bitmap b : map.values()) {
            if (b != null) {
                bitmapList.add(b);
            }
        }
        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            // Returns null unless the view still exists and still points to this task;
            // onPostExecute then does nothing.
            if (imageView != null && getAvatarTask(imageView) == this) {
                return BitmapUtils.createAvatar(targetSize.getWidth(), targetSize.getHeight(), bitmapList.toArray(new Bitmap[0]));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            // The ownership check is repeated because the view can be rebound between the two
            // calls; a null result leaves the current image in place.
            if (imageView != null && getAvatarTask(imageView) == this && result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

    public static class AsyncDrawable extends YangjiaoluoDrawable {
        /**
         * Weak, so a drawable still held by a view does not keep a finished task alive.
         */
        private final WeakReference<AsyncTask> avatarTaskReference;

        public AsyncDrawable(Bitmap bitmap, int w, int h, AsyncTask bitmapWorkerTask) {
            super(bitmap, w, h);
            avatarTaskReference = new WeakReference<AsyncTask>(bitmapWorkerTask);
        }

        public AsyncTask getUserAvatarTask() {
            return avatarTaskReference.get();
        }
    }

    @SuppressLint("NewApi")
    public void executeTask(String... params) {
        // From API 11 the task runs on the shared MAsyncTask.THREAD_POOL_EXECUTOR; older releases
        // use plain execute.
        if (Build.VERSION.SDK_INT >= 11) {
            executeOnExecutor(MAsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }
}
