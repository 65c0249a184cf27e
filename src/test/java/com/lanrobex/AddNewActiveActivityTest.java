/*
 * Robolectric tests create a calendar activity from the attendance screen. They follow it to the
 * server record, the schedule list, the calendar mark, the reminder alarm and its notification.
 * The first test derives the expected start and alarm times from the device clock, so those
 * expectations shift with the time the test runs. The second test checks the order of the two
 * validation toasts. The third checks the camera round trip on the new-activity form.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.attendance.AttendanceRun;

@RunWith(RobolectricTestRunner.class)
public class AddNewActiveActivityTest {

	@Test
	public void anActivityAddedOnADayShowsOnTheCalendarAndRemindsAtItsTime() throws Exception {
		JSONObject me = AttendanceRun.account("1212000041", "陈一");
		Activity main = AppRun.login("1212000041", AttendanceRun.PASSWORD);
		AttendanceRun.tap(main, AttendanceRun.day(main, AttendanceRun.today()));
		Activity day = AppRun.next();
		day.findViewById(R.id.btn_add).performClick();
		Activity add = AppRun.next();
		String start = ((TextView) add.findViewById(R.id.tv_start_time)).getText().toString();
		// The default start is the next whole hour, on the next day after 23:00.
		java.util.Calendar next = java.util.Calendar.getInstance();
		// Calendar.add carries hours over into the date, so at 23:40 the next hour is 00:00 of the
		// next day. The pattern then prints a literal ":00" for the minutes.
		next.add(java.util.Calendar.HOUR_OF_DAY, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:00").format(next.getTime()), start);
		((TextView) add.findViewById(R.id.et_title_item)).setText("周会");
		((TextView) add.findViewById(R.id.et_addr_item)).setText("三楼会议室");
		((TextView) add.findViewById(R.id.et_info_item)).setText("本周进度");
		// One toggle of tb_open_private makes the record private, stored as isprivate "1".
		add.findViewById(R.id.tb_open_private).performClick();

		// The reminder, five minutes ahead.
		add.findViewById(R.id.rl_notify).performClick();
		// The request intent is captured so the choice's result can be delivered to the form
		// against that same request.
		Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity choice = AppRun.next();
		LinearLayout rows = (LinearLayout) choice.findViewById(R.id.ll_pop);
		// Child 2 of the popup rows is the five-minutes-ahead option, which is stored as warn "2".
		assertEquals("提前5分钟", ((TextView) rows.getChildAt(2)).getText().toString());
		rows.getChildAt(2).performClick();
		assertTrue(choice.isFinishing());
		// The choice activity's result code and intent are handed back to the form by hand.
		Shadows.shadowOf(add).receiveResult(request, Shadows.shadowOf(choice).getResultCode(),
				Shadows.shadowOf(choice).getResultIntent());
		assertEquals("提前5分钟", ((TextView) add.findViewById(R.id.tv_notify)).getText().toString());

		add.findViewById(R.id.iv_true).performClick();
		AppRun.await(add::isFinishing);
		JSONObject row = AppRun.server().store.find("activities", "createuserid", me.getString("userid"));
		assertEquals("三楼会议室", row.getString("place"));
		assertEquals("1", row.getString("isprivate"));
		assertEquals("2", row.getString("warn"));
		java.util.Date startAt = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start);
		// The shown start is parsed and reformatted with seconds to match the stored starttime.
		// For example, a shown start ending 14:00 becomes one ending 14:00:00.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startAt), row.getString("starttime"));
		// Saving finishes the form and opens the schedule screen, which must list the new topic.
		Activity schedule = AppRun.next();
		assertTrue(schedule instanceof MyActiveActivity);
		ListView list = (ListView) schedule.findViewById(R.id.lv_activity);
		AppRun.await(() -> AppRun.texts(list).contains("周会"));

		// The calendar marks the day.
		AppRun.await(() -> AppRun.texts(AttendanceRun.day(main, row.optString("starttime").substring(0, 10))).contains("●"));

		// The reminder is set for the next time of day five minutes before the start (the alarm
		// keeps a time of day, not a date), and goes off then.
		long at = startAt.getTime() - 5 * 60000L;
		// The trigger moves forward a day at a time until it lies in the future. For example, a
		// run at 13:58 gives a start of 14:00, and since 13:55 has passed, the alarm is expected
		// at 13:55 the next day.
		while (at <= System.currentTimeMillis()) {
			at += 24 * 3600000L;
		}
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// Only the next scheduled alarm is checked, so the reminder must be the earliest alarm
		// set.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(at, alarm.getTriggerAtMs());
		// Firing the alarm and idling lets the notification be posted. Exactly one must exist,
		// titled with the topic and with text ending in the details.
		alarms.fireAlarm(alarm);
		AppRun.idle();
		List<Notification> shown = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("周会", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("本周进度"));
	}

	@Test
	public void aTopicAndInviteesAreAskedFor() throws Exception {
		AttendanceRun.account("1212000042", "陈二");
		Activity main = AppRun.login("1212000042", AttendanceRun.PASSWORD);
		main.findViewById(R.id.iv_application_add).performClick();
		Activity menu = AppRun.next();
		menu.findViewById(R.id.rl_new_activity).performClick();
		Activity add = AppRun.next();
		// The topic is checked first. Once topic, place and details are filled, the missing
		// invitees are reported instead, and no record with that topic is saved.
		add.findViewById(R.id.iv_true).performClick();
		assertEquals("主题未填写", AppRun.toast());
		((TextView) add.findViewById(R.id.et_title_item)).setText("团建");
		((TextView) add.findViewById(R.id.et_addr_item)).setText("西湖");
		((TextView) add.findViewById(R.id.et_info_item)).setText("划船");
		add.findViewById(R.id.iv_true).performClick();
		assertEquals("邀请人员为空", AppRun.toast());
		assertNull(AppRun.server().store.find("activities", "topic", "团建"));
	}

	@Test
	public void aShotArrivesWhenTheFormIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		AttendanceRun.account("1212000043", "陈三");
		Activity main = AppRun.login("1212000043", AttendanceRun.PASSWORD);
		main.findViewById(R.id.iv_application_add).performClick();
		Activity menu = AppRun.next();
		menu.findViewById(R.id.rl_new_activity).performClick();
		// This form is reached from the main screen's add menu rather than from a calendar day,
		// and the shot is taken on its photo grid.
		FormRun.shot(AppRun.next(), R.id.gv_addphoto);
	}
}
