package com.lanrobex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the order of the start and end times picked on the forms. The texts look like
 * "2015-3-4  上午" / "2015-3-4  下午" (half days) or "2015-3-4  09:30".
 */
public class TimerDatacommpare {

	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})");

	/**
	 * true when start lies after end (the range is wrong). A half day counts as its start:
	 * 上午 as 00:00 and 下午 as 12:00. Texts without a date give false.
	 */
	public static boolean DateCompare(String start, String end) {
		long s = toMinutes(start);
		long e = toMinutes(end);
		if (s < 0 || e < 0) {
			return false;
		}
		return s > e;
	}

	/** Minutes since a fixed point, enough to order two form times; -1 when there is no date. */
	private static long toMinutes(String text) {
		if (text == null) {
			return -1;
		}
		Matcher date = DATE.matcher(text);
		if (!date.find()) {
			return -1;
		}
		long day = Long.parseLong(date.group(1)) * 372 + Long.parseLong(date.group(2)) * 31
				+ Long.parseLong(date.group(3));
		String rest = text.substring(date.end());
		long minutes = 0;
		Matcher time = TIME.matcher(rest);
		if (time.find()) {
			minutes = Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2));
		} else if (rest.contains("下午")) {
			minutes = 12 * 60;
		}
		return day * 24 * 60 + minutes;
	}
}
