/*
 * Lays out six numeric wheels for year, month, day, hour, minute and second, and lets a caller
 * show only the first few. setUpData builds one CKWheelNumberAdapter per wheel, selects the
 * current time and hides wheels past the requested count. It must run before setSelectItem or any
 * scroll, since both read adapters. onChanged records the new value in selectArray and updates the
 * year, month and day state. It then calls changeDays to resize the day wheel for the chosen month
 * before notifying OnAfterScrolledListener.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期滚动布局
 * <code>
 *     使用方法<br>
 *         在XML视图中引入该类，<br>
 *         使用<br>
 *             mDayWheelGroup.setUpData();<br>
 *         方法初始化数据。<br>
 *         数据最多有6行<br>
 *     <br>
 *     有些情况用不到这么多行，例如年月日只需要三行，所以可以用下面方法展示：<br>
 *             mDayWheelGroup.setUpData(3);
 *     最多只能显示6行数据
 * </code>
 */
public class DateWheelGroup extends LinearLayout implements CKWheelView.ICKWheelChangedListener {
	private Context context;

	public static final int MAX_ROW = 6;

	public static final int VISIBLE_ITEM = 5;

	/**
	 * The index order is fixed as 0 year, 1 month, 2 day, 3 hour, 4 minute and 5 second, and
	 * onChanged and changeDays rely on it.
	 */
	private CKWheelView[] ckWheelViews = new CKWheelView[MAX_ROW];

	private CKWheelNumberAdapter[] adapters;

	public static final int START_YEAR = 1949;

	/**
	 * Shared by setUpData and changeDays. After changeDays clears it and sets only year and month,
	 * later setUpData calls read that date rather than the time of construction.
	 */
	private Calendar nowCalender = Calendar.getInstance();
	private int curYear;
	/**
	 * Zero-based like Calendar.MONTH, while the month wheel shows 1 to 12.
	 */
	private int curMonth;
	/**
	 * Stays 0 until the day wheel reports a change, so until then changeDays never clamps the day.
	 */
	private int curDate;

	/**
	 * Holds each wheel's last value as text. Only onChanged writes it, so each entry stays null
	 * until its wheel changes.
	 */
	private String[] selectArray;

	private OnAfterScrolledListener onAfterScrolledListener;

	public static int STARTER = 0;

	public DateWheelGroup(Context context) {
		super(context);
		initData(context);
	}

	public DateWheelGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DateWheelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
	}

	public void initData(Context context) {
		this.context = context;

		this.setOrientation(LinearLayout.HORIZONTAL);

		// Width 0 with weight 1 gives every visible wheel an equal share of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);

		selectArray = new String[ckWheelViews.length];

		for (int i = 0; i < ckWheelViews.length; i++) {
			CKWheelView ckWheelView = new CKWheelView(context);
			ckWheelView.setLayoutParams(params);

			this.addView(ckWheelView);

			ckWheelView.addChangingListener(this);

			ckWheelViews[i] = ckWheelView;
		}
	}

	/**
	 * 选中的项
	 */
	public void setSelectItem(int[] centerDate) {
		if (centerDate == null) {
			return;
		}

		// Arrays longer than six are ignored entirely, and shorter ones set only the leading
		// wheels.
		if (centerDate.length > MAX_ROW) {
			return;
		}

		for (int i = 0; i < centerDate.length; i++) {
			for (int j = 0; j < adapters[i].getList().size(); j++) {
				// Matches by value, not index, because Integer == int unboxes. For example, {2000,
				// 2} selects year 2000 and month 2, and a value not in the list leaves that wheel
				// as it is.
				if (adapters[i].getList().get(j) == centerDate[i]) {
					ckWheelViews[i].setCurrentItem(j);
					break;
				}
			}
		}
	}

	@Override
	public void onChanged(CKWheelView wheel, int oldValue, int newValue) {
		for(int i=0;i<ckWheelViews.length;i++){
			if(ckWheelViews[i]==wheel){
				if(i==0){
					//当前是年度
					curYear = adapters[0].getList().get(newValue);

				}else if(i==1){
					//当前是月，需要保存月份，同时改变当月的最大天数
					curMonth = adapters[1].getList().get(newValue)-1;//传入的是实际月份
				}else if(i==2){
					//当前是天
					curDate = adapters[2].getList().get(newValue);
				}

				changeDays();

				// Recorded after changeDays, using the adapter's value at newValue.
				selectArray[i] = String.valueOf(adapters[i].getList().get(newValue));
			}
		}

		if(onAfterScrolledListener!=null){
			onAfterScrolledListener.afterScrolled(selectArray);
		}
	}

	/**
	 * 指定年月后，重置当前月天数
	 */
	private void changeDays(){
		//当前年月设定后，设置当月天数
		nowCalender.clear();
		// Example: month index 1 in a non-leap year gives 28, so the day wheel becomes 1..28, and
		// a curDate of 31 moves it to index 27.
		nowCalender.set(Calendar.YEAR,curYear);
		nowCalender.set(Calendar.MONTH,curMonth);

		adapters[2].changeMax(nowCalender.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Set again so the wheel picks up the rebuilt day list.
		ckWheelViews[2].setViewAdapter(adapters[2]);

		//当前日期超过当月天数时
		if(curDate>nowCalender.getActualMaximum(Calendar.DAY_OF_MONTH)){
			//将此值设定为最后一个
			ckWheelViews[2].setCurrentItem(nowCalender.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
		}
	}

	public class CKWheelNumberAdapter extends CKWheelTextAdapter<Integer>{
		private int start;
		private int end;

		/**
		 * Starts at 1, as used for the month and day wheels.
		 */
		public CKWheelNumberAdapter(Context context, int end) {
			this(context,1,end);
		}

		public CKWheelNumberAdapter(Context context, int start, int end) {
			super(context);
			this.start = start;
			this.end = end;
			setList(createList());
		}

		private List<Integer> createList(){
			List<Integer> list = new ArrayList<Integer>();

			// Inclusive at both ends, so an end below start yields an empty list.
			for (int i = start; i <= end; i++) {
				list.add(i);
			}

			return list;
		}

		public void changeMax(int maxNumber){
			this.end = maxNumber;
			setList(createList());
		}

		@Override
		public String getTextFromItem(Integer item) {
			return String.valueOf(item);
		}
	}

	/**
	 * 填充日期数据
	 */
	public void setUpData() {
		setUpData(MAX_ROW, START_YEAR, nowCalender.get(Calendar.YEAR));
	}

	/**
	 * 只展示年月日的时候，show数量为3；需要展示时分秒时，show数量为6
	 */
	public void setUpData(int show){
		setUpData(show,START_YEAR,nowCalender.get(Calendar.YEAR));
	}

	public void setUpData(int show,int startYear,int endYear){
		// Counts outside 1..6 fall back to six. For example, show 3 keeps year, month and day
		// visible and hides the rest, though all six adapters are still built and selected.
		if(show<=0||show>MAX_ROW){
			show = MAX_ROW;
		}

		for(int i=0;i<MAX_ROW;i++){
			if(i<show){
				ckWheelViews[i].setVisibility(LinearLayout.VISIBLE);
			}else{
				ckWheelViews[i].setVisibility(LinearLayout.GONE);
			}
		}

		adapters = new CKWheelNumberAdapter[ckWheelViews.length];

		adapters[0] = new CKWheelNumberAdapter(context,startYear,endYear);
		// The MONTH maximum is 11, so the month wheel holds 1 to 12, while the hour, minute and
		// second wheels start at 0.
		adapters[1] = new CKWheelNumberAdapter(context,nowCalender.getActualMaximum(Calendar.MONTH)+1);
		// Sized for the month that nowCalender currently holds.
		adapters[2] = new CKWheelNumberAdapter(context,nowCalender.getActualMaximum(Calendar.DAY_OF_MONTH));
		adapters[3] = new CKWheelNumberAdapter(context,0,nowCalender.getActualMaximum(Calendar.HOUR_OF_DAY));
		adapters[4] = new CKWheelNumberAdapter(context,0,nowCalender.getActualMaximum(Calendar.MINUTE));
		adapters[5] = new CKWheelNumberAdapter(context,0,nowCalender.getActualMaximum(Calendar.SECOND));

		for (int i = 0; i < ckWheelViews.length; i++) {
			ckWheelViews[i].setViewAdapter(adapters[i]);
			ckWheelViews[i].setVisibleItems(VISIBLE_ITEM);
		}

		//获取当前时间，选择当前时间的item
		int[] currentTime = new int[ckWheelViews.length];
		// Seeds curYear and curMonth so changeDays works before those wheels move.
		currentTime[0] = curYear = nowCalender.get(Calendar.YEAR);
		currentTime[1] = (curMonth = nowCalender.get(Calendar.MONTH)) + 1;
		currentTime[2] = nowCalender.get(Calendar.DAY_OF_MONTH);
		currentTime[3] = nowCalender.get(Calendar.HOUR_OF_DAY);
		currentTime[4] = nowCalender.get(Calendar.MINUTE);
		currentTime[5] = nowCalender.get(Calendar.SECOND);

		//选中当前时间对应的项
		for (int i = 0; i < adapters.length; i++) {
			for (int j = 0; j < adapters[i].getList().size(); j++) {
				// A year outside startYear..endYear finds no match and leaves the year wheel
				// unchanged.
				if (currentTime[i] == adapters[i].getList().get(j)) {
					ckWheelViews[i].setCurrentItem(j);
					break;
				}
			}
		}
	}

	public void setOnAfterScrolledListener(OnAfterScrolledListener onAfterScrolledListener) {
		this.onAfterScrolledListener = onAfterScrolledListener;
	}

	public interface OnAfterScrolledListener{
		void afterScrolled(String[] selectedItems);
	}
}
