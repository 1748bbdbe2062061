/*
 * Maps each skin attribute key to the way a named skin value is pushed onto a view. Each
 * constant's apply returns early on a null view, a null SkinColor or an empty color name. It then
 * resolves the name through the resource manager held by _SkinChangeManager and writes the result
 * as a text color, hint color, background color, background tint, image color filter or loaded
 * picture. A resolved color equal to SkinResourceManager.ERROR_COLOR leaves the view untouched.
 * For the multi-state color, the text and hint types build a ColorStateList with getColorList,
 * while the image filter types only log.
 */
package com.galnovex.cysatec.skinchange.attr;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.ImageLoaderUtil;
import com.galnovex.cysatec.skinchange._SkinChangeManager;
import com.galnovex.cysatec.skinchange.bean.SkinColor;
import com.galnovex.cysatec.skinchange.resource.SkinResourceManager;

import java.util.List;

/**
 * @Title 皮肤在View上的映射关系
 */
public enum SkinAttributeType {
	/**
	 * Acts only on TextView and its subclasses; any other view is ignored without a log.
	 */
	TEXT_COLOR("textColor") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				// The multi-state case goes straight to getColorList and never consults the
				// ERROR_COLOR check used below.
				if (isMultiStateColor(skinColor)) {
					textView.setTextColor(getColorList(skinColor));
				} else {
					int color = getColor(skinColor);
					// ERROR_COLOR from the resource manager is read as "no color for this name"
					// and the view is left as it is.
					if (color == SkinResourceManager.ERROR_COLOR) {
						return;
					}
					textView.setTextColor(color);
				}

			}

		}

	},
	EDIT_HINT_TEXT_COLOR("editHintColor") {

		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			// Only EditText views are handled; their hint color is set.
			if (view instanceof EditText) {
				EditText editText = (EditText) view;

				if (isMultiStateColor(skinColor)) {
					editText.setHintTextColor(getColorList(skinColor));
				} else {
					int color = getColor(skinColor);
					if (color == SkinResourceManager.ERROR_COLOR) {
						return;
					}
					editText.setHintTextColor(color);
				}

			}
		}
	},
	/**
	 * Any view type is accepted and there is no multi-state branch: the name goes straight to
	 * getColor, and the view's background becomes a plain color fill.
	 */
	BACKGROUND_COLOR("backgroundColor") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			int color = getColor(skinColor);

			if (color == SkinResourceManager.ERROR_COLOR) {
				return;
			}

			view.setBackgroundColor(color);

		}

	},
	/**
	 * Keeps the existing background's shape and alpha and swaps its color, because SRC_IN draws
	 * the color only where the drawable has pixels; a view with no background is skipped.
	 */
	BACKGROUND_DRAWABLE_COLOR("backgroundDrawableColor") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}
			int color = getColor(skinColor);
			Drawable background = view.getBackground();
			if (color == SkinResourceManager.ERROR_COLOR || background == null) {
				return;
			}
			// The filter goes on this view's own copy of the drawable, so views sharing it keep
			// their color.
			background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}

	},
	/**
	 * SRC_OUT draws the color only where the image is transparent and clears the image's opaque
	 * pixels, so the picture shows as a colored cut-out.
	 */
	PIC_FILTER_COLOR_SRC_OUT("picFilterColorSrcOut") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// The color is looked up, and can abort on ERROR_COLOR, before the multi-state
				// branch is reached, even though that branch only logs.
				int color = getColor(skinColor);
				if (color == SkinResourceManager.ERROR_COLOR) {
					return;
				}

				if (isMultiStateColor(skinColor)) {
					EsnLogger.d("SkinAttributeType", "image not support multi state color filter");
				} else {
					imageView.clearColorFilter();
					imageView.setColorFilter(color, PorterDuff.Mode.SRC_OUT);
				}

			}
		}

	},
	/**
	 * SRC_IN keeps the image's alpha and replaces its color, tinting only the opaque pixels.
	 */
	PIC_FILTER_COLOR_SRC_IN("picFilterColorSrcIn") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				int color = getColor(skinColor);
				if (color == SkinResourceManager.ERROR_COLOR) {
					return;
				}

				if (isMultiStateColor(skinColor)) {
					EsnLogger.d("SkinAttributeType", "image not support multi state color filter");
				} else {
					imageView.clearColorFilter();
					imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
				}
			}
		}

	},
	/**
	 * Here the color name is a key for a picture URL rather than a color; the image loads
	 * asynchronously and the listener does nothing on start, completion, failure or cancel.
	 */
	IMAGEVIEW_URL("picUrl") {
		@Override
		public void apply(View view, SkinColor skinColor) {
			if (null == view || null == skinColor || TextUtils.isEmpty(skinColor.getColorName())) {
				return;
			}

			String picUrl = getUrl(skinColor);

			if (TextUtils.isEmpty(picUrl)) {
				return;
			}

			if (view instanceof ImageView) {

				ImageView imageView = (ImageView) view;

				ImageLoader.getInstance().displayImage(picUrl, imageView, ImageLoaderUtil.getNoDefaultImageOption(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason reason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});

			}
		}
	},
	/**
	 * Only checks for a null view; nothing on the view is changed.
	 */
	LIST_VIEW_NOTIFY("listviewNotify") {

		@Override
		public void apply(View view, SkinColor skinColor) {
			if (view == null) {
				return;
			}
		}
	};

	String attributeType;

	SkinAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	/**
	 * 将皮肤应用到view
	 */
	public abstract void apply(View view, SkinColor skinColor);

	public String getAttributeType() {
		return attributeType;
	}

	/**
	 * 判断颜色为多状态皮肤
	 */
	public boolean isMultiStateColor(SkinColor skinColor) {
		// Compares names only, so any SkinColor whose colorName equals "multiStateColor" counts;
		// skinColor must not be null, which each caller here checks first.
		return TextUtils.equals(skinColor.getColorName(), SkinColor.MULTI_STATE_COLOR.getColorName());
	}

	/**
	 * 根据SkinColor对象返回int类型颜色
	 */
	public int getColor(SkinColor skinColor) {
		// Returns SkinResourceManager.ERROR_COLOR when the resource manager has no color for the
		// name, which is the sentinel the callers test for.
		return _SkinChangeManager.getInstance().getResourceManager().getColor(skinColor.getColorName());
	}

	public String getUrl(SkinColor skinColor) {
		// Same lookup path as getColor but through getPicUrl; an empty result makes IMAGEVIEW_URL
		// skip the load.
		return _SkinChangeManager.getInstance().getResourceManager().getPicUrl(skinColor.getColorName());
	}

	/**
	 * 根据SkinColor对象 返回ColorStateList对象
	 */
	public ColorStateList getColorList(SkinColor skinColor) {
		// Returns null when the multi-state color has no state list set.
		if (null == skinColor || null == skinColor.getStateColor()) {
			return null;
		}
		List<StateColor> stateList = skinColor.getStateColor();

		// Both arrays are sized to the whole list and null entries are skipped without shrinking
		// them, so with k null entries the last k slots keep color 0 and a null state set.
		int[] colors = new int[stateList.size()];
		int[][] states = new int[stateList.size()][];

		// i advances only for filled entries: for the list [A, null, B], A lands in slot 0, B in
		// slot 1 and slot 2 stays empty.
		int i = 0;
		for (StateColor stateColor : stateList) {
			if (stateColor == null) {
				continue;
			}

			// Resolves each state's color by name. An ERROR_COLOR result is stored here as-is rather
			// than skipped.
			colors[i] = getColor(stateColor.getSkinColor());
			// Copies the state ints into a plain array, one state set per entry; ColorStateList
			// picks the first set matching the view's current states, so list order sets priority.
			int[] state = new int[stateColor.getStates().size()];
			int j = 0;
			for (int value : stateColor.getStates()) {
				state[j] = value;
				j++;
			}
			states[i] = state;
			i++;
		}

		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

}
