/*
 * Bottom-sheet picker with an hour wheel (00–23) and a minute wheel (00–59). Its OK and Cancel
 * buttons share the caller's click listener. A value of -1 for hour or minute means the clock time
 * captured when the adapter was built. Each wheel adapter stores a selected value, draws that row
 * in color_33 and the others in color_BB, and onChanged keeps the value in step while scrolling.
 * setHour, setMinute, getCurrentHour and getCurrentMinute use the wheels, so getContentView must
 * run first. getHour and getMinute return only the stored fields.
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

import com.galnovex.cysatec.base.esn.R;

import java.util.Calendar;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class HourMinuteDialogAdapter extends DialogAdapter implements OnWheelChangedListener {

	private WheelView mWheelHour;
	private WheelView mWheelMinute;

	private HourAdapter hourAdapter;
	private MinuteAdapter minuteAdapter;

	private OnClickListener mOnClickListener;

	/**
	 * Time snapshot taken at construction and used wherever hour or minute is -1.
	 */
	private Calendar mCalendar;

	private int visibleItems = 7;

	private int mTag;
	/**
	 * -1 means "use the clock value"; this field keeps -1 and does not store the resolved value.
	 */
	int hour = -1;
	int minute = -1;

	public HourMinuteDialogAdapter(Context context, final OnClickListener onClickListener, int hour, int minute) {
		super(context);
		mCalendar = (Calendar) Calendar.getInstance().clone();
		this.mOnClickListener = onClickListener;
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	/**
	 * Stores the raw value, but highlights and selects the clock hour when it is -1. The wheel
	 * index equals the hour because the range starts at 0; for example, setHour(-1) at 14:05
	 * selects index 14.
	 */
	public void setHour(int hour) {
		this.hour = hour;
		hourAdapter.setCurrentValue(hour == -1 ? mCalendar.get(Calendar.HOUR_OF_DAY) : hour);
		mWheelHour.setCurrentItem(hour == -1 ? mCalendar.get(Calendar.HOUR_OF_DAY) : hour);
	}

	public int getMinute() {
		return minute;
	}

	/**
	 * Works like setHour: at 14:05, setMinute(-1) selects index 5, which shows "05".
	 */
	public void setMinute(int minute) {
		this.minute = minute;
		minuteAdapter.setCurrentValue(minute == -1 ? mCalendar.get(Calendar.MINUTE) : minute);
		mWheelMinute.setCurrentItem(minute == -1 ? mCalendar.get(Calendar.MINUTE) : minute);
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
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_hour_minute_dialog, null);

		view.findViewById(R.id.tv_time_cancel).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_time_ok).setOnClickListener(mOnClickListener);

		mWheelHour = (WheelView) view.findViewById(R.id.hour);
		mWheelMinute = (WheelView) view.findViewById(R.id.minute);

		// The adapter starts with the resolved hour highlighted; setHour then moves the wheel to
		// the same index.
		hourAdapter = new HourAdapter(mContext, 0, 23, hour == -1 ? mCalendar.get(Calendar.HOUR_OF_DAY) : hour);
		mWheelHour.setViewAdapter(hourAdapter);
		setHour(hour);
		mWheelHour.setVisibleItems(visibleItems);
		mWheelHour.addChangingListener(this);

		minuteAdapter = new MinuteAdapter(mContext, 0, 59, minute == -1 ? mCalendar.get(Calendar.MINUTE) : minute);
		mWheelMinute.setViewAdapter(minuteAdapter);
		setMinute(minute);
		mWheelMinute.setVisibleItems(visibleItems);
		mWheelMinute.addChangingListener(this);
		// 设置布局阴影
		mWheelHour.setDrawShadow(false);
		mWheelMinute.setDrawShadow(false);

		return view;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Chooses the adapter by view id, and treats any wheel other than the hour wheel as the
		// minute wheel. newValue is a wheel index, which equals the number because both ranges
		// start at 0.
		if (wheel.getId() == R.id.hour) {
			hourAdapter.setCurrentValue(newValue);
		} else {
			minuteAdapter.setCurrentValue(newValue);
		}
	}

	@Override
	public int getWindowAnimations() {
		return R.style.action_sheet_animation;
	}

	/**
	 * Reads the wheel index, which equals the hour because the range starts at 0; this can differ
	 * from the stored hour field.
	 */
	public int getCurrentHour() {
		return mWheelHour.getCurrentItem();
	}

	public int getCurrentMinute() {
		return mWheelMinute.getCurrentItem();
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
	 * Highlights the row whose index equals mCurrentValue. getItem records the index just before
	 * the base class configures that row's text view, and configureTextView compares against it.
	 */
	class UnitAdapter extends NumericWheelAdapter {
		private int mCurrentValue;
		private int mCurrentItem;

		protected UnitAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue);

			this.mCurrentValue = currentValue;
			setTextSize(18);
		}

		public void setCurrentValue(int currentValue) {
			this.mCurrentValue = currentValue;
			// Makes the wheel redraw its rows so the highlight moves to the new value.
			notifyDataChangedEvent();
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (mCurrentItem == mCurrentValue) {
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

	class HourAdapter extends UnitAdapter {
		protected HourAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue, currentValue);
		}

		@Override
		public CharSequence getItemText(int index) {
			CharSequence text = super.getItemText(index);
			// Pads single digits with a zero, so 7 becomes "07".
			if (text.length() == 1) {
				return "0" + text;
			}
			return text;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setGravity(Gravity.RIGHT);
			// Hour text is right-aligned with dimen_15 right padding and 20px above and below;
			// MinuteAdapter mirrors this on the left.
			view.setPadding(0, 20, context.getResources().getDimensionPixelOffset(R.dimen.dimen_15), 20);
		}

	}

	class MinuteAdapter extends UnitAdapter {
		protected MinuteAdapter(Context context, int minValue, int maxValue, int currentValue) {
			super(context, minValue, maxValue, currentValue);
		}

		@Override
		public CharSequence getItemText(int index) {
			CharSequence text = super.getItemText(index);
			if (text.length() == 1) {
				return "0" + text;
			}
			return text;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setGravity(Gravity.LEFT);
			view.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen_15), 20, 0, 20);
		}
	}
}
