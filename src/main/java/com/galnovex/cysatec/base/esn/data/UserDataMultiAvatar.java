/*
 * Reads the avatar key as a string array into its own field and returns its first entry or the
 * whole array, falling back to the inherited avatarStr and avatarArr when that array is null or
 * empty.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;

/**
 * DESCRIPTION：多头像用户数据（新图片多头像）
 */
public class UserDataMultiAvatar extends UserData {

    // 服务器返回这里是一个头像数组（多种大小）
    @SerializedName("avatar")
    private String[] avatars;


    @Override
    public String getAvatar() {

        if (avatars != null && avatars.length > 0) {
            return avatars[0];
        }
        return this.avatarStr;
    }

    @Override
    public String[] getAvatars() {
        if (avatars != null && avatars.length > 0) {
            return avatars;
        }
        return this.avatarArr;
    }


}
