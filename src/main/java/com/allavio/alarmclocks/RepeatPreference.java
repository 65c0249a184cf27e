package com.allavio.alarmclocks;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The preference that holds the week days a reminder repeats on.
 */
public class RepeatPreference extends Preference {

	private final Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Alarm.DaysOfWeek getDaysOfWeek() {
		return daysOfWeek;
	}
}
