/*
 * Parses and formats yyyy-MM-dd strings with a new SimpleDateFormat on each call and maps dates to
 * weekday labels; getWeek builds on stringToDate.
 */
package com.lanvilor.travel.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：星期、yyyy-MM-dd 的解析与推算
 */
public class DateUtils {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** yyyy-MM-dd 是星期几，如"周三"；无法解析时为"" */
	public static String getWeek(String date) {
		Date d = stringToDate(date);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS.
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 解析 yyyy-MM-dd，无法解析时为null */
	public static Date stringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date 之后 days 天（可为负）的日期，yyyy-MM-dd */
	public static String getNextDayStr(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries across month and year ends, e.g. one day after the 31st is the 1st
		// of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
