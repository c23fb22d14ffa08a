/*
 * Turns second counts and epoch-millisecond timestamps into display strings in the default time
 * zone and locale, and computes local midnight as millisecond strings. Each method builds its own
 * SimpleDateFormat, so no formatter is shared between threads. String inputs must be decimal epoch
 * milliseconds, or Long.parseLong throws. formatDate and the year, year-month and day-of-month
 * formatters return an empty string for a null Date.
 */
package com.soltavex.lac.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Treats duration as seconds and rounds it to whole minutes, with 30 seconds or more rounding
	 * up. Days are split off first and the rest is formatted by a recursive call. Example: 90061
	 * gives 1 day and 3661 seconds, which is 1 hour, 1 minute and 1 second, so the result is
	 * "1天1小时01分".
	 */
	public static String formatDuration(long duration) {
		String res = "";
		// 大于1天
		if (duration >= (60 * 60 * 24)) {
			long day = duration / (60 * 60 * 24);
			long nDuration = duration % (60 * 60 * 24);
			res = formatDuration(nDuration);
			if (day > 0) {
				res = day + "天" + res;
			}
		} else {
			long seconds = duration % 60;
			long minute = duration / 60;

			long minutes = minute % 60;
			long hours = minute / 60;
			// Rounding can push minutes to 60, which then carries into hours: 3599 seconds is 59
			// min 59 s, rounds to 60 minutes and becomes "1小时00分".
			if (!(seconds == 0)) {
				minutes = seconds >= 30 ? minutes + 1 : minutes;

				if (minutes >= 60) {
					hours = hours + 1;
					minutes = minutes -60;
				}
			}
			String vMinutes = minutes + "";
			// Minutes are zero-padded to two digits, but hours are not, and a zero hour is left
			// out, so 29 seconds yields "00分" and 30 seconds yields "01分".
			if (vMinutes != null && !"".equals(vMinutes) && vMinutes.length() == 1) {
				vMinutes = "0" + vMinutes;
			}
			if (hours == 0) {
				res = vMinutes + "分";
			} else {
				res = hours + "小时" + vMinutes + "分";
			}
		}
		return res;
	}

	/**
	 * 将时间变成 yyyy-MM-dd 字符串格式
	 */
	public static String formatDate(Date date) {
		String dateTimeDate = "";
		if (date == null) {
			return dateTimeDate;
		}
		// The Calendar round trip keeps the same instant; only the pattern decides which fields
		// appear.
		long time = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatMinute(String time) {
		String dateTimeDate = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(Long.parseLong(time)));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatDay(long time) {
		String dateTimeDate = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatYearMonthMillis(String time) {
		String dateTimeDate = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(Long.parseLong(time)));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatYear(Date date) {
		String dateTimeDate = "";
		if (date == null) {
			return dateTimeDate;
		}
		long time = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatYearMonth(Date date) {
		String dateTimeDate = "";
		if (date == null) {
			return dateTimeDate;
		}
		long time = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	public static String formatDayOfMonth(Date date) {
		String dateTimeDate = "";
		if (date == null) {
			return dateTimeDate;
		}
		long time = date.getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		SimpleDateFormat timeFormat = new SimpleDateFormat("dd");
		dateTimeDate = timeFormat.format(calendar.getTime());
		return dateTimeDate;
	}

	/**
	 * 格式化时间戳：isdate 为 true 时带日期，否则为时：分形式
	 */
	public static String formatTimestamp(String timestamp, boolean isdate) {
		String dateTimeDate = "";
		if (isdate) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(Long.parseLong(timestamp)));
			// Uses a two-digit year and a 24-hour clock; the else branch shows only the hours and
			// minutes of the same instant.
			SimpleDateFormat timeFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
			dateTimeDate = timeFormat.format(calendar.getTime());
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(Long.parseLong(timestamp)));
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			dateTimeDate = timeFormat.format(calendar.getTime());
		}
		return dateTimeDate;
	}

	public static String formatWeekdayTime(String when) {
		String time = "";
		// Reads fields through the deprecated Date getters, which use the default time zone.
		// getDay returns 0 for Sunday through 6 for Saturday, which is why case 0 maps to 日.
		Date date = new Date(Long.parseLong(when));
		int month = date.getMonth() + 1;
		int day = date.getDay();
		int d = date.getDate();
		int h = date.getHours();
		int m = date.getMinutes();
		String wd = "";
		switch (day) {
		case 1:
			wd = "一";
			break;
		case 2:
			wd = "二";
			break;
		case 3:
			wd = "三";
			break;
		case 4:
			wd = "四";
			break;
		case 5:
			wd = "五";
			break;
		case 6:
			wd = "六";
			break;
		case 0:
			wd = "日";
			break;
		}

		// Hour and minute are padded, so hour 9 and minute 5 give "09:05", while month and day
		// stay unpadded.
		time = month + "月" + d + "日 周" + wd + " " + (h < 10 ? "0" + h : h + "") + ":" + (m < 10 ? "0" + m : m + "");
		return time;
	}

	public static String dayStartMillis(Date date) {
		Calendar cld = Calendar.getInstance();
		cld.setTime(date);
		// DATE is kept as it is; zeroing the time fields leaves local midnight at the start of the
		// given day, returned as a millisecond string.
		cld.set(Calendar.DATE, cld.get(Calendar.DATE));
		cld.set(Calendar.HOUR_OF_DAY, 0);
		cld.set(Calendar.MINUTE, 0);
		cld.set(Calendar.SECOND, 0);
		cld.set(Calendar.MILLISECOND, 0);
		long v = cld.getTimeInMillis();
		return v + "";
	}

	public static String nextDayStartMillis(Date date) {
		Calendar cld = Calendar.getInstance();
		cld.setTime(date);
		// Calendar is lenient, so adding one to the last day of a month rolls into the first day
		// of the next month, or the next year, before midnight is set.
		cld.set(Calendar.DATE, cld.get(Calendar.DATE) + 1);
		cld.set(Calendar.HOUR_OF_DAY, 0);
		cld.set(Calendar.MINUTE, 0);
		cld.set(Calendar.SECOND, 0);
		cld.set(Calendar.MILLISECOND, 0);
		long v = cld.getTimeInMillis();
		return v + "";
	}
	
	public static String parseDayStart(Date date){
		// Reaches local midnight by another path: the day is printed as yyyy-MM-dd and then parsed
		// back with a 00:00:00 time appended.
		String dateStr =DateUtils.formatDate(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date zeroDate = null;
		try {
			zeroDate =sdf.parse(dateStr + " 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		return zeroDate.getTime()+"";
	}
}
