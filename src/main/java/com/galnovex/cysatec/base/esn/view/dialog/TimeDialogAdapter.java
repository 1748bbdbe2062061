/*
 * Bottom-sheet date and time picker with five numeric wheels (year, month, day, hour, minute),
 * shown according to the Mode. Constructors only store defaults. getContentView fills each wheel's
 * range, applies the preset values and hides wheels per mode, so the getCurrent* readers and
 * visibleTitle work only after it has run. The shared mCalendar is moved to mMinYear there and
 * supplies both the year wheel's base and today's month, day, hour and minute. A change on the
 * year, month, hour or minute wheel rebuilds the day wheel to fit the chosen month.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;

import java.util.Calendar;
import java.util.Date;

import com.meldetro.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeDialogAdapter extends DialogAdapter implements OnWheelChangedListener {

    private View.OnClickListener mOnClickListener;
    private WheelView mWheelYear, mWheelMonth, mWheelDay, mWheelHour, mWheelMinute;
    private LinearLayout mLtTitle;
    private int mTag;
    private Mode mMode = Mode.NORMAL;

    /**
     * Number of years after the current year that the year wheel reaches; 0 ends the wheel at the
     * current year.
     */
    private int yearNumRight = 0;

    /**
     * First year on the wheel, at index 0; every year index is read as an offset from it.
     */
    private int mMinYear = 1900;
    /**
     * -1 means no preset, so getContentView selects the current hour or minute.
     */
    int hour = -1;
    int minute = -1;
    /**
     * Rows shown on each wheel; 4 unless the constructor that takes a mode and a count sets it.
     */
    private int visibleItems = 4;
    private int mMaxYear = 0;
    private Date startDate = null, endDate = null;
    /**
     * Preset date from the constructors: year is absolute, month and day are 1-based, and 0 in any
     * of them keeps the default selection.
     */
    private int day,month,year;
    /**
     * Decides which wheels getContentView shows. NORMAL and YEAR_MONTH_DAY keep the layout's own
     * visibility, and HOUR and YEAR_MONTH_DAY_HOUR_MINUTE also show hour and minute. The other
     * modes show only their named wheels. getIntValue gives a fixed numeric code per mode.
     */
    public enum Mode {
        NORMAL(0),
        HOUR(1),
        HOUR_AND_MINUTE(2),
        YEAR_MONTH_DAY(3),
        YEAR_MONTH_DAY_HOUR_MINUTE(4),
        YEAR_MONTH(5),
        YEAR(6);
        private int mIntValue;

        Mode(int value) {
            mIntValue = value;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Private copy of the current time; getContentView overwrites its year with mMinYear, so
     * afterwards it holds mMinYear plus today's month, day and time.
     */
    private Calendar mCalendar = (Calendar) Calendar.getInstance().clone();

    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener) {
        // Delegates with Mode.NORMAL, leaving mMinYear at 1900 and no preset values.
        this(context, onClickListener, Mode.NORMAL);
    }

    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener,int minYear) {
        super(context);
        this.mOnClickListener = onClickListener;
        // Only the lower bound of the year wheel changes; the mode stays NORMAL.
        this.mMinYear = minYear;
    }

    /**
     * 带默认时间
     * @param context
     * @param onClickListener
     * @param year
     * @param month
     * @param day
     * @param yearNumRight
     */
    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener, int year, int month,int day,int yearNumRight) {
        // Year, month or day 0 keeps the matching default selection; month and day are 1-based, so
        // month 3 selects wheel index 2.
        super(context);
        this.mOnClickListener = onClickListener;
        this.day = day;
        this.month = month;
        this.year = year;
        this.yearNumRight = yearNumRight;
    }

    /**
     * Same as the date constructor, plus a preset hour and minute (-1 for the current time) and
     * the mode that picks the visible wheels.
     */
    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener, int year, int month,int day,int yearNumRight, int hour, int minute,Mode mMode) {
        super(context);
        this.mOnClickListener = onClickListener;
        this.day = day;
        this.month = month;
        this.year = year;
        this.yearNumRight = yearNumRight;
        this.hour = hour;
        this.mMode = mMode;
        this.minute = minute;
    }

    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener, Mode mode){
        super(context);
        this.mOnClickListener = onClickListener;
        this.mMode = mode;
    }

    public TimeDialogAdapter(Context context, View.OnClickListener onClickListener, Mode mode,int visibleItems){
        super(context);
        this.mOnClickListener = onClickListener;
        this.mMode = mode;
        // visibleItems sets how many rows every wheel shows.
        this.visibleItems = visibleItems;
    }
    public int getCurrentYear() {
        // Index 0 is mMinYear because getContentView set mCalendar's year to it, so index 30 with
        // mMinYear 1900 returns 1930.
        return mCalendar.get(Calendar.YEAR) + mWheelYear.getCurrentItem();
    }

    public int getCurrentMonth() {
        // Zero-based like Calendar.MONTH, so the first month returns 0, unlike getCurrentDay.
        return mWheelMonth.getCurrentItem();
    }

    public int getCurrentDay() {
        // The day wheel starts at 1, so index 0 maps to day 1.
        return mWheelDay.getCurrentItem() + 1;
    }



    public int getCurrentHour() {
        // The hour and minute wheels start at 0, so the index is the value itself.
        return mWheelHour.getCurrentItem();
    }

    public int getCurrentMinute() {
        return mWheelMinute.getCurrentItem();
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public void visibleTitle() {
        // mLtTitle exists only after getContentView, so this must be called afterwards.
        mLtTitle.setVisibility(View.VISIBLE);
    }

    public void setBeginDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ckp_dialog_time, null);
        mLtTitle = (LinearLayout) view.findViewById(R.id.lt_title);
        view.findViewById(R.id.tv_time_cancel).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_time_ok).setOnClickListener(mOnClickListener);
        mWheelYear = (WheelView) view.findViewById(R.id.year);
        mWheelMonth = (WheelView) view.findViewById(R.id.month);
        mWheelDay = (WheelView) view.findViewById(R.id.day);
        mWheelHour = (WheelView) view.findViewById(R.id.hour);
        mWheelMinute = (WheelView) view.findViewById(R.id.minute);
        // From here on mCalendar's year is mMinYear, while its month, day, hour and minute stay
        // today's.
        mCalendar.set(Calendar.YEAR, mMinYear);

        int beginYear = mCalendar.get(Calendar.YEAR);
        // The year range runs from mMinYear to the current year plus yearNumRight inclusive, which
        // is spanYear + 1 entries. Example: mMinYear 1900, a current year 100 years later and
        // yearNumRight 5 give spanYear 105 and 106 entries. Index 105, the last year, is
        // preselected unless a year is given; a preset year of 1930 selects index 30.
        int endYear = Calendar.getInstance().get(Calendar.YEAR) + yearNumRight;
        int spanYear = endYear - beginYear;
        mWheelYear.setVisibleItems(this.visibleItems);
        mWheelYear.setViewAdapter(new YearAdapter(mContext, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.YEAR) + spanYear, spanYear));
        int currentYear = spanYear;
        if (this.year!=0) {
            currentYear = this.year - mCalendar.get(Calendar.YEAR);
        }
        mWheelYear.setCurrentItem(currentYear);
        mWheelYear.addChangingListener(this);

        // currentYear is reused as a plain index: here it holds today's zero-based month, later
        // today's day minus one.
        currentYear = mCalendar.get(Calendar.MONTH);

        // Month items hold 1 to 12, so the wheel index is month minus one; a preset month
        // overrides today's month.
        mWheelMonth.setViewAdapter(new MonthAdapter(mContext, 1, 12, mCalendar.get(Calendar.MONTH)));
        mWheelMonth.setVisibleItems(this.visibleItems);
        mWheelMonth.setCurrentItem(currentYear);
        if(this.month != 0){
            mWheelMonth.setCurrentItem(this.month-1);
        }
        mWheelMonth.addChangingListener(this);
        // Runs after year and month are set, so the day wheel gets the right length before a day
        // is selected; at this point the day wheel is still at index 0.
        updateDays();

        mWheelDay.setVisibleItems(this.visibleItems);
        currentYear = mCalendar.get(Calendar.DAY_OF_MONTH) - 1;
        mWheelDay.setCurrentItem(currentYear);
        // The preset day is applied after updateDays without clamping, so it must fit the chosen
        // month's length.
        if(this.day != 0){
            mWheelDay.setCurrentItem(this.day-1);
        }

        // The third argument of each UnitAdapter is the index to highlight; for hours and minutes
        // it is today's value, which equals its index because those wheels start at 0.
        mWheelHour.setViewAdapter(new HourAdapter(mContext, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY)));
        if(hour !=-1)
        mWheelHour.setCurrentItem(hour);
        else
        mWheelHour.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));
        mWheelHour.setVisibleItems(this.visibleItems);
        mWheelHour.addChangingListener(this);

        mWheelMinute.setViewAdapter(new MinuteAdapter(mContext, 0, 59, mCalendar.get(Calendar.MINUTE)));
        if(minute != -1)
        mWheelMinute.setCurrentItem(minute);
        else
            mWheelMinute.setCurrentItem(mCalendar.get(Calendar.MINUTE));
        mWheelMinute.setVisibleItems(this.visibleItems);
        mWheelMinute.addChangingListener(this);


        // Modes not listed here (NORMAL, YEAR_MONTH_DAY) keep the visibility defined in the
        // layout.
        if (mMode == Mode.HOUR || mMode == Mode.YEAR_MONTH_DAY_HOUR_MINUTE) {
            mWheelHour.setVisibility(View.VISIBLE);
            mWheelMinute.setVisibility(View.VISIBLE);
        } else if (mMode == Mode.HOUR_AND_MINUTE) {
            mWheelHour.setVisibility(View.VISIBLE);
            mWheelMinute.setVisibility(View.VISIBLE);
            mWheelDay.setVisibility(View.GONE);
            mWheelMonth.setVisibility(View.GONE);
            mWheelYear.setVisibility(View.GONE);
        } else if (mMode == Mode.YEAR_MONTH) {
            mWheelHour.setVisibility(View.GONE);
            mWheelMinute.setVisibility(View.GONE);
            mWheelDay.setVisibility(View.GONE);
            mWheelMonth.setVisibility(View.VISIBLE);
            mWheelYear.setVisibility(View.VISIBLE);
        } else if (mMode == Mode.YEAR) {
            mWheelHour.setVisibility(View.GONE);
            mWheelMinute.setVisibility(View.GONE);
            mWheelDay.setVisibility(View.GONE);
            mWheelMonth.setVisibility(View.GONE);
            mWheelYear.setVisibility(View.VISIBLE);
        }

        mWheelYear.setDrawShadow(false);
        mWheelMonth.setDrawShadow(false);
        mWheelDay.setDrawShadow(false);
        mWheelHour.setDrawShadow(false);
        mWheelMinute.setDrawShadow(false);

        return view;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {


        // Every change of year, month, hour or minute rebuilds the day wheel; the day wheel itself
        // has no listener, so picking a day does not.
        this.updateDays();


    }

    private void updateDays() {
        // Works on a clone, so mCalendar keeps its year and today's fields for later calls.
        Calendar calendar = (Calendar) mCalendar.clone();
        // The day is set to 1 before year and month change; otherwise a calendar on day 31 moved
        // to a 30-day month would roll into the next month and count the wrong days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + mWheelYear.getCurrentItem());
        calendar.set(Calendar.MONTH, mWheelMonth.getCurrentItem());
        // Example: month index 1 in a leap year gives 29, and a 31-day month gives 31.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Highlights today's day, clipped to the month's length, as a zero-based index.
        mWheelDay.setViewAdapter(new DayAdapter(mContext, 1, maxDays, Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), maxDays) - 1));
        // Keeps the chosen day if it exists in the new month and clamps it otherwise: day 31
        // switched to a 30-day month becomes 30, index 29, and the wheel scrolls there with
        // animation.
        int curDay = Math.min(maxDays, mWheelDay.getCurrentItem() + 1);
        mWheelDay.setCurrentItem(curDay - 1, true);
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    class YearAdapter extends UnitAdapter {

        protected YearAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue, current);
        }

        @Override
        public CharSequence getItemText(int value) {
            // Each unit adapter appends its localized unit string to the number from
            // NumericWheelAdapter, for example 5 followed by the year suffix.
            return super.getItemText(value) + context.getString(R.string.time_dialog_year);
        }
    }

    class MonthAdapter extends UnitAdapter {
        protected MonthAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue, current);
        }

        @Override
        public CharSequence getItemText(int value) {
            // In English, months are shown by name from resources; other languages show the number
            // plus the month suffix.
            if (MultiLanguageUtil.getInstance().languageIsEn()) {
                // value is the zero-based wheel index, so value + 1 is the month number
                switch (value + 1) {
                    case 1:
                        return context.getString(R.string.user_january);
                    case 2:
                        return context.getString(R.string.user_february);
                    case 3:
                        return context.getString(R.string.user_march);
                    case 4:
                        return context.getString(R.string.user_april);
                    case 5:
                        return context.getString(R.string.user_may);
                    case 6:
                        return context.getString(R.string.user_june);
                    case 7:
                        return context.getString(R.string.user_july);
                    case 8:
                        return context.getString(R.string.user_august);
                    case 9:
                        return context.getString(R.string.user_september);
                    case 10:
                        return context.getString(R.string.user_october);
                    case 11:
                        return context.getString(R.string.user_november);
                    case 12:
                        return context.getString(R.string.user_december);
                    default:
                        return super.getItemText(value) + context.getString(R.string.time_dialog_month);
                }
            } else {
                return super.getItemText(value) + context.getString(R.string.time_dialog_month);
            }
        }
    }

    class DayAdapter extends UnitAdapter {

        protected DayAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue, current);
        }

        @Override
        public CharSequence getItemText(int value) {
            return super.getItemText(value) + context.getString(R.string.time_dialog_day);
        }
    }

    class HourAdapter extends UnitAdapter {

        protected HourAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue, current);
        }

        @Override
        public CharSequence getItemText(int value) {
            return super.getItemText(value) + context.getString(R.string.time_dialog_hour);
        }
    }

    class MinuteAdapter extends UnitAdapter {

        protected MinuteAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue, current);
        }

        @Override
        public CharSequence getItemText(int value) {
            return super.getItemText(value) + context.getString(R.string.time_dialog_min);
        }
    }

    /**
     * Shared base for the unit wheels: text size 17, sans-serif text, and one index drawn in
     * color_26 with the rest in color_ad.
     */
    class UnitAdapter extends NumericWheelAdapter {

        private int maxValue;
        private int minValue;
        /**
         * mCurrentItem is the index of the item view most recently requested through getItem;
         * mCurrentValue is the highlight index given at construction.
         */
        private int mCurrentItem;
        private int mCurrentValue;

        protected UnitAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.maxValue = maxValue;
            this.minValue = minValue;
            mCurrentValue = current;
            setTextSize(17);

        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // Compares the index saved by the latest getItem call with the fixed highlight index,
            // so the highlight follows the value given at construction, not the wheel's selection.
            if (mCurrentItem == mCurrentValue) {
                view.setTextColor(context.getResources().getColor(R.color.color_26));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.color_ad));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The index is saved before delegating, so configureTextView can tell which index it
            // is styling when it runs for this view.
            mCurrentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        public int getMaxValue() {
            return maxValue;
        }

        public int getMinValue() {
            return minValue;
        }
    }
}
