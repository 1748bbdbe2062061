/*
 * A ViewPager whose swipe interception can be switched off, letting a child view receive touches
 * first, and which treats any exception thrown during the ViewPager's interception as no
 * interception.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageScanViewPager extends ViewPager{

	//控制viewpager是否可以左右滑动，初始值为true
	private  boolean willInterceptTouch=true;
	
	public ImageScanViewPager(Context context) {
		super(context);
	}
	
	public ImageScanViewPager(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// When interception is disabled the pager never intercepts, so gestures reach its children
		// first.
		if(willInterceptTouch)
		{	
			// A throwing super call is logged and answered with false, so the touch goes on to the
			// child instead of propagating the exception.
			try{
				return super.onInterceptTouchEvent(event);
			}catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		else
		{
			return false;
		}
		
		
		
	}
	
	public  boolean isWillInterceptTouch() {
		return willInterceptTouch;
	}

	public  void setWillInterceptTouch(boolean willInterceptTouch) {
		this.willInterceptTouch = willInterceptTouch;
	}
}
