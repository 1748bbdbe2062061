/*
 * Binds one view to a skin color and the attribute type that decides how it is applied; apply logs
 * and skips a null view, otherwise hands both to the attribute's apply, which makes its own
 * checks.
 */
package com.galnovex.cysatec.skinchange.attr;

import android.view.View;

import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.skinchange.bean.SkinColor;

/**
 * 单个View的皮肤，包括该View的颜色与映射类型
 */
public class SkinItem {

	private SkinColor color;

	private View view;

	private SkinAttributeType attribute;

	private static String TAG = "SkinItem";

	public SkinItem(View view, SkinColor color, SkinAttributeType attribute) {
		this.color = color;
		this.view = view;
		this.attribute = attribute;
	}

	public void apply() {
		if (null == view) {
			EsnLogger.d(TAG, "skip apply skin to view, view is null");
			return;
		}

		EsnLogger.d(TAG, "apply skin to view: " + view.getId());

		// 按映射类型把皮肤应用到View
		attribute.apply(view, color);
	}
}
