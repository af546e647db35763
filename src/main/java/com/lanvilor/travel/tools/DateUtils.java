package com.lanvilor.travel.tools;

import java.util.Date;

public class DateUtils {

	public static String getWeek(String date) {
		throw new UnsupportedOperationException("not yet");
	}

	public static Date stringToDate(String date) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String getNextDayStr(Date date, int days) {
		throw new UnsupportedOperationException("not yet");
	}
}
