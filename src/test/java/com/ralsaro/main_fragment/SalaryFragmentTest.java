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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.yytsalaryv3.R;

import standin.Attendance;
import testing.AppRun;
import testing.issue12.Places;
import testing.issue12.Run12;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class SalaryFragmentTest {

	@After
	public void workingHoursBack() {
		Attendance.workStart = "09:00:00";
	}

	@Test
	public void theCalendarShowsTheDaysStateSwipesMonthsAndOpensADay() throws Exception {
		Run12.account("1212000031", "冯一");
		Run12.at(39.9087, 116.3975, Run12.place("天安门", "长安街", "北京市东城区长安街1号"));
		Activity main = AppRun.login("1212000031", Run12.PASSWORD);
		Attendance.workStart = "23:59:59";
		Run12.signIn(main, R.id.ll_work_check, "到岗", null, 0);

		// Next time the tab opens, today is marked as a normal day of attendance.
		ShadowToast.reset();
		Activity tab = AppRun.login("1212000031", Run12.PASSWORD);
		AppRun.await(() -> AppRun.texts(Run12.day(tab, Run12.today())).contains("正常"));
		TextView title = (TextView) tab.findViewById(R.id.tv_today);
		assertEquals(Run12.today(), title.getText().toString());

		// A swipe to the left shows the next month (Robolectric's ViewFlipper does not animate);
		// the title button goes back to today's month.
		Run12.swipe(tab, 300, 20);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		assertEquals(month.format(next.getTime()), month.format((Date) Run12.month(tab).getAdapter().getItem(7 + 14)));
		title.performClick();
		assertTrue(AppRun.texts(Run12.day(tab, Run12.today())).contains("正常"));

		// Tapping today opens the day's schedule, which has no activity yet.
		Run12.tap(tab, Run12.day(tab, Run12.today()));
		Activity day = AppRun.next();
		assertTrue(day instanceof MyActiveActivity);
		assertEquals(Run12.today(), day.getIntent().getStringExtra("date"));
		assertEquals(View.VISIBLE, day.findViewById(R.id.ll_wuhuodong).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.btn_add).getVisibility());

		// A tap on the row of week-day names opens nothing.
		Run12.tap(tab, Run12.month(tab).getChildAt(0));
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue(started == null || !MyActiveActivity.class.getName().equals(started.getComponent().getClassName()));
	}
}
