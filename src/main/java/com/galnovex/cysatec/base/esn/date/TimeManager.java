/*
 * Converts between epoch timestamps and formatted date strings, and reports the default time
 * zone's short and long names, all using the default locale and time zone.
 */
package com.galnovex.cysatec.base.esn.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeManager {
    public TimeManager()
    {

    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }


    /**
     * The time argument is in milliseconds since the epoch; a new SimpleDateFormat is built on
     * every call, so no formatter instance is shared between callers.
     */
    public static String getDateTimeStringByMillisSeconds(long time, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        return format.format(time);
    }

    public static String getDateTimeStringBySeconds(long time, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
        // Seconds are scaled to milliseconds before formatting, e.g. 1700000 becomes 1700000000.
        return format.format(time * 1000);
    }

    //获取当前时区(GMT)
    public static String getCurrentShortTimeZone() {
        return TimeZone.getDefault().getDisplayName(false,TimeZone.SHORT);
    }

    //获取当前时区(GMT+08:00)
    public static String getCurrentLongTimeZone() {
        return TimeZone.getDefault().getDisplayName(false,TimeZone.LONG);
    }

    /**
     * Parses dateTime with the given pattern in the default zone and returns epoch milliseconds;
     * an unparsable string yields 0 because the ParseException is swallowed.
     */
    public static long getTimeStamp(String dateTime, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr,Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        long tempTime = 0;

        try {
            tempTime = format.parse(dateTime).getTime();
        } catch (ParseException e) {
        }

        return tempTime;
    }
}
