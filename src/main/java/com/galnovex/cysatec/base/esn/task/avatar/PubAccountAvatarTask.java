/*
 * Team avatar task for a public account; it counts as showing the default icon whenever no avatar
 * value is set, and it passes every constructor argument unchanged to TeamAvatarTask.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.content.Context;
import android.text.TextUtils;

/**
 * 公众号头像
 *
 */
public class PubAccountAvatarTask extends TeamAvatarTask {

    @Override
    public boolean isDefaultIcon() {
        return TextUtils.isEmpty(avatar); //未设置头像时视为默认头像
    }

    public PubAccountAvatarTask(Context context, String pid, String iconName, String imageUrl, int imageSize, int preBitmap, boolean useCache) {
        super(context, pid, iconName, imageUrl, imageSize, preBitmap, useCache);
    }
}
