/*
 * Shows avatars and images in ImageViews using the settings an AvatarBuild applied.
 * loadAvatarOnRoute chooses a loader by AvatarType. Each avatar loader first cancels the task held
 * in the view's tag under its own id, then stores and executes a new one, so a reused view keeps
 * only its latest task of that kind. URLs pass through avatarUrlIntercept in loadImage, and the
 * interceptor is also handed to MultiAvatarNewTask. The static helpers derive thumbnail URLs using
 * the size suffixes declared below.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.YangjiaoluoDrawable;
import com.galnovex.sns.im2.entity.avatar.IGroupUser;
import com.galnovex.sns.im2.entity.avatar.IUser;

public class AvatarManager {

    private boolean isShowRectangle = false;
    private int centerInBitmapResId;
    private int avatarRadius;
    private int preShowBitmap;
    private Bitmap.Config RgbMode = Bitmap.Config.RGB_565;
    /**
     * The default interceptor maps null or empty URLs to an empty string and returns all others
     * unchanged; setAvatarUrlIntercept replaces it.
     */
    private AvatarUrlIntercept avatarUrlIntercept = new AvatarUrlIntercept() {
        @Override
        public String process(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            return url;
        }
    };
    private Context context;

    /**
     * Package-private; instances come from AvatarBuild.build().
     */
    AvatarManager(Context context) {
        this.context = context;
    }

    /**
     * 头像尺寸约定后缀 缩略图
     */
    public static final String URL_EXT_THUMB = ".thumb.jpg";
    /**
     * 头像尺寸约定后缀 中图
     */
    public static final String URL_EXT_MIDDLE = ".middle.jpg";

    /**
     * 头像尺寸约定后缀 大图
     */
    public static final String URL_EXT_BIG = ".big.jpg";


    public void loadAvatarOnRoute(@Nullable IUser user, @NonNull AvatarType type, @NonNull ImageView imageView) {
        // Treated as a list load, so user URLs get the middle-size rewrite.
        loadAvatarOnRoute(user, type, imageView, true);
    }

    public void loadAvatarOnRoute(@Nullable IUser user, @NonNull AvatarType type, @NonNull ImageView imageView, boolean isList) {
        // A null user leaves the view untouched, so it keeps whatever it showed before.
        if (user == null) {
            return;
        }

        if (type.equals(AvatarType.user)) {
            String url = user.getIcon();
            // isList is passed as the threaded flag, which here only controls the size-suffix
            // rewrite in loadAvatar.
            loadAvatar(user.getName(), url, imageView, isList);
        } else if (type.equals(AvatarType.muc)) {
            // The user must implement IGroupUser, otherwise the cast throws ClassCastException.
            loadMucAvatar((IGroupUser) user, imageView, true);
        } else if (type.equals(AvatarType.pubaccount)) {
            loadPubaccountAvatar(user.getId(), user.getName(), user.getIcon(), imageView);
        } else if (type.equals(AvatarType.image)) {
            loadImage(user.getIcon(), imageView);
        } else if (type.equals(AvatarType.team)) {
            // Teams still using a default group avatar are drawn as a member composite, which
            // again requires an IGroupUser.
            if (Util.isDefaultGroupAvatar(user.getIcon())) {
                IGroupUser groupUser = (IGroupUser) user;
                loadMucAvatar(groupUser, imageView, true);
            } else {
                loadTeamAvatar(user.getId(), user.getName(), user.getIcon(), imageView);
            }
        }
    }

    public boolean isShowRectangle() {
        return isShowRectangle;
    }

    public void setShowRectangle(boolean showRectangle) {
        isShowRectangle = showRectangle;
    }

    public void setCenterInBitmapResId(int centerInBitmapResId) {
        this.centerInBitmapResId = centerInBitmapResId;
    }

    public void setAvatarUrlIntercept(AvatarUrlIntercept avatarUrlIntercept) {
        this.avatarUrlIntercept = avatarUrlIntercept;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public void setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
    }

    public int getPreShowBitmap() {
        return preShowBitmap;
    }

    public void setPreShowBitmap(int preShowBitmap) {
        this.preShowBitmap = preShowBitmap;
    }

    public Bitmap.Config getRgbMode() {
        return RgbMode;
    }

    public void setRgbMode(Bitmap.Config rgbMode) {
        RgbMode = rgbMode;
    }

    public void release() {

    }

    private void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "file://" + url;
        }
        // This local shadows the field; 0 means unset, so icon_default_image is shown while
        // loading.
        int preShowBitmap = getPreShowBitmap() == 0 ? R.drawable.icon_default_image : getPreShowBitmap();

        DisplayImageOptions options = ImageLoaderUtil.getStretchedDisplayImageOptions(preShowBitmap, getRgbMode());
        ImageLoader.getInstance().displayImage(avatarUrlIntercept.process(url), imageView, options);
    }


    public void loadMucAvatar(IGroupUser user, ImageView imageView, boolean threaded) {
        // Each avatar kind keeps its task under its own tag id, so a muc load cancels only an
        // earlier muc task on this view.
        Object avatarTask = imageView.getTag(R.id.base_avatar_muc);
        if (avatarTask != null && avatarTask instanceof MultiAvatarNewTask) {
            ((MultiAvatarNewTask) avatarTask).cancel();
        }
        MultiAvatarNewTask multiAvatarTask = new MultiAvatarNewTask(context, user, avatarRadius, preShowBitmap, avatarUrlIntercept, threaded);
        imageView.setTag(R.id.base_avatar_muc, multiAvatarTask);
        multiAvatarTask.executeTask(imageView);
    }

    public void loadAvatar(String name, String url, ImageView imageView) {
        loadAvatar(name, url, imageView, true);
    }

    public void loadAvatar(final String name, final int resid, final ImageView imageView) {
        // Positive ids are decoded here and shown directly, with the view updates posted through
        // ESNBaseApplication.getMainHandler().
        if (resid > 0) {
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
            if (bitmap == null) {
                // A resource that cannot be decoded is replaced by the default avatar.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageResource(R.drawable.avatar_default);
                    }
                });
            }
            final YangjiaoluoDrawable yangjiaoluoDrawable = new YangjiaoluoDrawable(bitmap, 0, 0);
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    //加载头像
                    if (bitmap != null && yangjiaoluoDrawable != null) {
                        imageView.setImageDrawable(yangjiaoluoDrawable);
                    } else {
                        imageView.setImageResource(R.drawable.avatar_default);
                    }
                }
            });
        } else {
            loadAvatar(name, "drawable://" + String.valueOf(resid), imageView, false);
        }

    }


    public void loadAvatar(String name, String url, ImageView imageView, boolean threaded) {
        loadAvatar(name, url, imageView, threaded, true);
    }

    public void loadAvatar(String name, String url, ImageView imageView, boolean threaded, boolean isUseCach) {
        // The size rewrite applies only to threaded loads of non-empty URLs, and never to the name
        // literal below or to the icon_space_assistant.png icon.
        if (threaded && !TextUtils.isEmpty(url)) {
            if ((TextUtils.isEmpty(name) || !name.equals("空间助手")) && !url.endsWith("icon_space_assistant.png")) {
                // replace changes every occurrence, so x/a.thumb.jpg becomes x/a.middle.jpg. Other
                // URLs without a middle or big suffix gain .middle.jpg, so x/a becomes
                // x/a.middle.jpg, while x/a.big.jpg stays as it is.
                if (url.endsWith("thumb.jpg")) {
                    url = url
                            .replace("thumb.jpg", "middle.jpg");
                } else if (!url.endsWith(URL_EXT_MIDDLE) && !url.endsWith(URL_EXT_BIG)) {
                    url += URL_EXT_MIDDLE;
                }
            }
        }
        Object avatarTask = imageView.getTag(R.id.base_avatar_user);
        if (avatarTask != null && avatarTask instanceof AvatarTask) {
            ((AvatarTask) avatarTask).cancel();
        }
        // The task receives the rewritten URL, and cache use and the placeholder are set before
        // executeTask starts it.
        AvatarTask avatarTaskOne = new AvatarTask(url, name, avatarRadius);
        imageView.setTag(R.id.base_avatar_user, avatarTaskOne);
        avatarTaskOne.setUseCache(isUseCach);
        avatarTaskOne.setPreBitmap(preShowBitmap);
        avatarTaskOne.executeTask(imageView);
    }

    public void loadTeamAvatar(String eid, String name, String url, ImageView imageView) {
        Object avatarTask = imageView.getTag(R.id.base_avatar_team);
        if (avatarTask != null && avatarTask instanceof TeamAvatarTask) {
            ((TeamAvatarTask) avatarTask).cancel();
        }
        // Only the team and public-account tasks receive the centre image and the rectangle
        // setting.
        TeamAvatarTask teamAvatarTask = new TeamAvatarTask(context, eid, url, name, avatarRadius, centerInBitmapResId,isShowRectangle);
        imageView.setTag(R.id.base_avatar_team, teamAvatarTask);
        teamAvatarTask.executeTask(imageView);
    }

    private void loadPubaccountAvatar(String eid, String name, String url, ImageView imageView) {
        Object avatarTask = imageView.getTag(R.id.base_avatar_pubaccount);
        if (avatarTask != null && avatarTask instanceof PubAccountAvatarTask) {
            ((PubAccountAvatarTask) avatarTask).cancel();
        }
        PubAccountAvatarTask avatarTaskOne = new PubAccountAvatarTask(context, eid, url, name, avatarRadius, centerInBitmapResId, isShowRectangle);
        imageView.setTag(R.id.base_avatar_pubaccount, avatarTaskOne);
        avatarTaskOne.executeTask(imageView);
    }

    /**
     * 对头像URL进行处理
     */
    public static String getAvatarThumbUrl(String url) {
        // Null or empty URLs come back unchanged; any other URL gains .thumb.jpg even if it
        // already has one, so a.thumb.jpg becomes a.thumb.jpg.thumb.jpg.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + URL_EXT_THUMB;
    }

    public static String getAvatarUrl(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Unlike getAvatarThumbUrl, a URL already ending in thumb.jpg is kept as it is: a
            // becomes a.thumb.jpg, and a.thumb.jpg stays the same.
            if (avatarUrl.endsWith("thumb.jpg")) {
                return avatarUrl;
            }
            avatarUrl += URL_EXT_THUMB;
        }
        return avatarUrl;
    }

}
