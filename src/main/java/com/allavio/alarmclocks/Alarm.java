package com.allavio.alarmclocks;

import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

/**
 * One reminder: a time of day, the week days it repeats on (none = once), and what the
 * notification shows (title = the activity's topic, label = its remark).
 */
public class Alarm {

	public int id = -1;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	public boolean vibrate = true;
	public String label;
	public String title;
	/** Sound of the notification; null plays the default one. */
	public Uri alert;
	/** When a one-time reminder goes off (millis); kept to set it again after a restart. */
	long time;

	public Alarm() {
	}

	Alarm(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_ID));
		enabled = c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_ENABLED)) == 1;
		hour = c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_HOUR));
		minutes = c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_MINUTES));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_DAYS_OF_WEEK)));
		vibrate = c.getInt(c.getColumnIndexOrThrow(Alarms.COLUMN_VIBRATE)) == 1;
		label = c.getString(c.getColumnIndexOrThrow(Alarms.COLUMN_LABEL));
		title = c.getString(c.getColumnIndexOrThrow(Alarms.COLUMN_TITLE));
		String alertText = c.getString(c.getColumnIndexOrThrow(Alarms.COLUMN_ALERT));
		alert = alertText == null ? null : Uri.parse(alertText);
		time = c.getLong(c.getColumnIndexOrThrow(Alarms.COLUMN_TIME));
	}

	/**
	 * The week days a reminder repeats on, one bit per Calendar.DAY_OF_WEEK value: bit 0 is
	 * Sunday (1) ... bit 6 is Saturday (7); 0x7f is every day, 0 is no repeat.
	 */
	public static final class DaysOfWeek {

		private static final String[] NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		private int days;

		public DaysOfWeek(int days) {
			this.days = days;
		}

		/** Sets or clears day, a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY = 1). */
		public void set(int day, boolean set) {
			if (set) {
				days |= 1 << (day - 1);
			} else {
				days &= ~(1 << (day - 1));
			}
		}

		boolean isSet(int day) {
			return (days & (1 << (day - 1))) != 0;
		}

		int getCoded() {
			return days;
		}

		boolean isRepeatSet() {
			return days != 0;
		}

		/** Days from c's day to the next repeat day (0 = c's day itself); -1 without repeat. */
		int getNextAlarm(Calendar c) {
			if (days == 0) {
				return -1;
			}
			int today = c.get(Calendar.DAY_OF_WEEK);
			for (int i = 0; i < 7; i++) {
				if (isSet((today - 1 + i) % 7 + 1)) {
					return i;
				}
			}
			return -1;
		}

		/** "每天", or the repeat days from Monday on ("周一 周三"), or "" without repeat. */
		String toText() {
			if (days == 0x7f) {
				return "每天";
			}
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				int day = (i + 1) % 7 + 1;
				if (isSet(day)) {
					if (text.length() > 0) {
						text.append(' ');
					}
					text.append(NAMES[day - 1]);
				}
			}
			return text.toString();
		}
	}
}
