/*
 * Turns timestamps and date strings into short relative labels such as a count of seconds, minutes
 * or hours ago, today plus a time, or a plain date. The labels are chosen by the gap in
 * milliseconds between the given time and the current clock. The format methods measure that gap
 * and walk a ladder of thresholds built from the minute, hour and day constants. Below a threshold
 * they append a unit suffix taken from the application's string resources; past the last one they
 * fall back to a SimpleDateFormat or DateUtil date. The static suffix fields are read through
 * ESNBaseApplication when the class loads, so the application instance must exist before this
 * class is first used.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：用来显示友好的时间格式输出结果。
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60 * 1000;

	private static final long ONE_HOUR = 60 * ONE_MINUTE;

	private static final long ONE_DAY = 24 * ONE_HOUR;

	private static final long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * The suffix fields are not final because format, formatOnday, formatFeed and formatVote
	 * reassign some of them from the same resources just before appending.
	 */
	private static String ONE_SECOND_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.miao_qian);

	private static String ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.fen_qian);

	private static String ONE_HOUR_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.xiaoshi_qian);

	private static String ONE_DAY_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.tian_qian);

	private static String ONE_MONTH_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.yue_qian);

	private static String ONE_YEAR_AGO = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.nian_qian);

	private static String TODAY = ESNBaseApplication.getInstance()
			.getApplicationContext().getString(R.string.jintian);

	public static void main(String[] args) throws ParseException {
		Date from = new SimpleDateFormat("yyyy-MM-dd HH:m:s", Locale.getDefault()).parse("2013-11-11 18:35:35");
		System.out.println(1423297477);
	}

	/**
	 * @return 把时间转成时间戳，解析失败返回0
	 */
	public static Long timeToLong(String time) {
		// Null or empty input returns 0 without trying to parse.
		if(TextUtils.isEmpty(time))
			return 0l;
		// The single-letter m and s fields accept minutes and seconds with or without a leading
		// zero, so both "18:05:07" and "18:5:7" parse. A parse failure is printed and also yields
		// 0.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s", Locale.getDefault());
		Date date = null;
		try {
            date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date != null ? date.getTime() : 0l;
	}

	/**
	 * @param date 时间戳，10位的按秒处理
	 * @return 一分钟内返回刚刚或N秒前，一小时内返回N分钟前，今天12小时内返回今天加时间，其余返回日期
	 */
	public static String format(long date) {

		// convert seconds to milliseconds
		if (String.valueOf(date).length() == 10) {
			// A seconds-based epoch value for current dates has ten digits, for example 1500000000
			// becomes 1500000000000. A 13-digit millisecond value passes through unchanged.
			date = date * 1000;
		}

		Date oldTime = new Date(date);
		// The gap is now minus the timestamp, so a future time gives a negative gap. That is below
		// every threshold and ends in the first branch.
		long r = new Date().getTime() - oldTime.getTime();
		if (r < ONE_MINUTE) {
			long second = toSeconds(r);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.miao_qian);

			// Gaps up to 1999 ms truncate to at most 1 second and give the just_now string. For
			// example r = 45,000 gives 45 followed by R.string.miao_qian.
			if (second <= 1) {
				return ESNBaseApplication.getInstance()
						.getApplicationContext().getString(R.string.just_now);
			} else if (second > 1) {
				return second + ONE_SECOND_AGO;
			}
		}
		if (r < ONE_HOUR) {
			long minute = toMinutes(r);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.fen_qian);

			// Gaps from 60,000 to 119,999 ms give minute 1 and use the separate one_fen_qian
			// resource after a literal "1". For example r = 150,000 gives minute 2 and "2" plus
			// fen_qian.
			if (minute <= 1)
				return "1"
						+ ESNBaseApplication
								.getInstance()
								.getApplicationContext()
								.getString(R.string.one_fen_qian);
			else if (minute > 1) {
				return minute + ONE_MINUTE_AGO;
			}
		}

		// Reached only for gaps of at least one hour. The time-of-day form needs both
		// DateUtil.isToday and a gap under 12 hours, so an entry from 13 hours earlier on the same
		// day falls through to the date formats.
		if (DateUtil.isToday(date) && r < 12 * ONE_HOUR) {
			TODAY = ESNBaseApplication.getInstance().getApplicationContext()
					.getString(R.string.jintian);
			return TODAY + DateUtil.getTimeFormat5(date);
		}

		// Older entries use DateUtil.getDateFormat3 within the current year and getDateFormat5
		// otherwise.
		if (DateUtil.isCurrentYear(date)) {
			return DateUtil.getDateFormat3(date);
		}

        return DateUtil.getDateFormat5(date);
	}

	/**
	 * Expects milliseconds; there is no ten-digit seconds check here, unlike format.
	 */
	public static String formatTime(long tl) {
		Date date = new Date(tl);
		SimpleDateFormat applyDateSdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return applyDateSdf.format(date);
	}

	/**
	 * Expects milliseconds. Any count that truncates to zero is shown as 1.
	 */
	public static String formatOnday(long tl) {
		Date date = new Date(tl);
		long r = new Date().getTime() - date.getTime();
		if (r < ONE_MINUTE) {
			long second = toSeconds(r);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.miao_qian);

			return (second <= 0 ? 1 : second) + ONE_SECOND_AGO;
		}
		// Multiplying by 0.75 makes this a floating-point comparison with a cut at 2,700,000 ms. A
		// 50-minute gap therefore skips to the hour branch, where toHours gives 0 and the label
		// shows 1.
		if (r < ONE_HOUR * 0.75) {
			long minute = toMinutes(r);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.fen_qian);

			return (minute <= 0 ? 1 : minute) + ONE_MINUTE_AGO;
		}
		// Gaps of two hours or more drop the relative label and show only yyyy/MM/dd.
		if (r < 2 * ONE_HOUR) {
			long hour = toHours(r);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.xiaoshi_qian);
			return (hour <= 0 ? 1 : hour) + ONE_HOUR_AGO;
		}

		SimpleDateFormat applyDateSdf = new SimpleDateFormat("yyyy/MM/dd",
				Locale.getDefault());
		return applyDateSdf.format(date);
	}

	/**
	 * 对Feed ，IM获取新的时间显示规则精确到小时，超过1天的返回原字符串
	 * 
	 * @throws ParseException
	 */
	public static String formatFeed(String dateStr) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		// The string must match yyyy-MM-dd HH:mm:ss; otherwise the ParseException reaches the
		// caller.
		Date date = sdf.parse(dateStr);

		long r = new Date().getTime() - date.getTime();
		if (r < ONE_MINUTE) {
			long second = toSeconds(r);
			ONE_SECOND_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.miao_qian);

			if (second <= 1) {
				return ESNBaseApplication.getInstance()
						.getApplicationContext().getString(R.string.just_now);
			} else if (second > 1) {
				return second + ONE_SECOND_AGO;
			}
		}
		if (r < ONE_HOUR * 0.75) {
			long minute = toMinutes(r);
			ONE_MINUTE_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.fen_qian);
			if (minute <= 1)
				return "1"
						+ ESNBaseApplication
								.getInstance()
								.getApplicationContext()
								.getString(R.string.one_fen_qian);
			else if (minute > 1) {
				return minute + ONE_MINUTE_AGO;
			}
		}
		// Between 45 minutes and one day the hour count is shown, at least 1. A day or more
		// returns the input string unchanged.
		if (r < ONE_DAY) {
			long hour = toHours(r);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.xiaoshi_qian);
			return (hour <= 0 ? 1 : hour) + ONE_HOUR_AGO;
		}

		return dateStr;
	}

	/**
	 * Takes milliseconds. The second and minute suffixes are used as last loaded, not reloaded
	 * here. The minute branch runs up to a full hour, unlike the 45-minute cut in formatFeed.
	 */
	public static String formatVote(long date) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long r = new Date().getTime() - date;
		if (r < ONE_MINUTE) {
			long second = toSeconds(r);
			return (second <= 0 ? 1 : second) + ONE_SECOND_AGO;
		}
		if (r < ONE_HOUR) {
			long minute = toMinutes(r);
			return (minute <= 0 ? 1 : minute) + ONE_MINUTE_AGO;
		}
		if (r < ONE_DAY) {
			long hour = toHours(r);
			ONE_HOUR_AGO = ESNBaseApplication.getInstance()
					.getApplicationContext().getString(R.string.xiaoshi_qian);
			return (hour <= 0 ? 1 : hour) + ONE_HOUR_AGO;
		}
		return sdf.format(new Date(date));
	}

	/**
	 * 根据当前时间戳转换显示格式
	 * 
	 * @param l
	 *            时间戳（秒）
	 * @return 格式化后的时间显示
	 */
	public static String formatTimeByCurrentTime(long l) {
		StringBuilder sb = new StringBuilder();
		long ct = new Date().getTime() / 1000;
		// The absolute value makes past and future seconds timestamps give the same text.
		long f = Math.abs(ct - l);

		// 月份
		long month = f / 2592000;
		// 2592000 is 30 × 86400, so a month here is a fixed 30 days. An exact count of 1 picks the
		// singular resource.
		if (month > 0) {
			sb.append("").append(month)
					.append(ESNBaseApplication.getContext().getString(
							month > 1 ? R.string.time_span_months
									: R.string.time_span_month));
		}
		// 天数
		long day = f % 2592000 / 86400;
		if (day > 0) {
			sb.append(day).append(
					ESNBaseApplication.getContext().getString(
							day > 1 ? R.string.time_span_days
									: R.string.time_span_day));
		}

		// 小时
		long hour = f % 86400 / 3600;
		if (hour > 0) {
			sb.append(hour).append(
					ESNBaseApplication.getContext().getString(
							hour > 1 ? R.string.time_span_hours
									: R.string.time_span_hour));
		}

		// 分钟
		long min = f % 3600 / 60;
		if (min > 0) {
			// Leftover seconds round the minute count up, only when at least one whole minute
			// remains. For example f = 90061 gives 1 day, 1 hour and 2 minutes. A gap under one
			// minute yields an empty string.
			long sec = f % 60;// 分钟上加1
			if (sec > 0)
				min += 1;

			sb.append(min).append(
					ESNBaseApplication.getContext().getString(
							min > 1 ? R.string.time_span_minutes
									: R.string.time_span_minute));
		}

		return sb.toString();

	}

	/**
	 * 根据当前时间戳转换显示格式
	 * 
	 * @param l
	 *            时间戳（秒）
	 * @return 格式化后的时间显示
	 */
	public static String formatTimeByCurrentTime2(long l) {
		StringBuilder sb = new StringBuilder();
		long ct = new Date().getTime() / 1000;
		// This variant has no month unit, so days are unbounded, and it uses one suffix per unit
		// without plurals. For example f = 3,000,000 gives 34 days, 17 hours and 20 minutes.
		long f = Math.abs(ct - l);

		// 天数
		long day = f / 86400;
		if (day > 0) {
			sb.append(day).append(
					ESNBaseApplication.getContext().getString(
							R.string.time_span_ds));
		}

		// 小时
		long hour = f % 86400 / 3600;
		if (hour > 0) {
			sb.append(hour).append(
					ESNBaseApplication.getContext().getString(
							R.string.time_span_hs));
		}

		// 分钟
		long min = f % 3600 / 60;
		if (min > 0) {
			long sec = f % 60;// 分钟上加1
			if (sec > 0)
				min += 1;

			sb.append(min).append(
					ESNBaseApplication.getContext().getString(
							R.string.time_span_ms));
		}

		return sb.toString();

	}

	/**
	 * Integer division truncates toward zero, so 59,999 ms is 59 seconds and 0 minutes. Negative
	 * gaps also truncate toward zero.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}

}
