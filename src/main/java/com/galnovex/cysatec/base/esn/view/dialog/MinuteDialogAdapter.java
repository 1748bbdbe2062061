/*
 * Single-wheel minute picker over the caller's range minMinute..maxMinute; each row shows the
 * number followed by a unit string. Wheel indices are offsets from minMinute. setMinute,
 * onChanged, getCurrentMinute and the highlight test each convert between index and minute by
 * subtracting or adding minMinute. OK and Cancel share the caller's click listener. setMinute and
 * getCurrentMinute work only after getContentView has built the wheel.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;

import java.util.Calendar;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MinuteDialogAdapter extends DialogAdapter implements OnWheelChangedListener {

	private WheelView mWheelMinute;

	private MinuteAdapter minuteAdapter;

	private OnClickListener mOnClickListener;

	private Calendar mCalendar;

	private int visibleItems = 7;

	private int mTag;
	/**
	 * Minute chosen at construction; -1 means use the clock minute.
	 */
	private int curMinute;
	private int minMinute;
	private int maxMinute;

	public MinuteDialogAdapter(Context context, final OnClickListener onClickListener, int minMinute, int maxMinute,
			int curMinute) {
		super(context);
		mCalendar = (Calendar) Calendar.getInstance().clone();
		this.mOnClickListener = onClickListener;
		this.minMinute = minMinute;
		this.maxMinute = maxMinute;
		this.curMinute = curMinute;
	}

	public int getMinute() {
		return R.id.minute;
	}

	/**
	 * Takes a minute value, not an index. With minMinute 5, setMinute(12) selects index 7. The
	 * adapter's value stays 12 because UnitAdapter subtracts minMinute itself. The minute must lie
	 * in the range to give a valid index.
	 */
	public void setMinute(int minute) {
		this.curMinute = minute;
		minuteAdapter.setCurrentValue(minute);
		mWheelMinute.setCurrentItem(minute - minMinute);
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		this.mTag = tag;
	}

	@Override
	public int getDialogTheme() {
		return R.style.action_sheet;
	}

	@Override
	public View getContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_minute_dialog, null);

		view.findViewById(R.id.tv_time_cancel).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_time_ok).setOnClickListener(mOnClickListener);

		mWheelMinute = (WheelView) view.findViewById(R.id.minute);

		// A -1 current minute falls back to the clock minute.
		minuteAdapter = new MinuteAdapter(mContext, minMinute, maxMinute,
				curMinute == -1 ? mCalendar.get(Calendar.MINUTE) : curMinute);
		mWheelMinute.setViewAdapter(minuteAdapter);
		// The same fallback applies here, so the wheel selects the clock minute too.
		setMinute(this.curMinute == -1 ? mCalendar.get(Calendar.MINUTE) : this.curMinute);
		mWheelMinute.setVisibleItems(visibleItems);
		mWheelMinute.addChangingListener(this);
		// 设置布局阴影
		mWheelMinute.setDrawShadow(false);

		return view;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is a wheel index, so minMinute is added back; with minMinute 5, index 3 stores
		// 8.
		minuteAdapter.setCurrentValue(newValue + minMinute);
	}

	@Override
	public int getWindowAnimations() {
		return R.style.action_sheet_animation;
	}

	/**
	 * Converts the wheel index back to a minute; with minMinute 5 and index 3 it returns 8.
	 */
	public int getCurrentMinute() {
		return minMinute + mWheelMinute.getCurrentItem();
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	/**
	 * Unlike HourMinuteDialogAdapter's version, this one stores minute values rather than indices
	 * and reads the outer minMinute to compare them with row indices.
	 */
	class UnitAdapter extends NumericWheelAdapter {
		private int mCurrentValue;
		private int mCurrentItem;

		protected UnitAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue);

			setCurrentValue(currentValue);
			setTextSize(18);
		}

		public void setCurrentValue(int currentValue) {
			this.mCurrentValue = currentValue;
			notifyDataChangedEvent();
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Compares the row index with the value's offset: with value 8 and minMinute 5, row 3
			// is drawn in color_33 and the rest in color_BB.
			if (mCurrentItem == mCurrentValue - minMinute) {
				view.setTextColor(context.getResources().getColor(R.color.color_33));
			} else {
				view.setTextColor(context.getResources().getColor(R.color.color_BB));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			mCurrentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	class MinuteAdapter extends UnitAdapter {
		protected MinuteAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue, currentValue);
		}

		@Override
		public CharSequence getItemText(int index) {
			CharSequence text = super.getItemText(index);
			StringBuilder sb = new StringBuilder(text);
			// The unit suffix comes from the application context, not from the adapter's context.
			sb.append(ESNBaseApplication.getContext().getResources().getString(R.string.app_talk_time_unit));
			return sb.toString();
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Centred text with equal dimen_15 padding on both sides and 20px above and below.
			view.setGravity(Gravity.CENTER);
			view.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_15), 20,
					mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_15), 20);
		}
	}
}
