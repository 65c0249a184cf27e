// Stand-in for the wheel widget's DateDialog: a dialog with year / month / day wheels, opened
// on the given date; on confirm it hands the picked date to PriorityListener as texts
// ("2024", "05", "03") and closes.
package com.wheel.widget;

import android.content.Context;

import java.util.Calendar;

public class DateDialog extends PickerDialog {

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	private static final int YEARS_AROUND = 50;

	private final PriorityListener listener;
	private final int year;
	private final int month;
	private final int day;
	private final int firstYear;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;

	/** month is 1-12. */
	public DateDialog(Context context, PriorityListener listener, int year, int month, int day,
			int width, int height, String title) {
		super(context, width, height, title);
		this.listener = listener;
		this.year = year;
		this.month = month;
		this.day = day;
		firstYear = year - YEARS_AROUND;
	}

	@Override
	void addWheels() {
		yearWheel = addWheel(numbers(firstYear, year + YEARS_AROUND), YEARS_AROUND, false, "年");
		monthWheel = addWheel(numbers(1, 12), month - 1, true, "月");
		dayWheel = addWheel(numbers(1, daysIn(year, month)), day - 1, true, "日");
		OnWheelChangedListener updateDays = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysIn(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1);
				dayWheel.setAdapter(new LocaWheelAdapter<String>(numbers(1, days)));
			}
		};
		yearWheel.addChangingListener(updateDays);
		monthWheel.addChangingListener(updateDays);
	}

	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	void onConfirm() {
		if (listener != null) {
			listener.refreshPriorityUI(
					(String) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem()),
					(String) monthWheel.getAdapter().getItem(monthWheel.getCurrentItem()),
					(String) dayWheel.getAdapter().getItem(dayWheel.getCurrentItem()));
		}
	}
}
