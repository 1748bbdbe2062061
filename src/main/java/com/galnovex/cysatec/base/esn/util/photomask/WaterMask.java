/*
 * Stamps lines of text onto a bitmap as a watermark and writes the result to a JPEG file. The draw
 * method checks the parameters, and drawTxt derives alpha, text size, line height and margins from
 * the screen and image size. It then passes each line to one position-specific drawTextTo method,
 * which measures the text with a Paint and computes a baseline. The shared drawTextToBitmap step
 * draws on a fresh mutable copy, so every line produces a new bitmap and the source is never drawn
 * on. Each line's result feeds the next, and saveJPGE_After writes the final image.
 */
package com.galnovex.cysatec.base.esn.util.photomask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galnovex.cysatec.base.esn.util.DensityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 照片中主流使用的水印或贴纸或或文字 */
public class WaterMask {

	/** 绘制文字(在图片上叠加一层透明文字) */
	public static void draw(Context context, Bitmap src, String dest, WaterMaskParam param) {
		// A null parameter object or a null text list writes nothing to dest. An empty list still
		// saves an unchanged copy of src.
		if (param == null || param.txt == null) {
			return;
		}

		Bitmap drawTxt = drawTxt(context, src, param);
		saveJPGE_After(drawTxt, dest);
	}


	/** 绘制文字(在图片上叠加一层透明文字) */
	private static Bitmap drawTxt(Context context, Bitmap src, WaterMaskParam param) {
		// Alpha falls back to 127 when textAlpha is outside (0, 1]. The default 0.5 also gives
		// 127, because 255 * 0.5 = 127.5 is truncated.
		int iAlpha = 127;
		if (param.textAlpha > 0 && param.textAlpha <= 1) {
			iAlpha = (int) (255 * param.textAlpha);
		}

		final int sWidth = DensityUtils.getScreenWidth(context);
		final float scale;
		// Scale compares the image's shorter side with the screen width, so text keeps the same
		// proportion at any resolution. For example, a 3000x4000 image on a 1080 px wide screen
		// gives about 2.78.
		if (src.getHeight() > src.getWidth()) {
			scale = (float) src.getWidth() / sWidth;
		} else {
			scale = (float) src.getHeight() / sWidth;
		}

		// The sp size becomes pixels and is then scaled. Line height adds a scaled 3 dp gap to the
		// text size.
		int textSize = (int) (DensityUtils.sp2px(context, param.txtSize) * scale);
		int sp3 = (int) (DensityUtils.dipTopx(context, 3) * scale);
		int textLineH = textSize + sp3;

		List<String> txt = param.txt;
		// This is a scaled 20 dp margin kept from the image edges.
		int sp30 = (int) (DensityUtils.dipTopx(context, 20) * scale);
		// Total block height lets the center_left and center_right branches centre every line as
		// one group.
		int tHeight = textLineH * txt.size();
		// Each iteration draws on the previous iteration's copy, so all lines end up on one image.
		Bitmap img = src;
		final int size = txt.size();
		for (int i = 0; i < size; i++) {
			// Location values are compared as plain ints. The center value 8 and any unknown value
			// fall through to the default bottom branch.
			if (param.location == DefWaterMaskParam.Location.center_top) {// 顶部
				img = drawTextToCenterTop(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30 + i * textLineH);
			} else if (param.location == DefWaterMaskParam.Location.center_left) {// 左侧

				img = drawTextToCenterLeft(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, i * textLineH, tHeight);
			} else if (param.location == DefWaterMaskParam.Location.center_right) {// 右侧
				img = drawTextToCenterRight(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, i * textLineH, tHeight);

			} else if (param.location == DefWaterMaskParam.Location.left_top) {
				img = drawTextToLeftTop(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, sp30 + i * textLineH);

			} else if (param.location == DefWaterMaskParam.Location.left_bottom) {
				img = drawTextToLeftBottom(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, sp30 + (size - i) * textLineH);
			} else if (param.location == DefWaterMaskParam.Location.right_top) {
				img = drawTextToRightTop(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, sp30 + i * textLineH);

			} else if (param.location == DefWaterMaskParam.Location.right_bottom) {
				img = drawTextToRightBottom(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30, sp30 + (size - i) * textLineH);

			} else {// default bottom
				img = drawTextToCenterBottom(context, img, txt.get(i), textSize, iAlpha, param.txtColor, sp30 + (size - i) * textLineH);
			}
		}

		return img;
	}

	/**
	 * Right-aligned placements put x at the image width minus the measured text width minus the
	 * margin.
	 */
	public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		// The baseline is the image height plus the text height minus gapH, so a larger gapH lifts
		// the text further from the bottom.
		return drawTextToBitmap(context, bitmap, text, paint, bounds, bWidth - bounds.width() - gapW, bHeight + bounds.height() - gapH);
	}

	public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bWidth = bitmap.getWidth();
		// Top placements add the text height to gapH because drawText positions the baseline, not
		// the top of the glyphs.
		return drawTextToBitmap(context, bitmap, text, paint, bounds, bWidth - bounds.width() - gapW, gapH + bounds.height());
	}

	public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bHeight = bitmap.getHeight();
		return drawTextToBitmap(context, bitmap, text, paint, bounds, gapW, bHeight + bounds.height() - gapH);
	}

	public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		return drawTextToBitmap(context, bitmap, text, paint, bounds, gapW, gapH + bounds.height());
	}

	public static Bitmap drawTextToCenterRight(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH, int tHeight) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		return drawTextToBitmap(context, bitmap, text, paint, bounds, bWidth - bounds.width() - gapW, (bHeight - tHeight) / 2 + bounds.height() + gapH);
	}

	public static Bitmap drawTextToCenterLeft(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gapW, int gapH, int tHeight) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bHeight = bitmap.getHeight();
		return drawTextToBitmap(context, bitmap, text, paint, bounds, gapW, (bHeight - tHeight) / 2 + bounds.height() + gapH);
	}

	/** 在图片底下中间位置加上文字 */
	public static Bitmap drawTextToCenterBottom(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gap) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();

		// x为X轴居中
		return drawTextToBitmap(context, bitmap, text, paint, bounds, (bWidth - bounds.width()) / 2, bHeight + bounds.height() - gap);
	}

	/** 保存图片为JPEG */
	public static void saveJPGE_After(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			// JPEG quality 100 is the highest. The stream is flushed and closed only inside the
			// success branch.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			// Errors are printed and not rethrown, so callers of draw cannot tell whether dest was
			// written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 图片顶部居中 */
	public static Bitmap drawTextToCenterTop(Context context, Bitmap bitmap, String text, int textSize, int iAlpha, int textColor, int gap) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setAlpha(iAlpha);

		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		int bWidth = bitmap.getWidth();

		return drawTextToBitmap(context, bitmap, text, paint, bounds, (bWidth - bounds.width()) / 2, bounds.height() + gap);
	}

	private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String textStr, Paint textPaint, Rect bounds, int pX, int pY) {
		textPaint.setDither(true); // 获取跟清晰的图像采样
		// When getConfig reports no configuration, ARGB_8888 is used so the copy can still be
		// made.
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		if (bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// Canvas needs a mutable bitmap. Copying with isMutable true meets that and leaves the
		// caller's bitmap unchanged.
		bitmap = bitmap.copy(bitmapConfig, true);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(textStr, pX, pY, textPaint);
		return bitmap;
	}

	/** 默认的水印参数 */
	public static class WaterMaskParam implements Serializable {
		/** 水印文字(位于图片中下部居中显示) */
		public List<String> txt = new ArrayList<String>();
		/** 水印文字颜色(默认白色) */
		public int txtColor = DefWaterMaskParam.TEXT_COLOR;
		/** 水印显示位置 */
		public int location = DefWaterMaskParam.Location.center_bottom;
		/** 透明度(0~1, 数值越小越透明) */
		public float textAlpha = DefWaterMaskParam.TEXT_ALPHA;
		/**
		 * 换成像素之前的大小
		 * @see DefWaterMaskParam#SP0
		 * @see DefWaterMaskParam#SP1
		 * @see DefWaterMaskParam#SP2
		 */
		public int txtSize = DefWaterMaskParam.SP0;
	}

	/** 给图片加水印的一些默认参数 */
	public static class DefWaterMaskParam {
		/** 水印显示位置 */
		public static final class Location {

			/**
			 * These are non-final static ints compared with ==, with values from 0 to 8.
			 */
			public static int center_bottom = 0;/** 底部居中--默认 */
			public static int center_top = 1;/** 顶部居中 */
			public static int center_left = 2;/** 左侧居中 */
			public static int center_right = 3;/** 右侧居中 */
			public static int left_top = 4;/** 左上 */
			public static int left_bottom = 5;/** 左下 */

			public static int right_top = 6; /** 右上 */
			public static int right_bottom = 7; /** 右下 */

			public static int center = 8; /** 中间 */
		}

		/** 水印文字颜色(默认白色) */
		public final static int TEXT_COLOR = Color.WHITE;
		/** 水印文字 */
		public final static String TEXT = "";
		/** 透明度(0~1, 数值越小越透明) */
		public final static float TEXT_ALPHA = 0.5f;
		/** 换成像素之前的大小 */
		public final static int SP0 = 20;
		/**
		 * SP1 and SP2 are alternative pre-conversion text sizes that can be assigned to txtSize.
		 */
		public final static int SP1 = 24;
		public final static int SP2 = 16;
	}
}
