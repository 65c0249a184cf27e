/*
 * Checks that a member of an organisation with odbctype 98 reaches the salary calendar through the
 * applications tab and signs off early there. On reopening, the member sees today marked 异常 and
 * can open today's schedule. Places is installed as a shadow, so the location set by
 * AttendanceRun.at is the one the app reads. Attendance.workEnd is moved for the sign-in and put
 * back after the test.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;

import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.yytsalaryv3.R;

import standin.Attendance;
import testing.AppRun;
import testing.attendance.Places;
import testing.attendance.AttendanceRun;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class SalaryActivityToTest {

	@After
	public void workingHoursBack() {
		// Attendance.workEnd is static, so without this reset the late end time would carry over
		// into later tests.
		Attendance.workEnd = "18:00:00";
	}

	@Test
	public void aCharitysMembersHaveTheCalendarUnderApplications() throws Exception {
		JSONObject me = AttendanceRun.account("1212000051", "褚一");
		// A public-welfare organisation (odbctype 98) keeps the salary home under 应用.
		me.put("odbctype", "98");
		AttendanceRun.at(22.5431, 114.0579, AttendanceRun.place("市民中心", "福中三路", "深圳市福田区福中三路1号"));
		Activity main = AppRun.login("1212000051", AttendanceRun.PASSWORD);
		main.findViewById(R.id.application_layout).performClick();
		AppRun.idle();
		main.findViewById(R.id.layout_salary).performClick();
		Activity salary = AppRun.next();
		assertTrue(salary instanceof SalaryActivityTo);
		// Putting the end of work at the last second of the day makes any sign-off now come before
		// it, so it is recorded as 早退.
		Attendance.workEnd = "23:59:59";
		AttendanceRun.signIn(salary, R.id.ll_over_check, "早退", null, 0);

		// Opened again, it marks today as a day with an irregular sign-in.
		salary.findViewById(R.id.back_leave).performClick();
		assertTrue(salary.isFinishing());
		main.findViewById(R.id.layout_salary).performClick();
		Activity again = AppRun.next();
		// The reopened calendar fills in after its data loads, so the test polls until today's
		// cell shows 异常 before tapping it.
		AppRun.await(() -> AppRun.texts(AttendanceRun.day(again, AttendanceRun.today())).contains("异常"));
		AttendanceRun.tap(again, AttendanceRun.day(again, AttendanceRun.today()));
		Activity day = AppRun.next();
		assertTrue(day instanceof MyActiveActivity);
		// The schedule screen receives the tapped day as its date extra, in the same form as
		// AttendanceRun.today().
		assertEquals(AttendanceRun.today(), day.getIntent().getStringExtra("date"));
	}
}
