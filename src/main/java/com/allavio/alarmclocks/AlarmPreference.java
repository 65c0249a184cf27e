package com.allavio.alarmclocks;

import android.content.Context;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

/**
 * The preference ("alarm") that picks the sound of a reminder.
 */
public class AlarmPreference extends RingtonePreference {

	public AlarmPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
