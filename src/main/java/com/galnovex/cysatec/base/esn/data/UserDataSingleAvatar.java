/*
 * Reads the avatar key as one string; when non-empty it serves as both the avatar and a
 * one-element avatars array, otherwise the inherited avatarStr and avatarArr are used.
 */
package com.galnovex.cysatec.base.esn.data;

import android.text.TextUtils;

public class UserDataSingleAvatar extends UserData {

    // 返回是单独的小头像
    private String avatar;

    @Override
    public String[] getAvatars() {
        if (!TextUtils.isEmpty(this.avatar)) {
            return new String[]{this.avatar};
        }
        return this.avatarArr;
    }

    @Override
    public String getAvatar() {
        if (TextUtils.isEmpty(this.avatar)) {
            return this.avatarStr;
        }
        return avatar;
    }
}
