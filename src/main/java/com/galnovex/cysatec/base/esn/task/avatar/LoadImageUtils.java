/*
 * Singleton entry point for avatar loading. On first use it builds one shared AvatarManager whose
 * radius comes from R.dimen.avatar_width. Overloads without a radius use that shared manager, and
 * setRadius changes its radius for every later such call. Overloads taking a radius build a new
 * AvatarManager each call, leaving the shared one unchanged.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.widget.ImageView;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.sns.im2.entity.avatar.IGroupUser;

public class LoadImageUtils {
    private AvatarManager mAvatarManager;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile LoadImageUtils loadImageUtils;

    private LoadImageUtils() {
	mAvatarManager = new AvatarBuild(ESNBaseApplication.getContext())
		.setAvatarRadius(
			(int) ESNBaseApplication.getContext().getResources()
				.getDimension(R.dimen.avatar_width)).build();
    }

    public static LoadImageUtils getInstance() {
	if (loadImageUtils == null) {
	    synchronized (LoadImageUtils.class) {
		if (loadImageUtils == null) {
		    loadImageUtils = new LoadImageUtils();
		}
	    }
	}
	return loadImageUtils;
    }

    public void loadAvatar(String avatar, String name, ImageView imageView,
	    int avatarRadius) {
	// A fresh manager per call keeps this radius from affecting the shared manager.
	AvatarManager avatarManager = new AvatarBuild(
		ESNBaseApplication.getContext())
		.setAvatarRadius(avatarRadius).build();
	avatarManager.loadAvatar(avatar, name, imageView);
    }

    /**
     * 设置头像管理器显示的半径
     * 
     * @param avatarRadius
     * @return 返回头像管理器
     */
    public AvatarManager setRadius(int avatarRadius) {
	// Persists on the shared manager, so later calls to loadAvatar and loadMucAvatar without a
	// radius use it too.
	mAvatarManager.setAvatarRadius(avatarRadius);
	return mAvatarManager;
    }

    public void loadAvatar(String avatar, String name, ImageView imageView) {
	mAvatarManager.loadAvatar(avatar, name, imageView);
    }

    public void loadMucAvatar(IGroupUser group, ImageView imageView) {
	mAvatarManager.loadAvatarOnRoute(group, AvatarType.muc, imageView);
    }

    public void loadMucAvatar(IGroupUser group, ImageView imageView,
	    int avatarRadius) {
	AvatarManager avatarManager = new AvatarBuild(
		ESNBaseApplication.getContext())
		.setAvatarRadius(avatarRadius).build();
	avatarManager.loadAvatarOnRoute(group, AvatarType.muc, imageView);
    }

    public void loadTeamAvatar(int teamId, String imageUrl, String teamName,
	    ImageView imageView, int radius) {

	// Unlike the other overloads, radius here is a dimension resource id, resolved to pixels by
	// getDimension; the team icon is set as the center bitmap.
	AvatarManager avatarManager = new AvatarBuild(
		ESNBaseApplication.getContext())
		.setCenterInBitmap(R.drawable.contacts_ic_my_team)
		.setAvatarRadius(
			(int) ESNBaseApplication.getContext().getResources()
				.getDimension(radius)).build();

	avatarManager.loadTeamAvatar(String.valueOf(teamId), imageUrl, teamName,
		imageView);
    }

}
