/*
 * Reads and writes events in the device calendar through the calendar content provider and
 * converts between those rows and the app's schedule objects. getTodayScheduleCount and
 * getPhoneSchedule query the events table with a time-window selection, skip rows whose
 * original_sync_id holds the marker "210001", and turn the rest into counts or NewScheduleData;
 * getPhoneSchedule also fills missing end times from durations, expands COUNT-limited repeat rules
 * and splits results into per-day buckets. The writing methods run on CommonThreadPoolExecutor,
 * use the first calendar row, store the app's id in original_id with the marker, and add a
 * 60-minute alert reminder for every event they insert. hasSchedule, insertOrUpdateSchedule and
 * delSchedule find app-written rows again through original_id. The raw queries use url and
 * remindUrl, which the static initializer sets once when the class loads.
 */
package com.galnovex.cysatec.base.esn.util;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.vo.NewScheduleData;
import com.galnovex.cysatec.base.esn.vo.ScheduleMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CalenderUtil {

    private static String calanderURL = "";
    private static String calanderEventURL = "";
    private static String calanderRemiderURL = "";

    /**
     * Compared by setRrule against the FREQ value cut from an event's rrule, so the spelling must
     * match the provider's uppercase frequency names exactly.
     */
    private static String DAILY = "DAILY";

    private static String WEEKLY = "WEEKLY";
    private static String MONTHLY = "MONTHLY";
    private static String YEARLY = "YEARLY";
    /**
     * Events and reminders URIs for the raw queries; the static block below sets both before any
     * method can run.
     */
    private static String url = "";
    private static String remindUrl = "";

    static {
        // Build.VERSION.SDK is a string, so it is parsed to an int before the comparison; on API
        // level 8 and above the com.android.calendar authority is used, below it the older
        // calendar authority.
        int sdkInt = Integer.parseInt(Build.VERSION.SDK);
        if (sdkInt >= 8) {
            url = "content://com.android.calendar/events";
            remindUrl = "content://com.android.calendar/reminders";
        } else {
            url = "content://calendar/events";
            remindUrl = "content://calendar/reminders";
        }
    }

    // 今日日程

    public static int getTodayScheduleCount(Context context) {
        // Stays 0 when both calendar permissions are missing, and keeps whatever was counted so
        // far if the query throws, because the catch only logs and falls through to the return.
        int scheduleCount = 0;
        Cursor cursor = null;
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return scheduleCount;
            }
            // Only original_sync_id is read from this projection; the other columns are fetched
            // but not used for the count.
            String[] projection = new String[] { "_id", "calendar_id", "title", "dtstart", "dtend",
                    "description", "eventLocation", "duration", "allDay", "rrule", "rdate",
                    "original_sync_id" };

            // The window is one day of 86400000 ms starting at the value from
            // DateUtil.getUTCToDay, compared directly against dtstart and dtend, so that value
            // must be in milliseconds.
            long current_time = DateUtil.getUTCToDay();
            long next_day = DateUtil.getUTCToDay() + 86400000L;
            // SQL gives AND priority over OR, so this reads as three alternatives: the event
            // starts inside the window, ends inside it, or starts before and ends after it. With a
            // window of 0..86400000, an event from -3600000 to 90000000 matches only the third
            // alternative.
            String booker = "((" + "dtstart" + ">=" + current_time + ")" + " AND (" + "dtstart"
                    + "<=" + next_day + ")" + " OR (" + "dtend" + ">=" + current_time + ")"
                    + " AND (" + "dtend" + "<=" + next_day + ")" + " OR (" + "dtstart"
                    + "<" + current_time + ")" + " AND (" + "dtend" + ">" + next_day + "))";

            cursor = context.getContentResolver().query(Uri.parse(url), projection, booker, null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows carrying the marker were inserted by this class, so they are left out
                    // and only events that came from the phone itself are counted.
                    if (!TextUtils.equals("210001", cursor.getString(cursor
                            .getColumnIndex("original_sync_id")))) {
                        scheduleCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scheduleCount;
    }

    // 获取日历事由

    public static HashMap<Long, ArrayList<NewScheduleData>> getPhoneSchedule(Context context,
            long start_time_t, long end_time_t) {
        // Result map from each day's start (seconds) to the events overlapping that day; days with
        // no events get no key, and null is returned instead when both calendar permissions are
        // denied.
        HashMap<Long, ArrayList<NewScheduleData>> schedule = new HashMap<>();

        // Flat list of every phone event found, plus generated repeats; it is filled first and
        // only afterwards split into days.
        ArrayList<NewScheduleData> lsit = new ArrayList<>();
        // 兼容6.0权限问题
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Cursor cursor = null;

        try {
            String[] projection = new String[] { "_id", "calendar_id", "title", "dtstart", "dtend",
                    "description", "eventLocation", "duration", "allDay", "rrule", "rdate",
                    "original_sync_id", "eventTimezone" };
            // start_time_t and end_time_t are compared against dtstart and dtend, so callers pass
            // milliseconds; the same three-way overlap test as in getTodayScheduleCount is used,
            // and rows flagged deleted are excluded.
            String whereString = "((" + "dtstart" + ">=" + start_time_t + ")" + " AND (" + "dtstart"
                    + "<=" + end_time_t + ")" + " OR (" + "dtend" + ">=" + start_time_t + ")"
                    + " AND (" + "dtend" + "<=" + end_time_t + ")" + " OR (" + "dtstart" + "<"
                    + start_time_t + ")" + " AND (" + "dtend" + ">" + end_time_t + "))" + " AND ("
                    + "deleted" + " != 1)";
            cursor = context.getContentResolver().query(Uri.parse(url), projection, whereString,
                    null, null);
            // An empty cursor skips the reading loop; lsit then stays empty and the day-splitting
            // step below is skipped as well, giving an empty map.
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Events written by this class carry the marker, so they are not read back as
                    // phone events.
                    if (!TextUtils.equals("210001", cursor.getString(cursor
                            .getColumnIndex("original_sync_id")))) {
                        NewScheduleData data = new NewScheduleData();
                        // Column indexes follow the projection order: 0 is the event _id and 1 is
                        // calendar_id, while 7, 8 and 9 are duration, allDay and rrule.
                        data.setObjTypeId(cursor.getInt(0));

                        data.setId(cursor.getInt(1));

                        data.setTitle(cursor.getString(2));

                        // dtstart and dtend are stored in milliseconds; every time in
                        // NewScheduleData is kept as a seconds string, so both are divided by 1000
                        // here.
                        data.setStart_time(String.valueOf(cursor.getLong(3) / 1000));

                        data.setEnd_time(String.valueOf(cursor.getLong(4) / 1000));

                        // Phone events get fixed flags here instead of values read from the row:
                        // not public, private, and role "1".
                        data.setIs_public("0");

                        data.setIs_private(1);

                        data.setRole("1");

                        data.setContent(cursor.getString(5));

                        data.setAddr(cursor.getString(6));

                        data.setIs_all_day(cursor.getInt(8));
                        // 获取手机日程在oa中的持续时间
                        String spendTime = cursor.getString(7);
                        // Marks the entry with the localized "from mobile" label so it can be told
                        // apart from the app's own schedules.
                        data.setObjTypeName(context.getResources().getString(R.string.from_mobile));
                        // 获取重复规则
                        String rrule = cursor.getString(9);

                        // The stored rule is cleared, while the raw rrule read above is still used
                        // to expand repeats further down, so the generated copies carry no rule of
                        // their own.
                        data.setRrule("");

                        // Must run after the event _id was stored via setObjTypeId, because the
                        // reminder lookup is keyed by that id.
                        setRemindTime(data);

                        // The calendar provider stores a DURATION such as PT1H instead of dtend
                        // for repeating events, which leaves end_time as "0"; in that case the end
                        // is computed from the duration string.
                        if ((TextUtils.isEmpty(data.getEnd_time()) || "0".equals(data.getEnd_time()))
                                && !TextUtils.isEmpty(spendTime) && spendTime.startsWith("P")) {
                            // The Calendar starts at dtstart and is used only by the day, week,
                            // month and year branches, which need calendar arithmetic; the seconds
                            // and hours branches add plain seconds.
                            Date start = new Date(cursor.getLong(3));
                            Calendar c = Calendar.getInstance();
                            c.setTime(start);
                            long endtime = 0;
                            // The order of the checks matters: "PT1H" ends with H and not S, so it
                            // falls through to the hours branch, and "P1D" is caught by the day
                            // branch before the later W, M and Y checks.
                            if (spendTime.endsWith("S")) { // P<数字>S P8S
                                long start_time = cursor.getLong(3) / 1000;
                                // For "P8S" the text between the leading P and the trailing S is
                                // "8", so the end becomes start plus 8 seconds.
                                long temp = Util.parseLong(spendTime.substring(1,
                                        spendTime.length() - 1));
                                endtime = start_time + temp;
                            } else if (spendTime.startsWith("PT") && spendTime.endsWith("H")) { // PT<数字>H
                                                                                               // PT1H
                                long start_time = cursor.getLong(3) / 1000;
                                // For "PT1H" the digits sit between "PT" and "H", giving 1, and 1
                                // * 60 * 60 adds 3600 seconds to the start.
                                long temp = Util.parseLong(spendTime.substring(2,
                                        spendTime.length() - 1));
                                endtime = start_time + temp * 60 * 60;
                            } else if (spendTime.startsWith("P") && spendTime.endsWith("D")) { // P<数字>D
                                                                                               // P1D
                                int temp = (int) Util.parseLong(spendTime.substring(1,
                                        spendTime.length() - 1));
                                // Calendar.add on DATE moves by calendar days, so "P2D" lands two
                                // days later at the same local clock time.
                                c.add(Calendar.DATE, temp);
                                endtime = c.getTime().getTime() / 1000;
                            } else if (spendTime.endsWith("W")) {// P<数字>W
                                int temp = (int) Util.parseLong(spendTime.substring(1,
                                        spendTime.length() - 1));
                                // Adding to WEEK_OF_MONTH moves the date by whole weeks, so "P1W"
                                // gives seven days after the start.
                                c.add(Calendar.WEEK_OF_MONTH, temp);
                                endtime = c.getTime().getTime() / 1000;
                            } else if (spendTime.endsWith("M")) {// P<数字>M
                                int temp = (int) Util.parseLong(spendTime.substring(1,
                                        spendTime.length() - 1));
                                // Month arithmetic goes through Calendar, so month lengths are
                                // taken into account rather than adding a fixed number of seconds.
                                c.add(Calendar.MONTH, temp);
                                endtime = c.getTime().getTime() / 1000;
                            } else if (spendTime.endsWith("Y")) {// P<数字>Y
                                int temp = (int) Util.parseLong(spendTime.substring(1,
                                        spendTime.length() - 1));
                                // Same pattern for years: "P1Y" moves the start one calendar year
                                // forward.
                                c.add(Calendar.YEAR, temp);
                                endtime = c.getTime().getTime() / 1000;
                            }

                            // If no branch matched, or the parsed amount left endtime at 0 or
                            // below, the event is given a one-hour length: start seconds plus
                            // 3600.
                            if (endtime <= 0) {
                                endtime = cursor.getLong(3) / 1000 + 3600L;
                            }

                            // Overwrites the "0" end time, so the day-splitting step below always
                            // sees a positive end for events that came with a duration.
                            data.setEnd_time(String.valueOf(endtime));
                        }
                        // The event itself is added before its rule is parsed, so a rule that
                        // fails to parse still leaves the first occurrence in the list.
                        lsit.add(data);
                        // The inner try keeps a malformed rrule from ending the whole read: a rule
                        // with only one part throws on arr[1] and is logged here, and the loop
                        // then continues with the next row.
                        try {
                            if (!TextUtils.isEmpty(rrule)) {
                                String[] arr = rrule.split(";");
                                int count = 0;
                                String freq_str = "";
                                String until_date = null;

                                // Expects FREQ as the first part of the rule, for example
                                // "FREQ=WEEKLY;COUNT=10" gives freq_str "WEEKLY" and arr[1]
                                // "COUNT=10".
                                freq_str = arr[0].replace("FREQ=", "");

                                if (arr[1].contains("UNTIL=")) { // UNTIL=20181215T155959Z
                                    // Characters 6 to 13 of "UNTIL=..." are the eight date digits
                                    // that follow the prefix; the time part after them is dropped.
                                    until_date = arr[1].substring(6, 14);

                                } else if (arr[1].contains("COUNT=")) {// COUNT=10
                                    // "COUNT=" is six characters long, so the rest of the part is
                                    // the number; "COUNT=10" gives 10.
                                    count = Integer.parseInt(arr[1].substring(6, arr[1].length()));
                                }
                                // setRrule appends the generated repeats to the same list and
                                // returns it, so this assignment keeps lsit pointing at that one
                                // list.
                                lsit = setRrule(lsit, data, freq_str, until_date, count);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Splits the flat list into days: each pass looks at one 86400-second day starting
            // from start_time_t and keeps the events that overlap it.
            if (lsit.size() > 0) {
                // tomorrow holds the start of the next day to visit, in seconds; the loop stops
                // once it reaches end_time_t converted to seconds.
                long tomorrow = start_time_t / 1000;
                while (tomorrow < end_time_t / 1000) {
                    ArrayList<NewScheduleData> schedule_list = new ArrayList<NewScheduleData>();

                    // today is the first second of the current day and tomor its last second,
                    // today + 86399; for today = 1000 the day covers 1000 to 87399.
                    long today = tomorrow;
                    tomorrow += 86400L;
                    Long tomor = tomorrow - 1;
                    for (NewScheduleData data : lsit) {
                        if (data == null) {
                            continue;
                        }

                        // Each day works on its own clone, because the steps below clip start and
                        // end times to the day and that must not change the entry used for later
                        // days.
                        NewScheduleData data2 = data.clone();

                        // All-day events have both ends passed through DateUtil.getCurDayStart,
                        // converting seconds to milliseconds and back.
                        if (data2.getIs_all_day() == 1) {
                            data2.setStart_time(String.valueOf(DateUtil.getCurDayStart(Long
                                    .parseLong(data2.getStart_time()) * 1000) / 1000));
                            data2.setEnd_time(String.valueOf(DateUtil.getCurDayStart(Long
                                    .parseLong(data2.getEnd_time()) * 1000) / 1000));
                        }

                        // The display range is built from the event's full times before any
                        // clipping to the current day.
                        data2.setShow_time(DateUtil.getTimeFormat6(Long
                                .parseLong(data2.getStart_time()) * 1000)
                                + " - "
                                + DateUtil.getTimeFormat6(Long.parseLong(data2.getEnd_time()) * 1000));

                        // Fixed flags for entries shown from the phone: shared-with-me 1, relation
                        // "1", not public, and fromPhone true.
                        data2.setIsShareMe(1);

                        data2.setRelation("1");

                        data2.setIs_public("0");

                        data2.setFromPhone(true);

                        // The event overlaps the day when it ends after the day's first second and
                        // starts before its last one; events touching the day only at an edge are
                        // left out.
                        if (today < Long.parseLong(data2.getEnd_time())
                                && tomor > Long.parseLong(data2.getStart_time())) {

                            // Event covers the whole day: it is shown as all-day and its times are
                            // clipped to exactly today..tomor.
                            if (today >= Long.parseLong(data2.getStart_time())
                                    && tomor <= Long.parseLong(data2.getEnd_time())) {
                                // 当日的话
                                data2.setIs_all_day(1);
                                // 记录日程在当日的开始结束时间到本地
                                data2.setStart_time(String.valueOf(today));
                                // For an event running from 100 seconds before today to 100
                                // seconds after tomor, the stored range becomes today to today +
                                // 86399.
                                data2.setEnd_time(String.valueOf(tomor));
                                schedule_list.add(data2);
                            } else if (today >= Long.parseLong(data2.getStart_time())
                                    && tomor >= Long.parseLong(data2.getEnd_time())) {

                                // Event started on an earlier day and ends within this one: the
                                // display starts at the day's start and ends at the event's end,
                                // and only the stored start is moved to today.
                                data2.setShow_start_time(DateUtil
                                        .getTimeFormat5((today) * 1000));
                                data2.setShow_end_time(DateUtil.getTimeFormat5(Long
                                        .parseLong(data2.getEnd_time()) * 1000));

                                // 记录日程在当日的开始结束时间到本地
                                data2.setStart_time(String.valueOf(today));
                                schedule_list.add(data2);
                            } else if (today <= Long.parseLong(data2.getStart_time())
                                    && tomor <= Long.parseLong(data2.getEnd_time())) {
                                // Event starts within this day and runs past it: the display runs
                                // from the event's start to the day's last second, and only the
                                // stored end is clipped.
                                data2.setShow_start_time(DateUtil.getTimeFormat5(Long
                                        .parseLong(data2.getStart_time()) * 1000));
                                data2.setShow_end_time(DateUtil.getTimeFormat5((tomor) * 1000));

                                // 记录日程在当日的开始结束时间到本地
                                data2.setEnd_time(String.valueOf(tomor));
                                schedule_list.add(data2);
                            } else if (today <= Long.parseLong(data2.getStart_time())
                                    && tomor >= Long.parseLong(data2.getEnd_time())) {
                                // Event lies inside this day: for a start of today + 36000 and an
                                // end of today + 43200 neither time is changed and both are shown
                                // as they are.
                                data2.setShow_start_time(DateUtil.getTimeFormat5(Long
                                        .parseLong(data2.getStart_time()) * 1000));
                                data2.setShow_end_time(DateUtil.getTimeFormat5(Long
                                        .parseLong(data2.getEnd_time()) * 1000));
                                schedule_list.add(data2);
                            }
                        }
                    }
                    // Only days with at least one event get a key in the map.
                    if (schedule_list.size() > 0) {
                        schedule.put(today, schedule_list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An exception anywhere in the read or split is logged, and the map is returned holding
        // the days finished before it.
        return schedule;
    }

    private static void setRemindTime(NewScheduleData scheduleData) {
        // Uses the event _id stored in objTypeId to look up the reminder minutes; 0 comes back
        // when there is no alert reminder or the lookup fails.
        int time = queryRemindTime(scheduleData.getObjTypeId());
        // All-day and timed events keep their reminder in different fields of NewScheduleData.
        if (scheduleData.getIs_all_day() == 1) {
            // queryRemindTime返回的值就是分钟
            if (time == 0) {
                scheduleData.setAll_day_remind_time(time);
            }
        } else {
            scheduleData.setRemindTime(time);
        }
    }

    // 查询日程对应的提醒信息

    private static int queryRemindTime(int sid) {
        // Stays 0 when no reminder row matches or the query throws.
        int minutes = 0;
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "event_id", "minutes" };
            // method = 1 limits the match to alert-type reminders of this event.
            String whereString = "((" + "event_id" + "=" + sid + ")" + " AND (" + "method" + "="
                    + "1" + "))";
            // Uses the application context, not a caller's, because this helper takes only the
            // event id.
            cursor = ESNBaseApplication.getContext().getContentResolver()
                    .query(Uri.parse(remindUrl), projection, whereString, null, null);

            // If an event has several alert reminders, the last row read wins.
            while (cursor.moveToNext()) {
                minutes = cursor.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minutes;
    }

    // 添加重复日程的数据

    private static ArrayList<NewScheduleData> setRrule(ArrayList<NewScheduleData> list,
            NewScheduleData scheduleData, String rrule, String until, int count) {
        // Only the COUNT form of each frequency produces copies; with an UNTIL date and no count,
        // nothing is added.
        if (DAILY.equals(rrule)) {// DAILY COUNT=10 UNTIL=
            // The original event is already in the list as the first occurrence, so count - 1
            // copies are added; COUNT=1 or lower adds none.
            if (count > 0) {
                NewScheduleData data = scheduleData.clone();
                // Each pass shifts the working copy by one more day and adds a fresh clone of it;
                // for COUNT=3 starting at s, copies start at s + 86400 and s + 172800.
                for (int i = 0; i < count - 1; i++) {
                    data.setStart_time(String.valueOf(Long.parseLong(data.getStart_time()) + 86400));
                    data.setEnd_time(String.valueOf(Long.parseLong(data.getEnd_time()) + 86400));
                    // Cloning on add keeps each list entry separate from the working copy, which
                    // is changed again on the next pass.
                    list.add(data.clone());
                }
            } else if (!TextUtils.isEmpty(until)) {
            }
        } else if (WEEKLY.equals(rrule)) {// WEEKLY COUNT=10 UNTIL=
            if (count > 0) {
                NewScheduleData data = scheduleData.clone();
                for (int i = 0; i < count - 1; i++) {
                    data.setStart_time(String.valueOf(Long.parseLong(data.getStart_time()) + 604800));
                    data.setEnd_time(String.valueOf(Long.parseLong(data.getEnd_time()) + 604800));
                    list.add(data.clone());
                }
            } else if (!TextUtils.isEmpty(until)) {
            }
        } else if (MONTHLY.equals(rrule)) {// MONTHLY COUNT=10 UNTIL=
            // Months differ in length, so start and end each get their own Calendar instead of a
            // fixed number of seconds.
            if (count > 0) {
                NewScheduleData data = scheduleData.clone();
                // Times are stored as seconds strings, so they are multiplied by 1000 to build the
                // Date.
                Date datetime = new Date(Long.parseLong(data.getStart_time()) * 1000L);
                Calendar c = Calendar.getInstance();
                c.setTime(datetime);

                Date datetime2 = new Date(Long.parseLong(data.getEnd_time()) * 1000L);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(datetime2);
                // Both calendars move one month per pass, keeping the event's length in calendar
                // terms; when a day such as the 31st does not exist in the target month, Calendar
                // moves it to the month's last day, and later additions start from that day.
                for (int i = 0; i < count - 1; i++) {
                    c.add(Calendar.MONTH, 1);// 开始时间按月递增
                    data.setStart_time(String.valueOf(c.getTime().getTime() / 1000));
                    // 结束时间按月递增
                    c2.add(Calendar.MONTH, 1);
                    data.setEnd_time(String.valueOf(c2.getTime().getTime() / 1000));
                    list.add(data.clone());
                }
            } else if (!TextUtils.isEmpty(until)) {

            }
        } else if (YEARLY.equals(rrule)) {
            // Same scheme as monthly with one year per step; COUNT=4 adds three yearly copies
            // after the original.
            if (count > 0) {
                NewScheduleData data = scheduleData.clone();
                Date datetime = new Date(Long.parseLong(data.getStart_time()) * 1000L);
                Calendar c = Calendar.getInstance();
                c.setTime(datetime);

                Date datetime2 = new Date(Long.parseLong(data.getEnd_time()) * 1000L);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(datetime2);
                for (int i = 0; i < count - 1; i++) {
                    c.add(Calendar.YEAR, 1);// 开始时间按年递增
                    data.setStart_time(String.valueOf(c.getTime().getTime() / 1000));
                    // 结束时间按年递增
                    c2.add(Calendar.YEAR, 1);
                    data.setEnd_time(String.valueOf(c2.getTime().getTime() / 1000));
                    list.add(data.clone());
                }
            } else if (!TextUtils.isEmpty(until)) {

            }
        }
        // Returns the list it was given, with the copies appended.
        return list;
    }

    // 日程是否已经添加给手机
    public static Boolean hasSchedule(Context context, int original_id) {
        // Boxed Boolean, but every path returns false or true and never null.
        Boolean hasSchedule = false;
        // 兼容6.0权限问题
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "_id", "calendar_id", "title", "dtstart", "dtend",
                    "description", "eventLocation", "duration", "allDay", "rrule",
                    "rdate", "original_sync_id" };
            // Matches on original_id, the column the writing methods fill with the app's schedule
            // id.
            String selection = "(original_id=" + original_id + ")";

            cursor = context.getContentResolver().query(Uri.parse(url), projection, selection,
                    null, null);

            // Any matching row counts as present; a failing query falls to the catch and leaves
            // false.
            if (null != cursor && cursor.getCount() > 0) {

                hasSchedule = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasSchedule;
    }

    // 删除日历中所有还未过期的日程

    public static void delAllSchedule(Context context) {
        // 兼容6.0权限问题
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns only when both read and write calendar permissions are missing.
            return;
        }
        Cursor cursor = null;

        try {
            String[] projection = new String[] { "_id", "calendar_id", "title", "dtstart", "dtend",
                    "description", "eventLocation", "duration", "allDay", "rrule", "rdate",
                    "original_sync_id", "original_id" };
            // Only events whose start is now or later, compared in milliseconds, are considered.
            String whereString = "(" + "dtstart" + ">=" + System.currentTimeMillis() + ")";
            cursor = context.getContentResolver().query(Uri.parse(url), projection, whereString,
                    null, null);

            if (cursor != null) {

                while (cursor.moveToNext()) {
                    // Only rows carrying the marker, that is, events inserted by this class, are
                    // removed; column 12 is original_id, which delSchedule matches on.
                    if (TextUtils.equals("210001", cursor.getString(11))) {
                        // 当前日程的sid
                        int sid = cursor.getInt(12);
                        // 根据sid删除日程
                        delSchedule(context, sid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 往手机中写日程，
     *
     * @param lists
     */
    public static void writeScheduleToPhone(final ArrayList<NewScheduleData> lists) {
        // All work runs on the shared pool, so the caller returns at once and sees no result or
        // error from the writes.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Context context = ESNBaseApplication.getContext();
                // A null or empty list ends the task before any permission check or query.
                if (null == lists || lists.size() <= 0) {
                    return;
                }
                // 兼容6.0权限问题
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String calendarId = "";
                Cursor userCursor = null;
                // 查询手机中是否有用户,并获取calendar_id
                try {

                    // Needs at least one calendar on the device; without one the task ends and
                    // nothing is written.
                    userCursor = context.getContentResolver().query(
                            CalendarContract.Calendars.CONTENT_URI, new String[] { "_id" }, null,
                            null, null);
                    if (userCursor == null || userCursor.getCount() <= 0) {
                        return;
                    }

                    // Always takes the first calendar row returned, with no sort order given, as
                    // the target for every inserted event.
                    userCursor.moveToFirst();

                    calendarId = userCursor.getString(userCursor.getColumnIndex("_id"));

                } finally {

                    if (userCursor != null) {
                        userCursor.close();
                    }

                }

                // Events are written one by one; an exception in one insert ends the task and the
                // rest of the list is not written.
                for (NewScheduleData da : lists) {

                    // Skips schedules already written, found through original_id, so calling this
                    // again with the same list does not add duplicates.
                    boolean isAdd = CalenderUtil.hasSchedule(context, da.getId());

                    if (isAdd) {
                        continue;
                    }
                    // 添加

                    ContentValues event = new ContentValues();
                    // Only title, location and times are copied from the schedule; its content is
                    // not written here.
                    event.put("title", da.getTitle());
                    event.put("calendar_id", calendarId);
                    event.put("eventLocation", da.getAddr());

                    // 如果时间戳是以秒为单位，就转为毫秒
                    long start_time = Long.parseLong(da.getStart_time());
                    // A ten-digit value is treated as seconds and multiplied by 1000; a
                    // thirteen-digit value is already milliseconds and passes unchanged.
                    if (da.getStart_time().length() == 10) {
                        start_time = Long.parseLong(da.getStart_time()) * 1000;
                    }

                    long end_time = Long.parseLong(da.getEnd_time());
                    if (da.getStart_time().length() == 10) {
                        end_time = Long.parseLong(da.getEnd_time()) * 1000;
                    }
                    // 需要修改为毫秒值
                    event.put("dtstart", start_time);
                    event.put("dtend", end_time);

                    // hasAlarm is written as 0 even though a reminder row is added for the event
                    // below.
                    event.put("hasAlarm", 0);
                    event.put("eventTimezone", TimeZone.getDefault().getID());
                    // Stores the app's id so hasSchedule, insertOrUpdateSchedule and delSchedule
                    // can find this row again.
                    event.put("original_id", da.getId());
                    // 标记
                    event.put("original_sync_id", "210001");
                    // The marker is written here too, alongside original_sync_id, which the
                    // reading methods check.
                    event.put("hasExtendedProperties", "210001");

                    // 添加事件
                    Uri newEvent = context.getContentResolver().insert(Events.CONTENT_URI, event);
                    // 需要当前日程的ID，用来添加提醒
                    String eventId = newEvent.getLastPathSegment();

                    // 添加事件提醒

                    ContentValues values = new ContentValues();
                    // The new event's id is the last segment of the URI returned by insert; 0 is
                    // the fallback given to StringUtil.parseLong.
                    values.put("event_id", StringUtil.parseLong(eventId, 0L));
                    // 提前60分钟有提醒
                    values.put("minutes", 60);
                    // An alert reminder 60 minutes before the start is added for every inserted
                    // event.
                    values.put("method", CalendarContract.Reminders.METHOD_ALERT);

                    // The reminder goes in as a separate row, so the event is already saved by the
                    // time this insert runs.
                    context.getContentResolver().insert(Reminders.CONTENT_URI, values);

                }
            }
        });

    }

    /**
     * 往日历中插入日程
     *
     * @param lists
     */
    public static void insertSchedule(final List<ScheduleMessage> lists) {

        // Same flow as writeScheduleToPhone, but for ScheduleMessage items and with no existence
        // check, so each call inserts every item again.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Context context = ESNBaseApplication.getContext();

                if (null == lists || lists.size() <= 0) {
                    return;
                }
                // 兼容6.0权限问题
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String calendarId = "";
                Cursor userCursor = null;
                // 查询手机中是否有用户,并获取calendar_id
                try {

                    userCursor = context.getContentResolver().query(
                            CalendarContract.Calendars.CONTENT_URI, new String[] { "_id" }, null,
                            null, null);
                    if (userCursor == null || userCursor.getCount() <= 0) {
                        return;
                    }

                    userCursor.moveToFirst();

                    calendarId = userCursor.getString(userCursor.getColumnIndex("_id"));

                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }
                // Each message becomes one event plus one 60-minute alert reminder; no location or
                // description is written for these.
                for (ScheduleMessage da : lists) {

                    // 添加

                    ContentValues event = new ContentValues();
                    event.put("title", da.getTitle());
                    event.put("calendar_id", calendarId);

                    // 如果时间戳是以秒为单位，就转为毫秒
                    long start_time = Long.parseLong(da.getStarttime());
                    // Start and end are checked separately here, each by the length of its own
                    // string, so one can be given in seconds and the other in milliseconds.
                    if (da.getStarttime().length() == 10) {
                        start_time = Long.parseLong(da.getStarttime()) * 1000;
                    }

                    // A thirteen-digit millisecond end passes unchanged; a ten-digit seconds end
                    // is multiplied by 1000.
                    long end_time = Long.parseLong(da.getEndtime());
                    if (da.getEndtime().length() == 10) {
                        end_time = Long.parseLong(da.getEndtime()) * 1000;
                    }
                    // 需要修改为毫秒值
                    event.put("dtstart", start_time);
                    event.put("dtend", end_time);

                    event.put("hasAlarm", 0);
                    event.put("eventTimezone", TimeZone.getDefault().getID());
                    // The sid is stored as original_id, which delSchedule later matches.
                    event.put("original_id", da.getSid());
                    // 标记
                    event.put("original_sync_id", "210001");
                    event.put("hasExtendedProperties", "210001");
                    // 添加事件
                    Uri newEvent = context.getContentResolver().insert(Events.CONTENT_URI, event);
                    // 需要当前日程的ID，用来添加提醒
                    String eventId = newEvent.getLastPathSegment();

                    // 添加事件提醒
                    ContentValues values = new ContentValues();
                    // Links the reminder to the event just inserted through the id parsed from the
                    // returned URI.
                    values.put("event_id", StringUtil.parseLong(eventId, 0L));
                    // 提前60分钟有提醒
                    values.put("minutes", 60);
                    values.put("method", CalendarContract.Reminders.METHOD_ALERT);
                    context.getContentResolver().insert(Reminders.CONTENT_URI, values);

                }
            }
        });
    }

    /**
     * 往日历中插入单个日程，并添加提醒。
     *
     * @param scheduleMessage
     */
    public static void insertSchedule(final ScheduleMessage scheduleMessage) {

        // Single-item form of insertSchedule: the same steps for one message, on the shared pool.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // A null message ends the task before the permission check.
                if (scheduleMessage == null) {
                    return;
                }
                Context context = ESNBaseApplication.getContext();
                // 兼容6.0权限问题
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String calendarId = "";
                Cursor userCursor = null;
                // 查询手机中是否有用户,并获取calendar_id
                try {

                    userCursor = context.getContentResolver().query(
                            CalendarContract.Calendars.CONTENT_URI, new String[] { "_id" }, null,
                            null, null);
                    if (userCursor == null || userCursor.getCount() <= 0) {
                        return;
                    }

                    userCursor.moveToFirst();

                    calendarId = userCursor.getString(userCursor.getColumnIndex("_id"));

                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }

                }

                // 添加

                ContentValues event = new ContentValues();
                // No existence check is made, so calling this twice for the same message inserts
                // two events.
                event.put("title", scheduleMessage.getTitle());
                event.put("calendar_id", calendarId);

                // 如果时间戳是以秒为单位，就转为毫秒
                long start_time = Long.parseLong(scheduleMessage.getStarttime());
                if (scheduleMessage.getStarttime().length() == 10) {
                    start_time = Long.parseLong(scheduleMessage.getStarttime()) * 1000;
                }

                long end_time = Long.parseLong(scheduleMessage.getEndtime());
                if (scheduleMessage.getEndtime().length() == 10) {
                    end_time = Long.parseLong(scheduleMessage.getEndtime()) * 1000;
                }
                // 需要修改为毫秒值
                event.put("dtstart", start_time);
                event.put("dtend", end_time);

                event.put("hasAlarm", 0);
                event.put("eventTimezone", TimeZone.getDefault().getID());
                // Lets delSchedule remove this event later by the message's sid.
                event.put("original_id", scheduleMessage.getSid());
                // 标记
                event.put("original_sync_id", "210001");
                event.put("hasExtendedProperties", "210001");
                // 添加事件
                Uri newEvent = context.getContentResolver().insert(Events.CONTENT_URI, event);
                // 需要当前日程的ID，用来添加提醒
                String eventId = newEvent.getLastPathSegment();

                // 添加事件提醒
                ContentValues values = new ContentValues();
                values.put("event_id", StringUtil.parseLong(eventId, 0L));
                // 提前60分钟有提醒
                values.put("minutes", 60);
                values.put("method", CalendarContract.Reminders.METHOD_ALERT);
                context.getContentResolver().insert(Reminders.CONTENT_URI, values);

            }
        });
    }

    /**
     * Writes the schedule into the calendar on the shared pool, updating the rows that already
     * carry its id in original_id or inserting a new event with a reminder when none exists.
     */
    public static void insertOrUpdateSchedule(final NewScheduleData scheduleData) {

        // The content values are built once and used by the update path, the insert path and the
        // fallback insert in the catch.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                Context context = ESNBaseApplication.getContext();

                if (scheduleData == null) {
                    return;
                }
                // 兼容6.0权限问题
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                String calendarId = "";
                Cursor userCursor = null;
                // 查询手机中是否有用户,并获取calendar_id
                try {

                    userCursor = context.getContentResolver().query(
                            CalendarContract.Calendars.CONTENT_URI, new String[] { "_id" }, null,
                            null, null);
                    if (userCursor == null || userCursor.getCount() <= 0) {
                        return;
                    }

                    userCursor.moveToFirst();

                    calendarId = userCursor.getString(userCursor.getColumnIndex("_id"));

                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }

                }
                Cursor eventCursor = null;
                // 添加
                ContentValues event = new ContentValues();
                event.put("title", scheduleData.getTitle());
                event.put("calendar_id", calendarId);

                event.put("eventLocation", scheduleData.getAddr());
                // 如果时间戳是以秒为单位，就转为毫秒
                long start_time = Long.parseLong(scheduleData.getStart_time());
                // Ten-digit start values are treated as seconds and turned into milliseconds.
                if (scheduleData.getStart_time().length() == 10) {
                    start_time = Long.parseLong(scheduleData.getStart_time()) * 1000;
                }

                long end_time = Long.parseLong(scheduleData.getEnd_time());
                if (scheduleData.getStart_time().length() == 10) {
                    end_time = Long.parseLong(scheduleData.getEnd_time()) * 1000;
                }
                // 需要修改为毫秒值
                event.put("dtstart", start_time);
                event.put("dtend", end_time);
                // Unlike the other writers, this one also writes the schedule content as the event
                // description.
                event.put("description", scheduleData.getContent());
                event.put("hasAlarm", 0);
                event.put("eventTimezone", TimeZone.getDefault().getID());
                // 标记
                event.put("original_sync_id", "210001");
                event.put("hasExtendedProperties", "210001");
                try {
                    // Looks for existing rows by original_id with a bound argument instead of
                    // pasting the value into the selection.
                    eventCursor = context.getContentResolver().query(Events.CONTENT_URI, null,
                            "original_id" + " =? ",
                            new String[] { String.valueOf(scheduleData.getId()) }, null);

                    if (eventCursor != null && eventCursor.getCount() > 0) {
                        // The update changes every row matching original_id; original_id is not in
                        // the values yet, and no new reminder is added, so existing reminders
                        // remain as they were.
                        context.getContentResolver().update(Events.CONTENT_URI, event,
                                "original_id" + " =? ",
                                new String[] { String.valueOf(scheduleData.getId()) });

                    } else {
                        // original_id is added only on the insert paths, since the update path
                        // already selects rows by it.
                        event.put("original_id", scheduleData.getId());
                        // 添加事件
                        Uri newEvent = context.getContentResolver()
                                .insert(Events.CONTENT_URI, event);
                        // 需要当前日程的ID，用来添加提醒
                        String eventId = newEvent.getLastPathSegment();

                        // 添加事件提醒
                        ContentValues values = new ContentValues();
                        // The reminder is tied to the new event id taken from the returned URI,
                        // with 0 as the parse fallback.
                        values.put("event_id", StringUtil.parseLong(eventId, 0L));
                        // 提前60分钟有提醒
                        values.put("minutes", 60);
                        values.put("method", CalendarContract.Reminders.METHOD_ALERT);

                        context.getContentResolver().insert(Reminders.CONTENT_URI, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the lookup or update throws, the schedule is inserted as a new event with
                    // a reminder instead.
                    event.put("original_id", scheduleData.getId());
                    // 添加事件
                    Uri newEvent = context.getContentResolver().insert(Events.CONTENT_URI, event);
                    // 需要当前日程的ID，用来添加提醒
                    String eventId = newEvent.getLastPathSegment();

                    // 添加事件提醒
                    ContentValues values = new ContentValues();
                    values.put("event_id", StringUtil.parseLong(eventId, 0L));
                    // 提前60分钟有提醒
                    values.put("minutes", 60);
                    values.put("method", CalendarContract.Reminders.METHOD_ALERT);

                    context.getContentResolver().insert(Reminders.CONTENT_URI, values);
                } finally {
                    // The lookup cursor is closed whichever path ran.
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                }

            }
        });

    }

    /**
     * 根据日程Id，删除日程
     *
     * @param context
     * @param sid
     */
    public static void delSchedule(Context context, long sid) {

        // 兼容6.0权限问题
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Returns only when both read and write calendar permissions are missing; the deletes
            // run on the caller's thread.
            return;
        }
        try {
            // Removes events the app wrote for this schedule, matched through original_id as
            // delAllSchedule and the writers use it.
            context.getContentResolver().delete(Events.CONTENT_URI, "original_id" + " =?",
                    new String[] { String.valueOf(sid) });
            // Also removes an event whose own row _id equals sid, but only if it carries the
            // marker, so events the app did not write are not touched by this match.
            context.getContentResolver().delete(Events.CONTENT_URI,
                    "_id" + " =? AND " + "original_sync_id" + " =?",
                    new String[] { String.valueOf(sid), "210001" });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
