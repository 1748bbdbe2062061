/*
 * Draws the view's text as a rotated, repeating tile pattern that fills the whole view, instead of
 * as normal text. setText keeps the text in mText and hands TextView an empty string, so the
 * superclass paints no visible text of its own. On each onDraw, drawCustomText renders mText once
 * into a tile bitmap rotated by mDegrees. It then fills a view-sized bitmap, mBitmap, with that
 * tile through a repeating BitmapShader, and onDraw paints mBitmap over the view with a second
 * repeating shader. Until the view has a positive measured size, mBitmap stays null and onDraw
 * draws nothing.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.DensityUtils;

public class RotateTextView extends TextView {
	private static final int DEFAULT_DEGREES = 0;
	private Paint mPaint = new Paint();
	private Bitmap mBitmap;
	private int mDegrees;
	private int horizontalOffset = 0;
	private CharSequence mText;

	public RotateTextView(Context context) {
		super(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		setGravity(Gravity.CENTER);
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.RotateTextView);
		mDegrees = t.getDimensionPixelSize(R.styleable.RotateTextView_degree,
				DEFAULT_DEGREES);
		t.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clears the shader left on mPaint by the previous draw, so the tile text is drawn with a
		// plain paint.
		mPaint.reset();
		drawCustomText();

		canvas.save();
		// Stops here when the view was not yet measured or when allocation failed, because
		// drawCustomText then leaves mBitmap unset.
		if (mBitmap == null || mBitmap.isRecycled()) {
			return;
		}
		BitmapShader mShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		mPaint.setShader(mShader);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
		super.onDraw(canvas);
		canvas.restore();
	}

	private void drawCustomText() {
		try {
			mPaint.setColor(getCurrentTextColor());
			mPaint.setTextSize(getTextSize());
			// 使用textSize获取字符串展示的长度值，参数为字符串对应的像素值
			int lineWidth = (int) (mText.length() * getTextSize());
			int fontHeight = getFontHeight(getTextSize());
			// The tile height is the larger of the estimated width and the font height. With the
			// example above, the 120px width wins over a font height of about 38px.
			int xHeight = Math.max(lineWidth, fontHeight);
			// Adds the 20dp left and right margins and any horizontal offset to the tile width. If
			// 20dp converts to 40px, the example tile is 160 by 120.
			lineWidth = lineWidth
					+ DensityUtils.dipTopx(getContext(), 20.0F) + horizontalOffset;
			Bitmap textBitmap = Bitmap.createBitmap(lineWidth, xHeight,
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(textBitmap);

			// 文字左侧留出10dp，绕位图中心旋转
			float x = DensityUtils.dipTopx(getContext(), 10.0F);
			// The rotation must be set before drawText so that only the text, not the bitmap,
			// turns about the tile centre.
			canvas.rotate(mDegrees, lineWidth / 2.0F, xHeight / 2.0F);
			canvas.drawText(mText.toString(), x, (xHeight - fontHeight) / 2.0F,
					mPaint);// 此处的drawtext实际是根据基线的位置去定位的，而非文字的上线

			BitmapShader mShader = new BitmapShader(textBitmap, Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			mPaint.setShader(mShader);
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			// A zero size would make Bitmap.createBitmap fail, so the view-sized bitmap is built
			// only after layout has measured the view.
			if (measuredWidth <= 0 || measuredHeight <= 0) {
				return;
			}
			mBitmap = Bitmap.createBitmap(getMeasuredWidth(),
					getMeasuredHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas1 = new Canvas(mBitmap);
			canvas1.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),
					mPaint);
		} catch (java.lang.OutOfMemoryError e) {
			// On an allocation failure the stack trace is printed, and mBitmap keeps whatever it
			// held before, possibly null.
			e.printStackTrace();
		}
	}

	/**
	 * Does not invalidate, so the new angle appears only on the next draw.
	 */
	public void setDegrees(int degrees) {
		mDegrees = degrees;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The real text is kept here for drawCustomText, while TextView receives an empty string.
		this.mText = text;
		super.setText("", type);
	}

	/** 得到文字的真实高度 */
	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative, so descent minus ascent is the full glyph height, and 2px of
		// padding is added. For example, -27.8 and 7.3 give ceil(35.1) + 2 = 38.
		return (int) Math.ceil(fm.descent - fm.ascent) + 2;
	}

	// 增加一个 可以控制最终textview宽度的方法,目前的宽度计算是按照文字宽度计算，再加上两端的10dp。
	public void setHorizontalOffset(int offset) {
		this.horizontalOffset = offset;
		// Redraws at once, because the tile width is recomputed on every onDraw.
		invalidate();
	}
}
