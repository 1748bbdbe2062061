/*
 * A TextView that rotates everything it draws by mDegrees about the view's centre. The angle is
 * read from the degree2 attribute, with -30 as the default. The rotation is applied only to the
 * canvas in onDraw, so measuring and layout still use the unrotated size, and rotated corners can
 * be cut off at the view's edges.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

public class SingleRotateTextView extends TextView {
	private static final int DEFAULT_DEGREES = -30;
	private int mDegrees;

	public SingleRotateTextView(Context context) {
		// This constructor reads no attributes, so mDegrees stays at 0 rather than -30.
		super(context, null);
	}

	public SingleRotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.SingleRotateTextView);
		mDegrees = t.getInteger(R.styleable.SingleRotateTextView_degree2,
				DEFAULT_DEGREES);
		t.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The canvas is rotated before super.onDraw, so the text and background that TextView
		// draws both turn by the angle.
		canvas.rotate(mDegrees, getMeasuredWidth() / 2.0F, getMeasuredHeight() / 2.0F);
		super.onDraw(canvas);
	}

	public void setDegrees(int degrees) {
		// There is no invalidate here, so the new angle shows only on the next redraw.
		mDegrees = degrees;
	}
}
