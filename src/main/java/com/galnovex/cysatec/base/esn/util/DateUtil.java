/*
 * Formats timestamps with SimpleDateFormat and computes midnights and same-day checks with
 * Calendar, all in the default time zone and locale. Every call builds its own SimpleDateFormat or
 * Calendar, so no formatter is shared between threads. Day comparisons use Calendar fields rather
 * than subtracting timestamps, so days of 23 or 25 hours around daylight saving changes still
 * compare correctly.
 */
package com.galnovex.cysatec.base.esn.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers on millisecond timestamps in the device's time zone. Months are 1-based
 * (January = 1) in {@link #getMonth()} and {@link #getDateStamp(int, int, int)}.
 */
public class DateUtil {

    /** "HH:mm", e.g. "09:05". */
    private static final String TIME_FORMAT_5 = "HH:mm";
    /** "MM-dd HH:mm", e.g. "03-14 09:05". */
    private static final String TIME_FORMAT_6 = "MM-dd HH:mm";
    /** "yyyyMMddHHmmss", e.g. "20240314090500"; safe as a file or folder name. */
    private static final String TIME_FORMAT_7 = "yyyyMMddHHmmss";
    /** "yyyy-MM-dd HH:mm", e.g. "2024-03-14 09:05". */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
    /** "MM-dd", e.g. "03-14". */
    private static final String DATE_FORMAT_3 = "MM-dd";
    /** "yyyy-MM-dd", e.g. "2024-03-14". */
    private static final String DATE_FORMAT_5 = "yyyy-MM-dd";

    private DateUtil() {
    }

    private static String format(String pattern, long time) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe.
        // Locale.getDefault can change the digits in some locales.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String getTimeFormat(long time) {
        return format(TIME_FORMAT, time);
    }

    /** "HH:mm". */
    public static String getTimeFormat5(long time) {
        return format(TIME_FORMAT_5, time);
    }

    /** "MM-dd HH:mm". */
    public static String getTimeFormat6(long time) {
        return format(TIME_FORMAT_6, time);
    }

    /** "yyyyMMddHHmmss". */
    public static String getTimeFormat7(long time) {
        return format(TIME_FORMAT_7, time);
    }

    /** "MM-dd", used for dates of the current year. */
    public static String getDateFormat3(long time) {
        return format(DATE_FORMAT_3, time);
    }

    /** "yyyy-MM-dd". */
    public static String getDateFormat5(long time) {
        return format(DATE_FORMAT_5, time);
    }

    /** The date as a millisecond timestamp; 0 for null. */
    public static long getTimeStamp(Date date) {
        return date == null ? 0L : date.getTime();
    }

    /**
     * Milliseconds at 00:00 of the given day. month is 1-based; a day past the month's end rolls
     * over, e.g. (2024, 1, 32) is February 1st.
     */
    public static long getDateStamp(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Lenient mode lets out-of-range days and months roll over instead of throwing.
        c.setLenient(true);
        // clear() resets every field, including ones the set call below does not touch, so the
        // result does not depend on the current time.
        c.clear();
        // Calendar months are 0-based, hence month - 1: (2024, 3, 14) sets MARCH.
        c.set(year, month - 1, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Current month, 1-based. */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so March reads 2 and this returns 3.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Current day of the month. */
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Milliseconds at 00:00 of the day that contains time. */
    public static long getCurDayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // HOUR_OF_DAY is used rather than HOUR so that afternoon times also drop to midnight and
        // not to noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // For example, 14 March 15:30 local becomes 14 March 00:00 local.
        return c.getTimeInMillis();
    }

    /**
     * Milliseconds since the epoch (UTC based, as calendar providers store them) at 00:00 today
     * in the device's time zone.
     */
    public static long getUTCToDay() {
        // The epoch value itself is the same in every time zone; only the midnight it lands on is
        // local.
        return getCurDayStart(System.currentTimeMillis());
    }

    public static boolean isToday(long time) {
        return isSameData(time, System.currentTimeMillis());
    }

    public static boolean isCurrentYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == getYear();
    }

    /** True when both timestamps fall on the same calendar day. */
    public static boolean isSameData(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both fields must match, because DAY_OF_YEAR alone would treat 14 March of two different
        // years as the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
