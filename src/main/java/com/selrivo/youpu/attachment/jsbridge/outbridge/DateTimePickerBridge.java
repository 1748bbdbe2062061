/*
 * Shows a native date or time picker for a web page and returns the chosen value formatted with
 * the page's pattern. excuteFunction reads format, currentDate, startDate and endDate from the
 * JSON, keeps the pattern in mFormat and hands the rest to selectDate, which builds and shows a
 * TimeDialogAdapter. The dialog's ok and cancel buttons call mAntiFastClickListener, which reads
 * the picked fields back from that same adapter, formats them with mFormat and answers the page.
 * Because the adapter and pattern are fields, one bridge instance serves one open dialog at a
 * time.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DateTimePickerBridge extends JsBridgeModel {


    /**
     * Replaced on every selectDate call; the click listener always reads the most recently created
     * dialog.
     */
    private TimeDialogAdapter mBirthDayDialogAdapter;
    /**
     * Pattern for the answer; it can be any SimpleDateFormat pattern, not only the five that pick
     * a dialog mode.
     */
    private String mFormat;

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            Map<String, Object> data = new HashMap<>();
            int i = v.getId();
            if (i == R.id.tv_time_ok) {
                mBirthDayDialogAdapter.dismissDialog();
                int currentYear = mBirthDayDialogAdapter.getCurrentYear();
                int currentMonth = mBirthDayDialogAdapter.getCurrentMonth();
                int currentDay = mBirthDayDialogAdapter.getCurrentDay();
                int currentHour = mBirthDayDialogAdapter.getCurrentHour();
                int currentMinute = mBirthDayDialogAdapter.getCurrentMinute();
                // The picked fields are written over a calendar set to now, so seconds and
                // milliseconds keep their current values; a pattern such as "HH:mm" simply does
                // not print them.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.set(Calendar.YEAR, currentYear);
                calendar.set(Calendar.MONTH, currentMonth);
                calendar.set(Calendar.DATE, currentDay);
                calendar.set(Calendar.MINUTE, currentMinute);
                calendar.set(Calendar.HOUR_OF_DAY, currentHour);
                SimpleDateFormat format = new SimpleDateFormat(mFormat);
                data.put("time", format.format(new Date(calendar.getTimeInMillis())));
                Jmodel jmodel = new Jmodel();
                jmodel.setData(data);
                // The success answer is the serialized Jmodel whose data holds a single time
                // entry, sent through callback.callback directly rather than the code and message
                // helper.
                callback.callback(GsonUtils.toJson(jmodel));
            } else if (i == R.id.tv_time_cancel) {
                mBirthDayDialogAdapter.dismissDialog();
                // Cancelling answers code "0" with the message "user cancel" and no data, so the
                // page tells it apart from a pick by the missing time.
                callback("0","user cancel",null);
            }
        }
    };

    public DateTimePickerBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }


    @Override
    public void excuteFunction(IWebBrowser webBrower, JSONObject jsonObject) {
        // A missing browser or JSON returns without calling back at all.
        if (webBrower == null || jsonObject == null) return;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Defaults are the pattern yyyy-MM-dd and today's date in that pattern; startDate and
            // endDate default to empty strings, which leave the range unbounded.
            String format = jsonObject.optString("format", "yyyy-MM-dd" );
            mFormat = format;
            // An invalid pattern throws here, before any dialog is shown.
            new SimpleDateFormat(format);
            String currentDate = jsonObject.optString("currentDate", dateFormat.format(new Date()));
            String startDate = jsonObject.optString("startDate");
            String endDate = jsonObject.optString("endDate");
            selectDate(webBrower, format, currentDate, startDate, endDate);
        } catch (Exception e) {
            // Any failure here, including a bad pattern, is only printed: no dialog opens and the
            // page gets no callback.
            e.printStackTrace();
        }
    }

    private void selectDate(IWebBrowser webBrower, String format, String currentDate, String startDate, String endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int year, month, day;
        try {
            // currentDate is always parsed as yyyy-MM-dd whatever the format. Date.getYear counts
            // from 1900 and getMonth from 0, so the +1900 and +1 give a calendar year and a
            // 1-based month, e.g. January's 0 becomes 1.
            Date   parse = dateFormat.parse(currentDate);
           year = parse.getYear() + 1900;
            month = parse.getMonth() + 1;
            day = parse.getDate();
        } catch (ParseException e) {
            // A currentDate that does not match yyyy-MM-dd falls back to today, again with a
            // 1-based month.
            e.printStackTrace();
            // 得到当前系统的日历实例
            Calendar mycalendar = Calendar.getInstance();
            mycalendar.setTime(new Date());
            year = mycalendar.get(Calendar.YEAR);
            month = mycalendar.get(Calendar.MONTH) + 1;
            day = mycalendar.get(Calendar.DAY_OF_MONTH);

        }
        int minute, hour;
        // Hour and minute always start at the current time, since currentDate carries no time
        // part.
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTime(new Date());
         minute = mycalendar.get(Calendar.MINUTE);
         hour = mycalendar.get(Calendar.HOUR_OF_DAY);
        // Only the five exact patterns below choose a mode; any other pattern keeps
        // year-month-day, while mFormat still formats the result.
        TimeDialogAdapter.Mode mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY;
        if(TextUtils.equals("yyyy-MM-dd",format)){
            mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY;
        }else if(TextUtils.equals("HH:mm",format)){
            mode = TimeDialogAdapter.Mode.HOUR_AND_MINUTE;
        }else if(TextUtils.equals("yyyy-MM-dd HH:mm",format)){
            mode = TimeDialogAdapter.Mode.YEAR_MONTH_DAY_HOUR_MINUTE;
        }else if(TextUtils.equals("yyyy-MM",format)){
            mode = TimeDialogAdapter.Mode.YEAR_MONTH;
        }else if(TextUtils.equals("yyyy",format)){
            mode = TimeDialogAdapter.Mode.YEAR;
        }
        mBirthDayDialogAdapter = new TimeDialogAdapter(webBrower.getActivity(),
                mAntiFastClickListener,
                year,
                month,
                day,
                10,
                hour,
                minute,
                mode);
        mBirthDayDialogAdapter.setTag(1);
        try {
            // The bounds are also parsed as yyyy-MM-dd; because both share one try block, an
            // unparsable start skips the end bound too, and the dialog opens anyway.
            if(!TextUtils.isEmpty(startDate)){
                Date date2 = dateFormat.parse(startDate);
                mBirthDayDialogAdapter.setBeginDate(date2);
            }
            if(!TextUtils.isEmpty(endDate)){
                Date date2 = dateFormat.parse(endDate);
                mBirthDayDialogAdapter.setEndDate(date2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBirthDayDialogAdapter.showDialog();
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
    }
}
