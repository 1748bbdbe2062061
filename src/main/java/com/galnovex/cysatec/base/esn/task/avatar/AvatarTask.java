/*
 * Shows one avatar in an ImageView, with the display done by ImageLoaderUtil's displayer built
 * from avatarRadius. executeTask cancels any pending image-loader display on the view and clears
 * the cancel flag. It then bumps runId and picks one of three paths: a bitmap from the memory
 * cache, a generated default avatar, or an image-loader request that falls back to the default on
 * failure. showDefault builds the default bitmap on AvatarThreadPool, posts the display to the
 * main thread and stores the bitmap in the memory cache. resetTo and the setters change what the
 * next executeTask loads.
 */
package com.galnovex.cysatec.base.esn.task.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.Util;

/**
 * 头像加载器
 */
public class AvatarTask extends AbsAvatarTask {

	private static final String TAG = "AvatarTask";

	/**
	 * Set by cancel and cleared by each executeTask; read on the main thread before a posted
	 * default bitmap is shown, hence volatile.
	 */
	private volatile boolean isCanceled = false;

	/**
	 * Bumped on every executeTask, so a default bitmap posted for an earlier run is not shown.
	 */
	private volatile int runId = 0;

	private long ts;
	private String avatar;
	private String name;
	private int avatarRadius;
	/**
	 * Drawable resource id used as the placeholder and as the default when name is empty; 0 means
	 * R.drawable.avatar_default, via getPreBitmap.
	 */
	private int preBitmap;
	/**
	 * When false, executeTask evicts this avatar's entries from both caches and always treats the
	 * lookup as a miss.
	 */
	private boolean useCache = true;

	public AvatarTask(String avatar, String name, int avatarRadius) {
		super();
		this.avatar = avatar;
		this.name = name;
		this.avatarRadius = avatarRadius;
	}

	/**
	 * Leaves preBitmap, useCache and runId untouched; the new values take effect on the next
	 * executeTask.
	 */
	public void resetTo(String avatar, String name, int avatarRadius) {
		this.avatar = avatar;
		this.name = name;
		this.avatarRadius = avatarRadius;
	}

	public void setPreBitmap(int preBitmap) {
		this.preBitmap = preBitmap;
	}

	@Override
	public void cancel() {
		this.isCanceled = true;
	}

	@Override
	public void executeTask(final ImageView imageView) {
		// Stops an earlier load on the same view from overwriting the image this run is about to
		// show.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		this.isCanceled = false;
		this.runId++;
		// Default avatars are keyed by name and size, others by URL and size; avatarRadius 40
		// gives ImageSize(40, 40) either way.
		final String key = Util.isDefaultAvatar(avatar) 
				? genDefaultAvatarCacheKey()
				: generateKey(avatar, new ImageSize(avatarRadius, avatarRadius));
		Bitmap value;
		if (useCache) {
			value = ImageLoader.getInstance().getMemoryCache().get(key);
	
		}else{
			ImageLoader.getInstance().getMemoryCache().remove(key);
			ImageLoader.getInstance().getDiskCache().remove(key);
			// The disk cache may also hold the image under its bare URL, so that entry is removed
			// too.
			ImageLoader.getInstance().getDiskCache().remove(avatar);
			value=null;
		}
		// A recycled bitmap can no longer be drawn, so it counts as a cache miss.
		if (value != null && !value.isRecycled()) {
			new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(avatarRadius).display(value, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
		} else if (Util.isDefaultAvatar(avatar)) {
			showDefault(imageView, true, null);
		} else {
			DisplayImageOptions options = ImageLoaderUtil.getYangjiaoluoDisplayImageOptions(getPreBitmap(),avatarRadius);
			ImageLoader.getInstance().displayImage(avatar, imageView,options,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					MLog.i(TAG, String.format("onLoadingFailed imageUri=%s", imageUri));
					// The default is cached under this URL-based key, so a later run for the same
					// URL with useCache on finds it in memory and skips the request.
					showDefault(imageView, true, key);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
		}
	}

	/**
	 * key may be null; the bitmap is then cached under the name-based default key.
	 */
	private void showDefault(final ImageView imageView, final boolean saveCache, final String key) {
		// Captures the run this call belongs to, so the posted display is dropped if executeTask
		// runs again first.
		final int run = runId;
		AvatarThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = null;
                // With no name, the placeholder resource is decoded; otherwise a bitmap is
                // generated from the name.
                if (TextUtils.isEmpty(name)) {
                	bitmap = BitmapFactory.decodeResource(imageView.getResources(), getPreBitmap());
				} else {
					bitmap = AvatarUtil.createDefaultUserBitmap(name == null ? "" : String.valueOf(name));
				}
                final ImageLoaderUtil.YangjiaoluoBitmapDisplayer displayer = new ImageLoaderUtil.YangjiaoluoBitmapDisplayer(avatarRadius);
                // 裁成正方形
                if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
                	int dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
                	Bitmap tmp = ThumbnailUtils.extractThumbnail(bitmap, dim, dim);
                	if (tmp != bitmap) {
                		bitmap.recycle();
                	}
                	bitmap = tmp;
                }
                final Bitmap value = bitmap;
                // The view may only be touched on the main thread, so the display is posted there.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (isCanceled || run != runId) {
							return;
						}
						displayer.display(value, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
					}
				});
               
                // Caching happens on the pool thread whether or not the display is later skipped.
                if (saveCache) {
					String defaultKey = genDefaultAvatarCacheKey();
					if (!TextUtils.isEmpty(key)) {
						defaultKey = key;
					}
					ImageLoader.getInstance().getMemoryCache().put(defaultKey, value);
				}
			}
			
		});
	}

	private int getPreBitmap() {
		if (preBitmap == 0) {
			return R.drawable.avatar_default;
		} else {
			return preBitmap;
		}
	}

	/**
	 * 生成默认头像的缓存key
	 */
	private String genDefaultAvatarCacheKey() {
		// A null or empty name maps to "", so all nameless defaults of one radius share a single
		// key.
		return generateKey(TextUtils.isEmpty(name) ? "" : name
				   , new ImageSize(avatarRadius, avatarRadius));
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}
	
	
}
