/*
 * Lets each list row slide left under a horizontal drag to reveal a right-hand area
 * mRightViewWidth wide, while vertical drags still scroll the list. onInterceptTouchEvent records
 * the down point and the touched row, and claims the gesture once the finger moves diagonally.
 * onTouchEvent then settles the direction, scrolls the row's content with scrollTo while the
 * finger moves, and on release animates the row fully open or closed. Each animation runs in a new
 * MoveHandler that steps the scroll offset every 10 ms; mPreItemView and mIsShown track the row
 * that was last opened.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galnovex.cysatec.base.esn.R;

/**
 *
 * ListView 添加的header 和footer 处理
 * 在header和footer侧滑无效
 */
public class SwipeListView extends ListView {
	
	/**
	 * Row under the latest ACTION_DOWN; on each down the old value moves to mPreItemView, so an
	 * open row can still be closed after another row is touched.
	 */
	private View mCurrentItemView;
	private View mPreItemView;
	private float mFirstX;
	private float mFirstY;
	private float mRightViewWidth;
	private boolean mIsShown;
	/**
	 * Null until judgeScrollDirection picks a direction for the current gesture; reset on every
	 * ACTION_DOWN.
	 */
	private Boolean mIsHorizontal;
	/**
	 * Together with mDurationStep this gives about 100 / 10 = 10 animation steps, one every 10 ms.
	 */
	private final int mDuration = 100; 
	private final int mDurationStep = 10;
	
	private HiddenFinishListener mHiddenFinishListener;
	
	boolean flag = false;
	// 控制是否可以滑动头部或者尾部
	private boolean mIsFooterCanSwipe = false;
	private boolean mIsHeaderCanSwipe = false;
	private int[] pos;
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// getDimension returns pixels, and the fallback 150 is used as pixels too. The
		// one-argument constructor skips this, so the width stays 0 until setRightViewWidth is
		// called.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SwipeListView, 0, 0);
		try {
			mRightViewWidth = a
					.getDimension(R.styleable.SwipeListView_rightViewWidth,
							150);// 默认为150
		} finally {
			a.recycle();
		}
	}

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SwipeListView, 0, 0);

		try {
			mRightViewWidth = a
					.getDimension(R.styleable.SwipeListView_rightViewWidth,
							150);// 默认为150
		} finally {
			a.recycle();
		}
	}
	
	int curpos = 0;
	private boolean hiddenRight = false;
	/**
	 * When true, both touch handlers hand every event straight to ListView, so no row can be
	 * swiped.
	 */
	public void setHiddenRight(boolean hiddenRight) {
		this.hiddenRight = hiddenRight;
	}
	private boolean isHiddenRight;
	public void isHiddenRight(int pos[]) {
		isHiddenRight = true;
		this.pos = pos;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if(hiddenRight)
			return super.onInterceptTouchEvent(ev);
		
		float curX = ev.getX();
		float curY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			mIsHorizontal = null;
			mFirstX = curX;
			mFirstY = curY;
			// 根据x,y来获取当前的列表项
			int curPos = pointToPosition((int)mFirstX,(int)mFirstY);
			if (curPos >= 0) {// 没有列表项时返回-1
				// This is a child index relative to the first visible row, not an adapter
				// position. The pos array is compared against the adapter position curPos.
				curpos = curPos-getFirstVisiblePosition();
				View view = getChildAt(curpos);
				mPreItemView = mCurrentItemView;
				mCurrentItemView = view;
				
				boolean isIn = false;
				if (pos != null)
					for (int i = 0; i < pos.length; i++) {
						if(pos[i] == curPos){
							isIn = true;
							break;
						}
					}
				// flag is false when the touched adapter position is listed in pos. Once isHiddenRight
				// is set, the drag offset is then forced to 0 so the row cannot open.
				if(isIn)
					flag = false;
				else
					flag = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			// Both axes must move at least 5 px, so a purely horizontal or purely vertical move is
			// not intercepted here.
			if (Math.abs(curX - mFirstX) >= 5 && Math.abs(curY - mFirstY) >= 5) {// 点击时也可能move，因此最小需要5的差距才拦截事件
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:{
			// On release, closes the previously opened row when the touch went to another row or
			// landed left of the revealed area; with a width of 1080 and mRightViewWidth 150, any
			// x below 930 closes it.
			if(mIsShown && (mPreItemView != mCurrentItemView || isHitCurItemLeft(curX))) {
				System.out.println("1---> hiddenRight");
				hiddenRight(mPreItemView);
			}
			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHitCurItemLeft(float x) {
		return x < this.getWidth() - mRightViewWidth;
	}
	
	/**
	 * Needs more than 30 px of travel on one axis and more than twice the travel on the other.
	 * Example: dx 40, dy 15 gives horizontal; dx 40, dy 25 decides nothing yet, so the caller
	 * waits for more movement.
	 */
	private boolean judgeScrollDirection(float curX,float curY) {
		float deltaX = curX - mFirstX;  
		float deltaY = curY - mFirstY;  
		final int TAN = 2;  
		if (Math.abs(deltaX) > 30 && Math.abs(deltaX) > Math.abs(deltaY) * TAN) {  
			mIsHorizontal = true;  
			return true;  
		}
	
		if (Math.abs(deltaY) > 30 && Math.abs(deltaY) > Math.abs(deltaX) * TAN) {  
			mIsHorizontal = false;  
			return true;  
		} 
		return false; 
	}
	
	/**
	 * 最后一个 索引不是有效数据源，属于footer
	 */
	private boolean judgeFooterView(float x, float y) {
		if (mIsFooterCanSwipe) {//滑动footer有效
			return true;
		} else {//滑动footer无效，如果当前滑动在footer区域，拦截
			// pointToPosition gives -1 when no row is hit, which is below the footer range and so
			// counts as a data row.
			int itemIndex = pointToPosition((int)x, (int)y);
			if (itemIndex >= (getCount() - getFooterViewsCount())) {//当前索引是footer 
				return false;
			} else {//在数据源中的view
				return true;
			}
		}
	}
	
	/**
	 * 第一个 索引不是有效数据展示，属于header
	 */
	private boolean judgeHeaderView(float x, float y) {
		if (mIsHeaderCanSwipe) {
			return true;
		} else {
			int itemIndex = pointToPosition((int)x, (int)y);
			if (itemIndex >= 0 && itemIndex < getHeaderViewsCount()) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(hiddenRight)
			return super.onTouchEvent(ev);
		
		float curX = ev.getX();
		float curY = ev.getY();
		// Both checks use the down point, so a gesture that starts on a blocked header or footer
		// stays with ListView even after it moves onto a data row.
		if (judgeFooterView(mFirstX, mFirstY) && judgeHeaderView(mFirstX, mFirstY)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float dx = curX - mFirstX;
				float dy = curY - mFirstY;
				if(mIsHorizontal == null && !judgeScrollDirection(curX,curY)) {
					break;
				}
				if (mIsHorizontal) {
					// 侧滑菜单已在其他项上打开时，先关闭它
					if (mPreItemView != mCurrentItemView && mIsShown) {
						hiddenRight(mPreItemView);
					}
					if (mIsShown && mPreItemView == mCurrentItemView) {
						// An already open row is dragged relative to its open offset. Example:
						// width 150 and a finger moved 50 px right give dx -100, so the row
						// scrolls to 100 and is partly closed.
						dx = dx - mRightViewWidth;
					}
					if(isHiddenRight && !flag){
						dx = 0;
					}
					// Only offsets strictly between 0 and the full width are applied, so the row
					// never scrolls past either end during a drag.
					if (dx < 0 && dx > -mRightViewWidth) {
						if(mCurrentItemView != null)
							mCurrentItemView.scrollTo((int) -dx, 0);
					}
					
					return true;
				} else {
					// 如果不是水平，则考虑，侧滑菜单是否打开，并且是当前的侧滑菜单
					if (mIsShown) {
						hiddenRight(mPreItemView);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				clearPressedState();
				if (mIsShown) {// 已经显示侧滑菜单
					hiddenRight(mPreItemView);
				}
				if (mIsHorizontal == null || !mIsHorizontal) {// 还没有判断方向，或方向不是水平方向，则不拦截后面的事件
					return super.onTouchEvent(ev);
				}

				// Opens when the finger ended more than half the width left of the down point, for
				// example more than 75 px for a width of 150; a gesture that started on adapter
				// position 0 does not open.
				if (mFirstX - curX > mRightViewWidth / 2) {// 是否显示右边的部分
					// 按下位置不是第一项时才显示
					if (pointToPosition((int)mFirstX, (int)mFirstY)!= 0)
						showRight(mCurrentItemView);
				} else {
					hiddenRight(mCurrentItemView);
				}
				
				// 发送取消事件，避免松手时触发列表项的点击
				ev = MotionEvent.obtain(ev);
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				
				return true;
			}
			}
			return super.onTouchEvent(ev);
		} else {
			return super.onTouchEvent(ev);
		}

		
	}
	
	private void clearPressedState() {  
		if(mCurrentItemView == null)
			return;
        // 取消列表项及自身的按压状态
        mCurrentItemView.setPressed(false);  
        setPressed(false);  
        refreshDrawableState();  
    } 
	
	private void showRight(View view) {
		if (view == null) {
			return;
		}
		// A new handler per call gives each animation its own step state; arg1 carries the start
		// offset and arg2 the target, here the full width.
		Message msg = new MoveHandler().obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = (int) mRightViewWidth;
		msg.sendToTarget();
		mIsShown = true;
	}
	
	public void hideCurrentItemRight(){
		hiddenRight(mCurrentItemView);
	}
	
	public void hiddenRight(int pos) {
		//mCurrentItemView 当前侧滑的
		//mPreItemView 前面一次侧滑的，也就是屏幕上看见的侧滑菜单，所以，我们要关闭的就是这个侧滑菜单
		hiddenRight(mPreItemView);
	}

	private void hiddenRight(View view) {
		if (mCurrentItemView == null || view == null)
			return;
		
		Message msg = new MoveHandler().obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = 0;
		msg.sendToTarget();
		mIsShown = false;

	}
	
	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler {
		View view;
		int fromX;
		int toX;
		int stepX = 0;

		private boolean mIsInAnimation = false;//是否在动画进行中
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// stepX 0 marks the first message of an animation, which reads the view and offsets
			// from msg; the later self-posted messages carry nothing and reuse the stored fields.
			if (stepX == 0) {
				if (mIsInAnimation)
					return;
				mIsInAnimation = true;
				view = (View) msg.obj;
				fromX = msg.arg1;
				toX = msg.arg2;
				// Example: opening from 0 to 150 gives stepX = 150 * 10 / 100 = 15.
				stepX = (int) ((toX - fromX)*mDurationStep*1.0/mDuration);
				if (stepX < 0 && stepX > -1) {
					stepX = -1;
				} else if (stepX > 0 && stepX < 1) {
					stepX = 1;
				}
				// Distances under 10 px jump straight to the target, with no stepping and no
				// listener call.
				if(Math.abs(toX-fromX) <10) {
					view.scrollTo(toX, 0);
					animatioOver();
					return;
				}
			}
			
			fromX += stepX;
			
			// A step that passes the target is clamped to it. From 0 to 150 in steps of 15, the
			// offset reaches exactly 150 on the tenth step, which is not past it, so an eleventh
			// message overshoots to 165, is clamped to 150 and ends the animation.
			boolean isLastStep = (stepX > 0 && fromX > toX) || (stepX < 0 && fromX < toX);
			if (isLastStep) {
				fromX = toX;
			}
			
			view.scrollTo(fromX, 0);
			invalidate();
			if (!isLastStep) {
				this.sendEmptyMessageDelayed(0, mDurationStep);
			} else {
				animatioOver();
				if (!mIsShown && mHiddenFinishListener != null) {
					mHiddenFinishListener.onHiddenFinish();
				}
			}
		}

		private void animatioOver() {
			mIsInAnimation = false;
			stepX = 0;
		}

	}
	
	public interface HiddenFinishListener {
		public void onHiddenFinish();
	}
	
	public void setOnHiddenFinishListener(HiddenFinishListener listener){
		mHiddenFinishListener = listener;
	}

	public float getRightViewWidth() {
		return mRightViewWidth;
	}
	
	/**
	 * 设置右边的显示区域宽度
	 */
	public void setRightViewWidth(int rightViewWidth){
		mRightViewWidth = rightViewWidth;
	}
	
	/**
	 * 设置footer view是否能被滑动
	 * @param canSwipe true-滑动有效；false-滑动无效
	 */
	public void setFooterViewCanSwipe(boolean canSwipe) {
		mIsFooterCanSwipe = canSwipe;
	}
	
	/**
	 * 设置header view是否能被滑动
	 * @param canSwipe true-滑动有效；false-滑动无效
	 */
	public void setHeaderViewCanSwipe(boolean canSwipe) {
		mIsHeaderCanSwipe = canSwipe;
	}
	
	/**
	 * 设置 footer 及 header view是否能被滑动
	 */
	public void setFooterAndHeaderCanSwipe(boolean footerCanSwipe, boolean headerCanSwipe) {
		mIsHeaderCanSwipe = headerCanSwipe;
		mIsFooterCanSwipe = footerCanSwipe;
	}
}
