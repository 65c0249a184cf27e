/*
 * Turns a Gregorian Calendar day into a week-day text, a Gregorian date text and a lunar
 * month-and-day text. The constructor counts days from BASE_DAY and subtracts whole lunar years
 * from the table, then whole months, placing the leap month right after its numbered month; the
 * remainder is the day. getDay() formats that stored result. The static getWeek and
 * getDay(Calendar) need no instance. Days before 1900-01-31 or past lunar year 2100 leave inRange
 * false.
 */
package com.easier.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Week day, date and Chinese lunar date texts of a day. The lunar date is computed from the
 * standard lunar-year table for 1900-2100.
 */
public class CalendarUtil {

	/**
	 * One entry per lunar year from 1900 to 2100. Bits 0-3: the leap month (0 = none); bits 4-15:
	 * months 12 down to 1, set when that month has 30 days instead of 29; bit 16: set when the
	 * leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
			0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
			0x0d520 }; // 2100

	/**
	 * Index 0 is month 1; months 11 and 12 use 冬 and 腊.
	 */
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十" };
	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/** 1900-01-31, the first day (正月初一) of lunar year 1900, as a day number. */
	private static final long BASE_DAY = dayNumber(1900, 0, 31);

	/**
	 * Set only by the constructor; they stay at zero or false when the day is out of range.
	 */
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;
	private boolean inRange;

	/** Converts the day of cal to its lunar date. */
	public CalendarUtil(Calendar cal) {
		// Both day numbers are UTC midnights, so the difference counts whole days whatever the
		// time of day; the fields are read in cal's own zone.
		long offset = dayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)) - BASE_DAY;
		// A day before the start of lunar 1900 leaves inRange false.
		if (offset < 0) {
			return;
		}
		int year = 1900;
		// Whole years are peeled off: if a year had 354 days and offset were 400, offset would
		// become 46 in the next year.
		for (; year <= 2100; year++) {
			int days = yearDays(year);
			if (offset < days) {
				break;
			}
			offset -= days;
		}
		// The offset outlasted every year in the table.
		if (year > 2100) {
			return;
		}
		int leap = leapMonth(year);
		// The leap month is counted right after its regular month: with leap = 4 the order is 4,
		// 闰4, 5.
		for (int month = 1; month <= 12; month++) {
			int days = monthDays(year, month);
			if (offset < days) {
				lunarMonth = month;
				break;
			}
			offset -= days;
			if (month == leap) {
				days = leapDays(year);
				if (offset < days) {
					lunarMonth = month;
					leapMonth = true;
					break;
				}
				offset -= days;
			}
		}
		// offset is 0-based, so offset 0 is day 1.
		lunarDay = (int) offset + 1;
		inRange = true;
	}

	/**
	 * The lunar month and day, e.g. "正月初五", "闰四月廿一", "腊月三十"; "" outside 1900-2100.
	 */
	public String getDay() {
		if (!inRange) {
			return "";
		}
		return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月" + dayText(lunarDay);
	}

	/** The week day of cal, e.g. "星期三". */
	public static String getWeek(Calendar cal) {
		// DAY_OF_WEEK runs 1 to 7 from Sunday, and SUNDAY is 1, giving indexes 0 to 6.
		return WEEK_NAMES[cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
	}

	/** The date of cal, e.g. "2015年3月4日". */
	public static String getDay(Calendar cal) {
		// Calendar.MONTH is zero-based, hence the +1.
		return cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月"
				+ cal.get(Calendar.DAY_OF_MONTH) + "日";
	}

	private static String dayText(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// 21 gives DAY_TENS[2] + DAY_UNITS[0] = 廿一, and 5 gives 初五. Multiples of 10 return early
		// because day % 10 - 1 would be -1.
		return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
	}

	private static long dayNumber(int year, int month, int day) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Clearing zeroes the time fields, so the millis are an exact midnight; dividing by
		// 86400000 gives days since 1970-01-01.
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis() / 86400000L;
	}

	private static int leapMonth(int year) {
		// The low 4 bits hold the leap month.
		return LUNAR_INFO[year - 1900] & 0xf;
	}

	private static int leapDays(int year) {
		if (leapMonth(year) == 0) {
			return 0;
		}
		// Bit 16 sets the length of the leap month.
		return (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		// Month 1 tests 0x8000 and month 12 tests 0x10, matching bits 15 down to 4.
		return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		// Starts from the leap month's length, which is 0 when the year has none, then adds the 12
		// regular months.
		int days = leapDays(year);
		for (int month = 1; month <= 12; month++) {
			days += monthDays(year, month);
		}
		return days;
	}
}
