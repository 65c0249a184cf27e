package com.allavio.alarmclocks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Saves the activity reminders (in AlarmProvider) and sets each with the AlarmManager; at its time
 * AlarmReceiver shows the notification. A reminder's id is the activity's docid.
 */
public class Alarms {

	static final String AUTHORITY = "com.ralsaro.yytsalaryv3.alarmclocks";
	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/alarm");

	static final String TABLE = "alarms";
	static final String COLUMN_ID = "_id";
	static final String COLUMN_HOUR = "hour";
	static final String COLUMN_MINUTES = "minutes";
	static final String COLUMN_DAYS_OF_WEEK = "daysofweek";
	static final String COLUMN_ENABLED = "enabled";
	static final String COLUMN_VIBRATE = "vibrate";
	static final String COLUMN_LABEL = "label";
	static final String COLUMN_TITLE = "title";
	static final String COLUMN_ALERT = "alert";
	static final String COLUMN_TIME = "alarmtime";

	static final String ACTION_ALERT = "com.allavio.alarmclocks.ALARM_ALERT";
	static final String EXTRA_ID = "alarm_id";

	/**
	 * Saves the alarm under its id (replacing an earlier one with that id) and, when enabled, sets
	 * it. Returns when it goes off next (millis), or 0 when it is not enabled.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		long time = 0;
		if (alarm.enabled) {
			time = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
		}
		alarm.time = time;
		context.getContentResolver().insert(CONTENT_URI, toValues(alarm));
		if (alarm.enabled) {
			enableAlert(context, alarm.id, time);
		} else {
			disableAlert(context, alarm.id);
		}
		return time;
	}

	/** Cancels the alarm and removes it. */
	public static void deleteAlarm(Context context, int alarmId) {
		disableAlert(context, alarmId);
		context.getContentResolver().delete(ContentUris.withAppendedId(CONTENT_URI, alarmId),
				null, null);
	}

	/** The saved alarm with this id, or null. */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, alarmId),
				null, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? new Alarm(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The next moment after now at hour:minute that falls on one of the repeat days (any day when
	 * none is set). Minutes or hours out of range count on from midnight, so 8:-5 is 7:55.
	 */
	public static Calendar calculateAlarm(int hour, int minute, Alarm.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, hour * 60 + minute);
		while (c.getTimeInMillis() <= now) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		int addDays = daysOfWeek == null ? -1 : daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_YEAR, addDays);
		}
		return c;
	}

	/** The time as the phone shows times ("08:30" or "8:30 AM"), then the repeat days if any. */
	public static String formatTime(Context context, int hour, int minute,
			Alarm.DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.MINUTE, hour * 60 + minute);
		String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm aa";
		String text = DateFormat.format(format, c).toString();
		String days = daysOfWeek == null ? "" : daysOfWeek.toText();
		return days.length() == 0 ? text : text + " " + days;
	}

	/** Sets every saved enabled alarm again, e.g. after the phone restarted. */
	static void enableAll(Context context) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, null,
				COLUMN_ENABLED + "=1", null, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Alarm alarm = new Alarm(cursor);
				if (alarm.daysOfWeek.isRepeatSet()) {
					addAlarm(context, alarm);
				} else if (alarm.time > System.currentTimeMillis()) {
					enableAlert(context, alarm.id, alarm.time);
				} else {
					// Its one time has passed while the phone was off.
					alarm.enabled = false;
					addAlarm(context, alarm);
				}
			}
		} finally {
			cursor.close();
		}
	}

	/** Called when the alarm has gone off: sets a repeating one for its next day, ends a one-time one. */
	static void alarmDone(Context context, Alarm alarm) {
		if (!alarm.daysOfWeek.isRepeatSet()) {
			alarm.enabled = false;
		}
		addAlarm(context, alarm);
	}

	private static ContentValues toValues(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, alarm.id);
		values.put(COLUMN_HOUR, alarm.hour);
		values.put(COLUMN_MINUTES, alarm.minutes);
		values.put(COLUMN_DAYS_OF_WEEK, alarm.daysOfWeek == null ? 0 : alarm.daysOfWeek.getCoded());
		values.put(COLUMN_ENABLED, alarm.enabled ? 1 : 0);
		values.put(COLUMN_VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(COLUMN_LABEL, alarm.label);
		values.put(COLUMN_TITLE, alarm.title);
		values.put(COLUMN_ALERT, alarm.alert == null ? null : alarm.alert.toString());
		values.put(COLUMN_TIME, alarm.time);
		return values;
	}

	private static PendingIntent alertIntent(Context context, int alarmId, int flags) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ACTION_ALERT);
		intent.putExtra(EXTRA_ID, alarmId);
		return PendingIntent.getBroadcast(context, alarmId, intent,
				flags | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void enableAlert(Context context, int alarmId, long time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = alertIntent(context, alarmId, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
			am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
		} else if (Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
		} else if (Build.VERSION.SDK_INT >= 19) {
			am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
	}

	private static void disableAlert(Context context, int alarmId) {
		PendingIntent sender = alertIntent(context, alarmId, PendingIntent.FLAG_NO_CREATE);
		if (sender != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			sender.cancel();
		}
	}
}
