/*
 * Drives the calendar on the salary tab. After an on-time sign-in, today should be marked 正常. A
 * swipe should show the next month, and the title should bring back today's month. Tapping today
 * should open MyActiveActivity for that date with an empty schedule, and tapping the week-day
 * header should open nothing. Attendance.workStart is raised for the sign-in and reset after the
 * test.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.yytsalaryv3.R;

import standin.Attendance;
import testing.AppRun;
import testing.attendance.Places;
import testing.attendance.AttendanceRun;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class SalaryFragmentTest {

	@After
	public void workingHoursBack() {
		// workStart is static and is raised in the test, so it is set back to 09:00:00 here for
		// any test that follows.
		Attendance.workStart = "09:00:00";
	}

	@Test
	public void theCalendarShowsTheDaysStateSwipesMonthsAndOpensADay() throws Exception {
		AttendanceRun.account("1212000031", "冯一");
		AttendanceRun.at(39.9087, 116.3975, AttendanceRun.place("天安门", "长安街", "北京市东城区长安街1号"));
		Activity main = AppRun.login("1212000031", AttendanceRun.PASSWORD);
		// With the start of work at the last second of the day, any sign-in now comes before it
		// and counts as 到岗.
		Attendance.workStart = "23:59:59";
		AttendanceRun.signIn(main, R.id.ll_work_check, "到岗", null, 0);

		// Back on the tab, today is marked as a normal day of attendance.
		Activity tab = main;
		// The test leaves for the notice tab and comes back to the salary tab after the sign-in,
		// then polls below until today's cell reads 正常.
		tab.findViewById(R.id.notice_layout).performClick();
		AppRun.idle();
		tab.findViewById(R.id.salary_layout).performClick();
		AppRun.await(() -> AppRun.texts(AttendanceRun.day(tab, AttendanceRun.today())).contains("正常"));
		TextView title = (TextView) tab.findViewById(R.id.tv_today);
		// tv_today holds the selected day in the same form as AttendanceRun.today().
		assertEquals(AttendanceRun.today(), title.getText().toString());

		// A swipe to the left shows the next month (Robolectric's ViewFlipper does not animate);
		// the title button goes back to today's month.
		AttendanceRun.swipe(tab, 300, 20);
		Calendar next = Calendar.getInstance();
		// Starting from the 1st and adding one month gives a date in the calendar month after the
		// current one, whatever today's day is.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		// The grid item at adapter position 21 (7 + 14) is a Date, and only its year and month are
		// compared with the expected next month.
		assertEquals(month.format(next.getTime()), month.format((Date) AttendanceRun.month(tab).getAdapter().getItem(7 + 14)));
		title.performClick();
		// The title tap returns to today's month, so today's cell must again carry 正常 without
		// another load being awaited.
		assertTrue(AppRun.texts(AttendanceRun.day(tab, AttendanceRun.today())).contains("正常"));

		// Tapping today opens the day's schedule, which has no activity yet.
		AttendanceRun.tap(tab, AttendanceRun.day(tab, AttendanceRun.today()));
		Activity day = AppRun.next();
		assertTrue(day instanceof MyActiveActivity);
		assertEquals(AttendanceRun.today(), day.getIntent().getStringExtra("date"));
		// ll_wuhuodong shown together with btn_add is how the schedule screen presents a day with
		// no activity.
		assertEquals(View.VISIBLE, day.findViewById(R.id.ll_wuhuodong).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.btn_add).getVisibility());

		// A tap on the row of week-day names opens nothing.
		AttendanceRun.tap(tab, AttendanceRun.month(tab).getChildAt(0));
		// peekNextStartedActivity looks at the next started intent without removing it. Null means
		// nothing was started; any other intent must not target MyActiveActivity.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue(started == null || !MyActiveActivity.class.getName().equals(started.getComponent().getClassName()));
	}
}
