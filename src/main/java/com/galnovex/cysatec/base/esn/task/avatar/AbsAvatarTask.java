/*
 * Base for avatar loaders that tie one task to one ImageView. Subclasses implement executeTask and
 * cancel and can post UI work through the main-looper handler. A view is linked to its task
 * through AsyncDrawable, and getAvatarTask reads that link back, returning null for any other
 * drawable or once the task has been collected.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galnovex.cysatec.base.esn.util.MD5Util2;

import java.lang.ref.WeakReference;

/**
 * 抽象头像加载默认类
 */
public abstract class AbsAvatarTask {

    public abstract void cancel();

    public abstract void executeTask(ImageView image);

    protected Handler handler = new Handler(Looper.getMainLooper());
    public static final String PRE_KEY = "4.0_";

    /**
     * 从图片加载器中生成键值
     */
    protected String generateKey(String uri, ImageSize targetSize) {
        // The PRE_KEY prefix keeps these memory-cache entries apart from the keys Universal Image
        // Loader builds for the same URI and size.
        return PRE_KEY + MemoryCacheUtils.generateKey(uri, targetSize);
    }

    public static AbsAvatarTask getAvatarTask(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            return ((AsyncDrawable) drawable).getUserAvatarTask();
        }
        return null;
    }


    public static String genMemeryKey(String uri, String res, String data, boolean isFromeCache) {
        // The parts are joined with no separator before hashing with MD5Util2; null parts become
        // the text null, and the flag becomes true or false.
        return MD5Util2.getMd5Str(uri + res + data + isFromeCache);
    }


    /**
     * AysncTask资源回收
     */
    public static class AsyncDrawable extends RoundedBitmapDisplayer.RoundedDrawable {

        /**
         * Weak, so a drawable still on screen does not keep its task alive.
         */
        private final WeakReference<AbsAvatarTask> avatarTaskReference;

        public AsyncDrawable(Bitmap bitmap, int roundPixels, int margin, AbsAvatarTask avatarTask) {
            super(bitmap, roundPixels, margin);
            avatarTaskReference = new WeakReference<AbsAvatarTask>(avatarTask);
        }

        public AbsAvatarTask getUserAvatarTask() {
            return avatarTaskReference.get();
        }
    }
}
