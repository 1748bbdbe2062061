/*
 * A fluent builder that collects avatar display settings and turns them into an AvatarManager.
 * Because AvatarManager's constructor is package-private, code outside this package obtains
 * managers through build(). Every setter returns this so calls can be chained, and 0 in a resource
 * or radius field means unset, which build() replaces with defaults.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.UtlsTools;

public class AvatarBuild {
    /**
     * Default radius in dp, converted to pixels with UtlsTools.dip2px in build().
     */
    public static final int DEFAULT_AVATARRADIUS = 40;

    private int centerInBitmapResId;

    private int avatarRadius;

    private int preShowBitmap;

    private final Context context;

    private boolean showRectangle = false;
    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel.
     */
    private Bitmap.Config RgbMode = Bitmap.Config.RGB_565;

    public AvatarBuild(Context context) {
        this.context = context;
    }

    public int getCenterInBitmap() {
        return centerInBitmapResId;
    }

    public AvatarBuild setCenterInBitmap(int centerInBitmapResId) {
        this.centerInBitmapResId = centerInBitmapResId;
        return this;
    }

    public Bitmap.Config getRgbMode() {
        return RgbMode;
    }

    public AvatarBuild setRgbMode(Bitmap.Config rgbMode) {
        RgbMode = rgbMode;
        return this;
    }

    public int getAvatarRadius() {
        return avatarRadius;
    }

    public AvatarBuild setAvatarRadius(int avatarRadius) {
        this.avatarRadius = avatarRadius;
        return this;
    }

    public int getPreShowBitmap() {
        return preShowBitmap;
    }

    public AvatarBuild setPreShowBitmap(int preShowBitmap) {
        this.preShowBitmap = preShowBitmap;
        return this;
    }

    public AvatarBuild setDefaultUserIcon() {
        this.preShowBitmap = R.drawable.avatar_default;
        return this;
    }

    /**
     * Uses the same resource as setDefaultUserIcon.
     */
    public AvatarBuild setDefaultMucIcon() {
        this.preShowBitmap = R.drawable.avatar_default;
        return this;
    }

    public AvatarBuild setDefaultPubaccountIcon() {
        this.preShowBitmap = R.drawable.default_im_pubaccount_icon;
        return this;
    }

    public boolean isShowRectangle() {
        return showRectangle;
    }

    public AvatarBuild setShowRectangle(boolean showRectangle) {
        this.showRectangle = showRectangle;
        return this;
    }

    public AvatarManager build() {
        AvatarManager avatarManager = new AvatarManager(context);
        // Any non-positive radius, including the initial 0, becomes 40 dp.
        if (avatarRadius > 0) {
            avatarManager.setAvatarRadius(getAvatarRadius());
        } else {
            avatarManager.setAvatarRadius(UtlsTools.dip2px(context, DEFAULT_AVATARRADIUS));
        }

        // Left at 0, the manager keeps 0 as well; loadImage then shows icon_default_image, while
        // the other loaders receive 0.
        if (preShowBitmap > 0) {
            avatarManager.setPreShowBitmap(preShowBitmap);
        }

        // An unset centre image falls back to the public-account default icon.
        if (centerInBitmapResId > 0) {
            avatarManager.setCenterInBitmapResId(centerInBitmapResId);
        } else {
            avatarManager.setCenterInBitmapResId(R.drawable.default_im_pubaccount_icon);
        }


        avatarManager.setShowRectangle(showRectangle);
        avatarManager.setRgbMode(RgbMode);
        return avatarManager;
    }
}
