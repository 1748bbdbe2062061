/*
 * Shows its children one at a time and flips between them on horizontal swipes, with push
 * animations chosen by swipe direction. Both constructors call init, which builds a
 * GestureDetector and registers the view as its own touch listener, so onTouch feeds every event
 * to the detector. A left fling calls showNext and a right fling calls showPrevious; these
 * overrides then notify the optional OnFlipperListener. setDisplayedChild is overridden so that
 * stepping past the last child calls OnFinishListener instead of wrapping, and a negative index is
 * ignored.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.galnovex.cysatec.base.esn.R;

public class AdView extends ViewFlipper implements View.OnTouchListener {
	private GestureDetector detector;
	OnFlipperListener mFlipperListener;
	/**
	 * Minimum horizontal travel in pixels for a fling to flip; it is compared against X distance.
	 * With minVelocity at 0, any nonzero horizontal velocity passes.
	 */
	private int verticalMinDistance = 20;
	private int minVelocity = 0;

	public AdView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				
				
				// e1 is the down event; for example, down at x=300 and up at x=250 gives 50 > 20,
				// which counts as a leftward fling and shows the next child.
				if (e1.getX() - e2.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_out));
					showNext();

					
					return true;
				} else if (e2.getX() - e1.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_out));
					showPrevious();
					
					
					return true;
				}

				// Flings under 20 px of horizontal travel either way are left unconsumed.
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here keeps the detector tracking the gesture so that it can later
				// report onFling.
				return true;
			}
		});
		this.setOnTouchListener(this);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnFlipperListener(OnFlipperListener listener) {
		this.mFlipperListener = listener;
	}

	public interface OnFlipperListener {
		public void onShowPrevious();

		public void onShowNext();
	}
	
	private OnFinishListener onFinishListener;
	
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}
	
	public interface OnFinishListener {
		public void onFinish();
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch counts as handled whenever the detector consumes it, which includes every down
		// event because onDown returns true.
		return detector.onTouchEvent(event);
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// For example, with 3 children, showNext from index 2 requests index 3; the finish
		// callback runs and the displayed child stays at 2.
		if (whichChild>=getChildCount()) {
			if (null != onFinishListener) {
				onFinishListener.onFinish();
			}
		}else if(whichChild<0) {
			
		}else {
			super.setDisplayedChild(whichChild);
		}
	}

	@Override
	public void showNext() {
		super.showNext();
		// Runs after super.showNext even when the overridden setDisplayedChild declined to move
		// past the last child.
		if (mFlipperListener != null)
			mFlipperListener.onShowNext();
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		if (mFlipperListener != null)
			mFlipperListener.onShowPrevious();
	}
}
