/*
 * A swipeable panel of expression pages backed by ExpressPagerAdapter, with three dot views that
 * mark the current page. Construction inflates the layout, attaches the adapter and registers this
 * view as the pager's page listener, and selections are passed through to the adapter's listener.
 */
package com.galnovex.cysatec.base.esn.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.adapter.ExpressPagerAdapter;

public class ExpressContainerView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ExpressPagerAdapter expressPagerAdapter;
	private ViewPager expressVp;
	/**
	 * Dot last painted as focused, reset to normal on the next scroll callback.
	 */
	private int oldPosition = 0;
	private View[] dots;

	public ExpressContainerView(Context context) {
		super(context);
		init(context);
	}

	public ExpressContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpressContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ckp_express_container, this, true);
		expressVp = (ViewPager) findViewById(R.id.express_vp);
		expressPagerAdapter = new ExpressPagerAdapter(context);
		expressVp.setAdapter(expressPagerAdapter);
		expressVp.setOnPageChangeListener(this);
		// The layout provides exactly three dots; pages at index 3 or beyond get no dot.
		dots = new View[3];
		dots[0] = findViewById(R.id.v_dot0);
		dots[1] = findViewById(R.id.v_dot1);
		dots[2] = findViewById(R.id.v_dot2);
	}
	
	public void setOnExpressionSelectListener(ExpressPagerAdapter.OnExpressionSelectListener listener) {
		expressPagerAdapter.SetOnExpressionSelectListener(listener);
	}
	
	@Override
	public void onPageSelected(int position) {
		
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Runs on every scroll frame, with position being the leftmost visible page; dragging from
	 * page 0 toward page 1 keeps dot 0 focused until page 1 becomes the position. The length
	 * checks skip dot updates for positions past the three dots.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (oldPosition < dots.length) {
			dots[oldPosition].setBackgroundResource(R.drawable.dot_normal);
		}
		if (position < dots.length) {
			dots[position].setBackgroundResource(R.drawable.dot_focused);
		}
		oldPosition = position;
	}
}
