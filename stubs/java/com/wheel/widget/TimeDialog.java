// Stand-in for the wheel widget's TimeDialog: a dialog with hour / minute wheels, opened on the
// current time; on confirm it hands the picked time to PrioListener as "HH:mm" and closes.
package com.wheel.widget;

import android.content.Context;

import java.util.Calendar;

public class TimeDialog extends PickerDialog {

	public interface PrioListener {
		void refreshTimeUI(String time);
	}

	private final PrioListener listener;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	public TimeDialog(Context context, PrioListener listener, int width, int height, String title) {
		super(context, width, height, title);
		this.listener = listener;
	}

	@Override
	void addWheels() {
		Calendar now = Calendar.getInstance();
		hourWheel = addWheel(numbers(0, 23), now.get(Calendar.HOUR_OF_DAY), true, "时");
		minuteWheel = addWheel(numbers(0, 59), now.get(Calendar.MINUTE), true, "分");
	}

	@Override
	void onConfirm() {
		if (listener != null) {
			listener.refreshTimeUI(hourWheel.getAdapter().getItem(hourWheel.getCurrentItem())
					+ ":" + minuteWheel.getAdapter().getItem(minuteWheel.getCurrentItem()));
		}
	}
}
