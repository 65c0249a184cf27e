/*
 * Builds the cells of a seven-column month grid for one month and one calendar type. The
 * constructor fixes the Monday that opens the first week, and dateAt counts forward from it, so
 * every day cell gets its date from its position alone. getView makes new views on each call: a
 * plain title for the first seven positions, a day cell after that. Each day cell is then overlaid
 * with data from the shared GregorianUtil tables or from the screen's activity list. The selection
 * highlight follows setSelectedDate only in views made after that call.
 */
package com.allavio.calendar.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easier.util.CalendarUtil;
import com.easier.util.GregorianUtil;
import com.melsario.myactivity.MyActive;
import com.ralsaro.main_fragment.CheckInDateList;
import com.ralsaro.main_fragment.SalaryActivityTo;
import com.ralsaro.main_fragment.SalaryFragment;
import com.ralsaro.work_time_check.WorkCheckDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One month of a calendar grid, weeks starting on Monday: a row of week-day names, then six weeks
 * of day cells. Each day cell is a RelativeLayout with id position + 5000 and its Date as tag; it
 * shows the day number and under it the day's marker, or else the lunar day.
 * Type 1 (activity calendar): markers from GregorianUtil.GRE_FESTVIAL (state name in its colour),
 * and a dot on days that have an activity.
 * Type 2 (attendance calendar): the day's attendance state from GregorianUtil.GRE_FESTVIAL1.
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private static final String[] WEEK_TITLES = { "一", "二", "三", "四", "五", "六", "日" };
	/**
	 * Six full weeks always cover a month: a 31-day month that starts on a Sunday needs 6 leading
	 * days plus 31, which is 37 cells.
	 */
	private static final int DAYS = 42;

	private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
	private static final int COLOR_OTHER_MONTH = Color.rgb(0xbb, 0xbb, 0xbb);
	private static final int COLOR_SUB = Color.rgb(0x99, 0x99, 0x99);
	private static final int COLOR_TODAY = Color.rgb(0x2a, 0x8c, 0xe8);
	private static final int COLOR_SELECTED = Color.rgb(0xd6, 0xea, 0xfc);
	private static final int COLOR_MARK = Color.rgb(0xf0, 0x6a, 0x3a);

	private final Activity activity;
	private final int type;
	private final int month;
	/**
	 * Midnight of the Monday in the first day cell; every other cell date is derived from it, and
	 * it is not changed after the constructor.
	 */
	private final Calendar firstCell = Calendar.getInstance();
	/**
	 * Taken once when the adapter is made, so a grid kept past midnight still marks the earlier
	 * day as today.
	 */
	private final Calendar today = Calendar.getInstance();
	private Calendar selectedDate;
	private int selectPosition = -1;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public CalendarGridViewAdapter(Activity activity, Calendar monthDate, int type) {
		this.activity = activity;
		this.type = type;
		month = monthDate.get(Calendar.MONTH);
		// clear() zeroes the time fields before set(), so every cell date, and the Date tag, falls
		// at midnight.
		firstCell.clear();
		firstCell.set(monthDate.get(Calendar.YEAR), month, 1);
		// Step back to the Monday on or before the 1st.
		int back = (firstCell.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so back is 0 for Monday, 2 for Wednesday
		// and 6 for Sunday; subtracting it rolls into the previous month when needed.
		firstCell.add(Calendar.DAY_OF_MONTH, -back);
	}

	public void setSelectedDate(Calendar date) {
		// A copy is kept, so later changes to the caller's Calendar do not move the highlight.
		selectedDate = (Calendar) date.clone();
	}

	/** The grid position of the selected day, as the screen found it. */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}

	@Override
	public int getCount() {
		// 7 titles plus 42 days make 49 items, which fill seven rows at seven columns.
		return WEEK_TITLES.length + DAYS;
	}

	@Override
	public Object getItem(int position) {
		return position < WEEK_TITLES.length ? WEEK_TITLES[position] : dateAt(position).getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only day cells can be clicked; the title row cannot.
		return position >= WEEK_TITLES.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds new views.
		if (position < WEEK_TITLES.length) {
			TextView title = new TextView(activity);
			title.setText(WEEK_TITLES[position]);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// Positions 5 and 6 are the last two week-day names, Saturday and Sunday.
			title.setTextColor(position >= 5 ? COLOR_MARK : COLOR_SUB);
			title.setBackgroundColor(Color.WHITE);
			title.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dp(28)));
			return title;
		}

		Calendar day = dateAt(position);
		Date date = day.getTime();
		String dateText = format.format(date);
		// Comparing the month alone is enough, because the 42 cells span at most the month before,
		// this month and the month after.
		boolean inMonth = day.get(Calendar.MONTH) == month;

		RelativeLayout cell = new RelativeLayout(activity);
		// Ids run from 5007 for position 7 to 5048 for position 48.
		cell.setId(position + 5000);
		cell.setTag(date);
		cell.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, dp(52)));
		// sameDay compares only the year and the day of the year, so the time held in selectedDate
		// does not matter.
		boolean selected = selectedDate != null && sameDay(selectedDate, day);
		cell.setBackgroundColor(selected ? COLOR_SELECTED : Color.WHITE);

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cell.addView(texts, textsParams);

		TextView dayView = new TextView(activity);
		dayView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		dayView.setGravity(Gravity.CENTER);
		dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		boolean isToday = sameDay(today, day);
		// Days outside the month stay grey, even when one of them is today.
		dayView.setTextColor(!inMonth ? COLOR_OTHER_MONTH : isToday ? COLOR_TODAY : COLOR_TEXT);
		if (isToday) {
			dayView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		texts.addView(dayView);

		TextView subView = new TextView(activity);
		subView.setGravity(Gravity.CENTER);
		subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		subView.setSingleLine(true);
		subView.setTextColor(inMonth ? COLOR_SUB : COLOR_OTHER_MONTH);
		subView.setText(new CalendarUtil(day).getDay());
		texts.addView(subView);

		int m = day.get(Calendar.MONTH);
		// m is 0-based like Calendar.MONTH and d is the day of month minus one, so both index the
		// tables from 0.
		int d = day.get(Calendar.DAY_OF_MONTH) - 1;
		if (type == 1) {
			CheckInDateList mark = GregorianUtil.GRE_FESTVIAL[m][d];
			// The table slot is keyed only by month and day, so the mark's own date must also
			// equal the cell's full date; a mark from another year in the same slot is not shown.
			if (mark != null && dateText.equals(normalize(mark.getDate()))) {
				subView.setText(mark.getStateName());
				// A text colour that fails to parse falls back to COLOR_MARK.
				subView.setTextColor(parseColor(mark.getTextColor(), COLOR_MARK));
			}
			if (hasActivity(dateText)) {
				TextView dot = new TextView(activity);
				dot.setText("●");
				dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
				dot.setTextColor(COLOR_MARK);
				RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				dotParams.setMargins(0, dp(2), dp(4), 0);
				cell.addView(dot, dotParams);
			}
		} else if (type == 2) {
			WorkCheckDate work = GregorianUtil.GRE_FESTVIAL1[m][d];
			// A status is shown only when its date matches and the status is non-empty; otherwise
			// the lunar day stays.
			if (work != null && dateText.equals(normalize(work.getAttendanceDateString()))
					&& work.getStatus() != null && work.getStatus().length() > 0) {
				subView.setText(work.getStatus());
				subView.setTextColor(COLOR_MARK);
			}
		}
		return cell;
	}

	private Calendar dateAt(int position) {
		Calendar day = (Calendar) firstCell.clone();
		// Position 7 is offset 0, so position p is firstCell plus p - 7 days; add() carries across
		// month and year ends.
		day.add(Calendar.DAY_OF_MONTH, position - WEEK_TITLES.length);
		return day;
	}

	/** Whether the activity list the calendar screen loaded has an activity starting on that day. */
	private boolean hasActivity(String dateText) {
		// The hosting screen picks the list: SalaryActivityTo's list when the adapter belongs to
		// it, SalaryFragment's otherwise. Both are static fields, so each holds whatever was last
		// loaded into it.
		List<MyActive> list = activity instanceof SalaryActivityTo ? SalaryActivityTo.calendarList
				: SalaryFragment.calendarList;
		if (list == null) {
			return false;
		}
		for (MyActive active : list) {
			if (dateText.equals(normalize(active.getStartdate()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses with the shared yyyy-MM-dd format and prints the result back, so one-digit months or
	 * days and any text after the date still compare equal to a cell's dateText. Null input or a
	 * parse failure gives null, which never equals a cell date.
	 */
	private String normalize(String date) {
		if (date == null) {
			return null;
		}
		try {
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return null;
		}
	}

	private static int parseColor(String color, int fallback) {
		try {
			// Any RuntimeException from Color.parseColor, such as one for an unknown colour name,
			// yields the fallback.
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/**
	 * Two calendars match when their year and day of the year are equal, whatever their time of
	 * day.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(52) is 78.5 and becomes 78; at 2.0 it is
		// 104.
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
