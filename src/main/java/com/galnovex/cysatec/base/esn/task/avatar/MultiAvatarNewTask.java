/*
 * Builds a square group avatar by drawing up to four member avatars into one inflated layout. The
 * result is cached under a key made from the group id and the target size. executeTask shows a
 * composite already in the memory cache; otherwise it shows a placeholder, then on
 * AvatarThreadPool tries the disk cache and finally composes a new image. Composition runs
 * buildAvatar, loadMemberIcon, load and buildMucIcon in turn. Each member image load counts down
 * the shared iconCount, and the last callback renders the layout to a bitmap, stores it when
 * allowed and displays it. Per-run state lives in fields, so executeTask resets it before each
 * run.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.AvatarUtil;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.sns.im2.entity.avatar.IGroupUser;
import com.galnovex.sns.im2.entity.avatar.IUser;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MultiAvatarNewTask extends AbsAvatarTask {

    private static final String TAG = "MultiAvatarNewTask";

    private final Context context;

    private IGroupUser iGroupUser;

    protected DisplayImageOptions options;

    /**
     * Per-slot load options for member positions one to four; a null entry means the slot is not
     * used in the current layout, so no load is started for it.
     */
    private DisplayImageOptions options1,options2,options3,options4;

    /**
     * Off-screen composite layout inflated for the current member count; the member loads draw
     * into its child views and buildMucIcon renders it to a bitmap.
     */
    private View view;

    /**
     * Side length in pixels used for the cache key, the disk-cache decode bounds and the
     * displayer.
     */
    private int imageSize;

    /**
     * Volatile because cancel can be called from a thread other than the one running the posted
     * display runnables, and each of those runnables checks it before touching the view.
     */
    private volatile boolean isCanceled = false;

    /**
     * Number of member loads still outstanding. buildAvatar sets it to the number of members taken
     * (1 to 4), each finished load lowers it, and the callback that finds it at 1 builds the
     * composite.
     */
    private transient int iconCount = 0;

    /**
     * Cleared when any chosen member has an empty name; the composite is then still shown but
     * written to neither cache.
     */
    private boolean isSaveIcon = true ;

    /**
     * 是否保存到缓存和从缓存中读取
     */
    private boolean mUseCache = true;

    private AvatarUrlIntercept avatarUrlIntercept;

    /**
     * Placeholder drawable resource id; zero or below falls back to R.drawable.avatar_default.
     */
    private int preBitmap;

    public MultiAvatarNewTask(Context context, IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept avatarUrlIntercept) {
        // Defaults to using the memory and disk caches.
        this(context, iGroupUser, imageSize, preBitmap, avatarUrlIntercept, true);
    }

    public MultiAvatarNewTask(Context context, IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept avatarUrlIntercept, boolean useCache) {
        super();
        this.options = ImageLoaderUtil.getSimpleMucMemberIconDisplay(preBitmap);
        this.iGroupUser = iGroupUser;
        this.imageSize = imageSize;
        this.avatarUrlIntercept = avatarUrlIntercept;
        this.preBitmap = preBitmap;
        this.context = context;
        this.mUseCache = useCache;
    }

    /**
     * Lets one task be reused for another group; context and cache mode stay as they were.
     */
    public void resetTo(IGroupUser iGroupUser, int imageSize, int preBitmap, AvatarUrlIntercept avatarUrlIntercept) {
        this.iGroupUser = iGroupUser;
        this.imageSize = imageSize;
        this.avatarUrlIntercept = avatarUrlIntercept;
        this.preBitmap = preBitmap;
    }

    @Override
    public void cancel() {
        // Only suppresses later display posts; image loads and composition already under way keep
        // running and may still fill the caches.
        isCanceled = true;
    }

    @Override
    public void executeTask(final ImageView iv) {
        // Clear per-run state first, since a reused task would otherwise carry the previous
        // group's counter, layout and slot options into this run.
        iconCount = 0;
        view = null;
        options1 = options2 = options3 =options4 = null;
        isSaveIcon = true;
        if (iGroupUser == null) {
            return;
        }
        // The cancel flag is cleared only once there is a group to render, so a canceled task
        // stays canceled after a call with a null group.
        isCanceled = false;

        //判断是否需要走缓存
        if(!mUseCache){
            // Without cache the placeholder is shown and the composite is always rebuilt. The key
            // passed on is null, which works because buildMucIcon skips both caches when mUseCache
            // is false.
            if (preBitmap > 0) {
                iv.setImageResource(preBitmap);
            } else {
                iv.setImageResource(R.drawable.avatar_default);
            }

            // A weak reference keeps the background work from holding the ImageView; if it is
            // cleared before the runnable runs, buildAvatar builds nothing.
            final WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(iv);
            AvatarThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    buildAvatar(imageViewRef.get(), null);
                }
            });
            return;
        }

        //生成群组头像的key
        final String key = generateKey(iGroupUser.getId(), new ImageSize(imageSize,imageSize));
        //从内存缓存获取
        final Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(key);
        //内存中有群头像则直接显示
        if (bmp != null && !bmp.isRecycled()) {
            // Memory hit: shown at once on the calling thread with no background work.
            new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize).display(bmp, new ImageViewAware(iv), LoadedFrom.MEMORY_CACHE);
        } else {
            //先显示占位图
            if (preBitmap > 0) {
                iv.setImageResource(preBitmap);
            } else {
                iv.setImageResource(R.drawable.avatar_default);
            }
            final WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(iv);

            AvatarThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    //从磁盘缓存获取
                    final File file = ImageLoader.getInstance().getDiskCache().get(key);
                    Bitmap bitmap = null;
                    // Disk hit: the file is decoded down to fit imageSize by imageSize and
                    // promoted to the memory cache, so the next executeTask takes the immediate
                    // path.
                    if (file.exists()) { //给bitmap赋值
                        bitmap = BitmapUtils.getCompressBitmap(file.getPath(), imageSize, imageSize);
                    }
                    if (bitmap != null) {   //将大头像保存到内存
                        ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
                        final Bitmap finalBitmap = bitmap;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageView iv = imageViewRef.get();
                                // The view may have been released, or the task canceled, between
                                // the post and its run.
                                if (iv == null || isCanceled) return;
                                if (finalBitmap != null && !finalBitmap.isRecycled()) {
                                    //将大头像显示到布局上
                                    new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize).display(finalBitmap, new ImageViewAware(iv), LoadedFrom.MEMORY_CACHE);
                                }
                            }
                        });
                    } else {
                        // Disk miss or undecodable file: compose a fresh avatar.
                        buildAvatar(imageViewRef.get(), key);
                    }
                }
            });
        }
    }

    private void buildAvatar(ImageView iv, final String key){
        EsnLogger.d(TAG, "构造群组头像中");
        List<IUser> users = iGroupUser.getUsers(); //获取userIcons

        if(users == null){
            EsnLogger.d(TAG, "群组人员为空，返回");
            return;
        }

        List<IUser> mucUserIconFinal = new ArrayList<IUser>();
        // Takes members in list order and stops after the fourth. For example, 6 users give 4
        // entries and iconCount 4, and 2 users give 2 entries and iconCount 2.
        for (IUser userIcon : users) {//最多取4个成员
            mucUserIconFinal.add(userIcon);
            iconCount++;
            if(iconCount>3){
                break;
            }
        }
        // A null view means the weak reference was cleared, so no loads start.
        if (iv != null) {
            final ImageView finalIv = iv;
            loadMemberIcon(mucUserIconFinal, finalIv, key);
        }
    }

    private void loadMemberIcon( List<IUser> mucUserIcon, final ImageView imageView, final String key) {
        // The layout is chosen by member count; with zero members no branch matches, view stays
        // null from the reset, and the method returns without drawing.
        if (mucUserIcon.size() == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view4, null);
        } else if (mucUserIcon.size() == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view3, null);
        } else if (mucUserIcon.size() == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view2, null);
        } else if (mucUserIcon.size() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.muc_icon_view1, null);
        }

        if (view == null) return;

        EsnLogger.d(TAG, "构造群组头像loadMemberIcon");
        if (mucUserIcon.size() >= 4) {
            // Four members fill the four corners. A null or empty name becomes "" before it is
            // handed to the options builder with its slot type.
            String icon1 = TextUtils.isEmpty(mucUserIcon.get(0).getName()) ? "" : mucUserIcon.get(0).getName();
            String icon2 = TextUtils.isEmpty(mucUserIcon.get(1).getName()) ? "" : mucUserIcon.get(1).getName();
            String icon3 = TextUtils.isEmpty(mucUserIcon.get(2).getName()) ? "" : mucUserIcon.get(2).getName();
            String icon4 = TextUtils.isEmpty(mucUserIcon.get(3).getName()) ? "" : mucUserIcon.get(3).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon1, AvatarUtil.Type.leftTop);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon2, AvatarUtil.Type.rigitTop);
            options3 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon3, AvatarUtil.Type.leftBottom);
            options4 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon4, AvatarUtil.Type.rigitBottom);
            if (TextUtils.isEmpty(icon4) || TextUtils.isEmpty(icon3) || TextUtils.isEmpty(icon2) || TextUtils.isEmpty(icon1)) {
                isSaveIcon = false;// 有成员名称为空时不保存合成的头像
            }
        } else if (mucUserIcon.size() >= 3) {
            String icon1 = TextUtils.isEmpty(mucUserIcon.get(0).getName()) ? "" : mucUserIcon.get(0).getName();
            String icon2 = TextUtils.isEmpty(mucUserIcon.get(1).getName()) ? "" : mucUserIcon.get(1).getName();
            String icon3 = TextUtils.isEmpty(mucUserIcon.get(2).getName()) ? "" : mucUserIcon.get(2).getName();
            // Three members use one newcenter slot plus the right-top and right-bottom slots.
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon1, AvatarUtil.Type.newcenter);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon2, AvatarUtil.Type.rigitTop);
            options3 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon3, AvatarUtil.Type.rigitBottom);
            if (TextUtils.isEmpty(icon3) || TextUtils.isEmpty(icon2) || TextUtils.isEmpty(icon1)) {
                isSaveIcon = false;// 有成员名称为空时不保存合成的头像
            }
        } else if (mucUserIcon.size() >= 2) {
            String icon1 = TextUtils.isEmpty(mucUserIcon.get(0).getName()) ? "" : mucUserIcon.get(0).getName();
            String icon2 = TextUtils.isEmpty(mucUserIcon.get(1).getName()) ? "" : mucUserIcon.get(1).getName();
            // Two members both use newcenter; a single member uses center.
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon1, AvatarUtil.Type.newcenter);
            options2 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon2, AvatarUtil.Type.newcenter);
            if (TextUtils.isEmpty(icon2) || TextUtils.isEmpty(icon1)) {
                isSaveIcon = false;// 有成员名称为空时不保存合成的头像
            }
        } else if (mucUserIcon.size() >= 1) {
            String icon1 = TextUtils.isEmpty(mucUserIcon.get(0).getName()) ? "" : mucUserIcon.get(0).getName();
            options1 = ImageLoaderUtil.getMucUserDisplayImageOptionsOnError(context, icon1, AvatarUtil.Type.center);
            if (TextUtils.isEmpty(icon1)) {
                isSaveIcon = false;// 有成员名称为空时不保存合成的头像
            }
        }
        // Member loads are started through the handler, and each slot reads the member at the same
        // index as its options field.
        handler.post(new Runnable() {//加载各成员头像到合成布局上
            @Override
            public void run() {
                if (options1 != null) {
                    ImageView iv = (ImageView) view.findViewById(R.id.icon1);
                    String icon = TextUtils.isEmpty(mucUserIcon.get(0).getIcon()) ? "" : mucUserIcon.get(0).getIcon();
                    // A default-avatar URL is handled like a missing icon, so it goes to load as
                    // an empty uri.
                    if (Util.isDefaultAvatar(icon)) {
                        icon = "";
                    }
                    load(icon, iv, options1, imageView, key);
                }

                if (options2 != null) {
                    ImageView iv = (ImageView) view.findViewById(R.id.icon2);
                    String icon = TextUtils.isEmpty(mucUserIcon.get(1).getIcon()) ? "" : mucUserIcon.get(1).getIcon();
                    if (Util.isDefaultAvatar(icon)) {
                        icon = "";
                    }
                    load(icon, iv, options2, imageView, key);
                }

                if (options3 != null) {
                    ImageView iv = (ImageView) view.findViewById(R.id.icon3);
                    String icon = TextUtils.isEmpty(mucUserIcon.get(2).getIcon()) ? "" : mucUserIcon.get(2).getIcon();
                    if (Util.isDefaultAvatar(icon)) {
                        icon = "";
                    }
                    load(icon, iv, options3, imageView, key);
                }

                if (options4 != null) {
                    ImageView iv = (ImageView) view.findViewById(R.id.icon4);
                    String icon = TextUtils.isEmpty(mucUserIcon.get(3).getIcon()) ? "" : mucUserIcon.get(3).getIcon();
                    if (Util.isDefaultAvatar(icon)) {
                        icon = "";
                    }
                    load(icon, iv, options4, imageView, key);
                }
            }
        });
    }

    /**
     * Rewrites a member URL to its middle size before loading. "x_thumb.jpg" becomes
     * "x_middle.jpg", names already ending in ".middle.jpg" or ".big.jpg" stay as they are, and
     * anything else gets ".middle.jpg" appended, e.g. "p/a.png" becomes "p/a.png.middle.jpg". An
     * empty uri is passed on unchanged.
     */
    private void load(String uri,ImageView imageView,DisplayImageOptions options,final ImageView mucView, final String key){
        //将图片路径换为middle尺寸
        if(!TextUtils.isEmpty(uri)){
            if (uri.endsWith("thumb.jpg")) {
                uri = uri.replace("thumb.jpg", "middle.jpg");
            }else if (uri.endsWith(".middle.jpg") || uri.endsWith(".big.jpg")) {// for new support middle and big.jpg
                // do nothing
            } else {
                uri = uri + ".middle.jpg";
            }
        }

        ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //若全部加载完成  生成大图像
                if(iconCount>1){
                    iconCount--;
                }else{
                    buildMucIcon(mucView, key);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(iconCount>1){
                    iconCount--;
                }else{
                    buildMucIcon(mucView, key);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    //构造群组头像过程
    private void buildMucIcon(final ImageView imageView, final String key) {
        // Renders whatever the member views hold at this moment into a new bitmap.
        final Bitmap finalMucIcon = convertViewToBitmap(view);
        if (finalMucIcon == null) {
            EsnLogger.d(TAG, "生成群组头像失败");
            return;
        }
        // An unsaved composite is still displayed, only not cached.
        if (isSaveIcon && mUseCache) {
            // Both caches use the same key that executeTask later looks up; a failed disk write is
            // ignored and leaves the memory copy in place.
            ImageLoader.getInstance().getMemoryCache().put(key, finalMucIcon);
            EsnLogger.d(TAG,"保存群组头像到内存中");
            //保存文件。
            try {//将群组头像写入外存中。
                ImageLoader.getInstance().getDiskCache().save(key, finalMucIcon);
                EsnLogger.d(TAG,"保存群组头像到外存中");
            } catch (IOException e) {
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled task keeps any cached composite but does not touch the view.
                if (isCanceled) return;
                if (finalMucIcon != null && !finalMucIcon.isRecycled()) {//判断bitmap是否可显示
                    EsnLogger.d(TAG, "展示已经生成的头像");
                    new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(imageSize).display(finalMucIcon, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
                } else { //重新执行生成群组头像
                    EsnLogger.d(TAG, "重复执行executeTask");
                    // A recycled bitmap restarts the whole task for the same view instead of
                    // leaving it blank.
                    executeTask(imageView);
                }
            }
        });
    }

    /**
     * Draws the view off-screen at a fixed square size. measure and layout must come first,
     * because a view that has not been laid out has zero width and height, and createBitmap
     * rejects those.
     */
    public Bitmap convertViewToBitmap(View v) {
        // 获得绘制尺寸
        int size = (int)context.getResources().getDimension(R.dimen.muc_draw_width);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);

        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        // ARGB_8888 takes 4 bytes per pixel, so a 200-pixel side costs 200*200*4 = 160,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
}
