/*
 * Shows a team or department avatar in an ImageView, either from a remote image or from a
 * generated default. executeTask first looks in ImageLoader's memory cache, under a key built from
 * the size and either the avatar URL or the id plus the rectangle flag. On a hit it draws the
 * bitmap at once. On a miss for a default avatar, showDefault renders a colored square with a
 * center logo on AvatarThreadPool and posts it to the main thread. For a real URL, ImageLoader
 * loads the image and a failure falls back to that generated default; cancel and the generation
 * counter are checked by the posted callbacks before they touch the view.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.AvatarUtil;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.MD5Util2;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.YangjiaoluoDrawable;

public class TeamAvatarTask extends AbsAvatarTask{

    private static final String TAG = TeamAvatarTask.class.getSimpleName();

    protected String avatar;//部门或团队的avatar
    /**
     * Only used to pick the background color of the generated default: its MD5 string's first
     * character is looked up in AvatarUtil.colorMap.
     */
    private String name;//标记头像背景颜色
    /**
     * Serves as both width and height of the ImageSize in the cache key, as the displayer radius,
     * and, halved, as the YangjiaoluoDrawable argument.
     */
    private int avatarRadius;//头像圆角半径
    /**
     * Drawable resource decoded on the worker thread and framed by a colored border to form the
     * default avatar.
     */
    private int centerResId;//头像中心Logo
    protected String id;

    private Context context;

    /**
     * 默认头像是否直接以YangjiaoluoDrawable显示
     */
    private boolean isShowRectangle = false;
    /**
     * Set by cancel and cleared at the start of each executeTask, so a cancel only suppresses
     * posts made before the next execute.
     */
    private volatile boolean isCanceled = false;
    /**
     * Incremented by each executeTask; a posted default bitmap is shown only if the value captured
     * in showDefault still matches, so an older run on a reused task cannot paint over a newer
     * one.
     */
    private volatile int generation = 0;

    public TeamAvatarTask(Context context, String id, String avatar, String name, int avatarRadius,
                          int centerResId, boolean isShowRectangle) {
        this.avatar = avatar;
        this.name = name;
        this.avatarRadius = avatarRadius;
        this.centerResId = centerResId;
        this.context = context;
        this.id = id;
        this.isShowRectangle = isShowRectangle;
    }

    /**
     * Reuses this task for another avatar with the same context; isCanceled and generation are
     * left alone because executeTask resets and bumps them.
     */
    public void resetTo (String id, String avatar, String name, int avatarRadius, int centerResId, boolean isShowRectangle) {
        this.avatar = avatar;
        this.name = name;
        this.avatarRadius = avatarRadius;
        this.centerResId = centerResId;
        this.id = id;
        this.isShowRectangle = isShowRectangle;
    }

    public boolean isDefaultIcon() {
        return Util.isDefaultGroupAvatar(avatar);
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    @Override
    public void executeTask(final ImageView imageView) {
        isCanceled = false;
        generation++;
        // A default avatar has no distinct URL, so its key joins id with the flag, e.g. id "t1"
        // and false give "t1false". Including the flag keeps the rectangle and rounded variants
        // from sharing an entry.
        String key = isDefaultIcon()?generateKey(id+isShowRectangle, new ImageSize(avatarRadius, avatarRadius))
                :generateKey(avatar, new ImageSize(avatarRadius, avatarRadius));
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
        // A recycled bitmap can no longer be drawn, so it is handled like a cache miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            showAvatar(imageView, bitmap);
        }else{
            if (isDefaultIcon()) {
                //从缓存中取默认头像bitmap,如果没有缓存则需要重新创建
                showDefault(imageView, true, key);
            }else{
                //使用缓存加载策略给uiloader缓存bitmap
                DisplayImageOptions options = ImageLoaderUtil.getYangjiaoluoDisplayImageOptions(R.drawable.avatar_default, avatarRadius);
                // ImageLoader displays and caches the result through the options itself; only
                // failure needs handling here.
                ImageLoader.getInstance().displayImage(avatar, imageView, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        MLog.i(TAG, String.format("onLoadingFailed imageUri=%s", imageUri));
                        // saveCache is false and the key null, so the generated default is not
                        // stored under this task's key.
                        showDefault(imageView, false, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }

    /**
     * taskGeneration is taken on the calling thread, before the work is queued, so it identifies
     * the run that asked for this default.
     */
    private void showDefault(final ImageView imageView, final boolean saveCache, final String key) {
        final int taskGeneration = generation;
        AvatarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // md5Key stays empty for an empty name, and the empty key then falls back to the
                // "def" color below.
                String md5Key = "";
                if (!TextUtils.isEmpty(name)) {
                    String md5Name = MD5Util2.getMd5Str(name);
                    if (!TextUtils.isEmpty(md5Name)) {
                        md5Key = md5Name.substring(0, 1);
                    }
                }
                String color = AvatarUtil.colorMap.get(md5Key);
                if (TextUtils.isEmpty(color)) {
                    color = AvatarUtil.colorMap.get("def");
                }
                // The logo is framed by 45 pixels on every side, e.g. a 60×40 logo gives a 150×130
                // bitmap.
                final Bitmap bitmap = AvatarUtil.createDefaultUserBitmap(Color.parseColor(color), BitmapFactory.decodeResource(context.getResources(), centerResId));

                Bitmap avatarBitmap = bitmap;
                //宽高不等时裁剪成正方形
                if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                    // Continuing the example, 150×130 is center-cropped to 130×130.
                    int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    avatarBitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
                    // extractThumbnail may hand back the same bitmap; recycling only a replaced
                    // source keeps avatarBitmap drawable.
                    if (avatarBitmap != bitmap) {
                        bitmap.recycle();
                    }
                }
                // The rectangle mode goes through showAvatar (YangjiaoluoDrawable with half the
                // radius); otherwise the ImageLoader displayer is used with the full avatarRadius.
                if (isShowRectangle) {
                    final Bitmap newBitmap = avatarBitmap;
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, after the worker has finished; a cancel or
                            // a newer executeTask in the meantime makes this post do nothing.
                            if (isCanceled || taskGeneration != generation) return;
                            showAvatar(imageView, newBitmap);
                        }
                    });
                }else{
                    final ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(avatarRadius);
                    final Bitmap newBitmap = avatarBitmap;
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isCanceled || taskGeneration != generation) return;
                            displayer.display(newBitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
                        }
                    });
                }
                // The bitmap is cached on the worker thread after the display was posted, so the
                // entry may appear a moment after the image shows.
                if (saveCache) {
                    //放入缓存
                    ImageLoader.getInstance().getMemoryCache().put(key, avatarBitmap);
                }
            }
        });
    }

    /**
     * 用yangjiaoluo圆角显示头像
     */
    private void showAvatar(ImageView imageView, Bitmap bitmap) {
        // Example: an avatarRadius of 80 builds the drawable with 40 and 0.
        YangjiaoluoDrawable yangjiaoluoDrawable = new YangjiaoluoDrawable(bitmap, avatarRadius / 2, 0);
        imageView.setImageDrawable(yangjiaoluoDrawable);
    }

}
