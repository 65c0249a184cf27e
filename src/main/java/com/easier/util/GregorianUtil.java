package com.easier.util;

import com.ralsaro.main_fragment.CheckInDateList;
import com.ralsaro.work_time_check.WorkCheckDate;

/**
 * Per-day markers of the month grids, indexed [month 0-11][day of month - 1]. The screens fill them
 * from the server; CalendarGridViewAdapter reads them when it draws a day.
 */
public class GregorianUtil {

	/** Marked days of the activity calendar (SalaryActivityTo, adapter type 1). */
	public static CheckInDateList[][] GRE_FESTVIAL = new CheckInDateList[12][31];

	/** Attendance of each day (WorkTimeCheck, adapter type 2). */
	public static WorkCheckDate[][] GRE_FESTVIAL1 = new WorkCheckDate[12][31];
}
