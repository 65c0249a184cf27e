/*
 * Tests the attendance calendar screen against the server. A leave approved for the last weekday
 * shows as 请假 with its counts, and a fling turns to the previous month, which is fetched again. An
 * exception form filed against that leave reaches the creator with its type and reason, and the 补签
 * form rejects missing fields. Leaves are set up by posting the leave and approval requests
 * directly. The first two tests are skipped when the month has had no weekday yet.
 */
package com.ralsaro.work_time_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralsaro.addressbook.OrgRun;
import com.ralsaro.yytsalaryv3.R;

import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class WorkTimeCheckTest {

	/**
	 * Day key in yyyy-MM-dd form, used both for the leave dates posted and to match the Date tags
	 * of calendar cells.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The last weekday of this month up to today, or null when the month has had none yet. */
	private static String lastWorkday() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		// Steps back from today over Saturdays and Sundays. On a Sunday the 9th it stops at Friday
		// the 7th; on a Sunday the 2nd it passes Saturday the 1st into the previous month, and the
		// month check below returns null.
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.get(Calendar.MONTH) == month ? DAY.format(c.getTime()) : null;
	}

	/** A day of 年假 that the member asked for on the leave form and the creator approved. */
	private static String approvedLeave(JSONObject member, JSONObject boss, String day) throws Exception {
		// Posts the leave form as the member for one day, with the same start and end date and
		// leavetype 4; the reply's data field holds the new document number.
		String docid = OrgRun.post(member, "/PformAction/doLeaveSubmitAdd", new JSONObject().put("orgid", member.get("orgid"))
				.put("ohemid", member.get("userid")).put("ohemdept", member.get("orgid")).put("leavetype", "4")
				.put("leavedate", day).put("leavedateto", day).put("leavetime", "1").put("leavetimeto", "2")
				.put("days", "1").put("remark", "休息").put("docid", "")).getString("data");
		// The member first sends the document on with the creator as dynamicuser.
		OrgRun.post(member, "/PapproveAction/getApproveyessub", new JSONObject().put("mentid", "2030004").put("docid", docid)
				.put("dynamicuser", boss.get("userid")).put("nextuser", "").put("opinion", "请审批"));
		// The creator then approves it with empty next and dynamic users, under the same mentid.
		OrgRun.post(boss, "/PapproveAction/getApproveyessub", new JSONObject().put("mentid", "2030004").put("docid", docid)
				.put("dynamicuser", "").put("nextuser", "").put("opinion", "同意"));
		return docid;
	}

	/** The texts of the calendar cell of a day. */
	private static java.util.List<String> cell(WorkTimeCheck calendar, String day) throws Exception {
		// Only the grid of the month currently shown in the ViewFlipper with id 55 is searched.
		// Cells are matched by the Date in their tag, and cells without one are skipped; a missing
		// day fails with an AssertionError.
		ViewFlipper flipper = (ViewFlipper) calendar.findViewById(55);
		ViewGroup grid = (ViewGroup) flipper.getCurrentView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (cell.getTag() instanceof Date && day.equals(DAY.format((Date) cell.getTag()))) {
				return AppRun.texts(cell);
			}
		}
		throw new AssertionError("no cell " + day);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theMonthShowsEachDaysStateAndTurnsToThePreviousMonth() throws Exception {
		String day = lastWorkday();
		// Assume skips the test instead of failing it when lastWorkday returns null.
		Assume.assumeTrue(day != null);
		StandIn server = AppRun.server();
		JSONObject boss = OrgRun.creator("9600000001", "张三", "十一号公司");
		JSONObject li = OrgRun.member(boss, "9600000002", "李四");
		approvedLeave(li, boss, day);
		WorkTimeCheck calendar = TimeRun.calendar("9600000002");
		// The month's counts load asynchronously, so the test waits for the leave count to read 1
		// before the other count and the day's cell are checked.
		AppRun.await(() -> "1".equals(text(calendar, R.id.tv_leave_time)));
		assertEquals("1", text(calendar, R.id.tv_out_time));
		assertTrue(cell(calendar, day).toString(), cell(calendar, day).contains("请假"));

		// A fling from left to right shows the month before, fetched from the stand-in.
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		String month = new SimpleDateFormat("yyyy-MM").format(before.getTime());
		View grid = ((ViewFlipper) calendar.findViewById(55)).getCurrentView();
		long t = SystemClock.uptimeMillis();
		// A drag from x 20 to x 300 within 40 ms, delivered to the grid as down, move and up,
		// reads as a left-to-right fling toward the previous month.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 100, 0));
		// The month turns when the flip's animation has played its frames.
		android.view.animation.Animation flip = ((ViewFlipper) calendar.findViewById(55)).getInAnimation();
		long frame = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
		// Calling getTransformation at the current frame time and again 5000 ms later takes the
		// flip's in-animation past its end, so the month change tied to its end can run.
		flip.getTransformation(frame, new android.view.animation.Transformation());
		flip.getTransformation(frame + 5000, new android.view.animation.Transformation());
		// jsonOf gives an empty object until a getTimeCheck call exists, so optString yields an
		// empty string and the wait goes on until a request asks for the previous month.
		AppRun.await(() -> month.equals(jsonOf(server).optString("searchtime")));
		AppRun.idle();
		// The title shows the first of the month with dots, i.e. month with '-' replaced by '.'
		// and ".1" appended.
		assertEquals(month.replace('-', '.') + ".1", text(calendar, R.id.tv_today));
		// The leave lies in the current month, so the previous month's leave count is 0.
		assertEquals("0", text(calendar, R.id.tv_leave_time));
	}

	/**
	 * Returns the JSON body of the last getTimeCheck call, or an empty object if lastCall or json
	 * throws, so the await keeps polling instead of failing.
	 */
	private static JSONObject jsonOf(StandIn server) {
		try {
			return server.lastCall("/PattendanceAction/getTimeCheck").json();
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	@Test
	public void anExceptionIsFiledAgainstALeave() throws Exception {
		String day = lastWorkday();
		Assume.assumeTrue(day != null);
		StandIn server = AppRun.server();
		JSONObject boss = OrgRun.creator("9600000011", "张三", "十二号公司");
		JSONObject li = OrgRun.member(boss, "9600000012", "李四");
		String leave = approvedLeave(li, boss, day);
		WorkTimeCheck calendar = TimeRun.calendar("9600000012");
		calendar.findViewById(R.id.rl_leave_add).performClick();
		Activity list = OrgRun.next();
		ListView rows = (ListView) list.findViewById(R.id.lv_list);
		// The new member has exactly one approved leave, so the list should hold a single row.
		AppRun.await(() -> rows.getChildCount() == 1);
		// Day and month are parsed as ints to drop leading zeros, so a day part of 07 and a month
		// part of 03 give 7/3, followed by the type and the range.
		assertEquals("[" + Integer.parseInt(day.substring(8)) + "/" + Integer.parseInt(day.substring(5, 7)) + ", 年假, "
				+ day + " 至 " + day + "]", AppRun.texts(rows.getChildAt(0)).toString());
		OrgRun.tapRow(rows, "年假");
		Activity form = OrgRun.next();
		assertEquals("年假", text(form, R.id.tv_from_name));
		assertEquals(leave, text(form, R.id.tv_from_doc));

		// A commit with no explanation stops on this toast, before the approver or dates are
		// checked.
		form.findViewById(R.id.iv_commit).performClick();
		assertEquals("单据说明为空，请填写", AppRun.toast());
		((TextView) form.findViewById(R.id.et_why_change)).setText("下午已回公司");
		form.findViewById(R.id.ll_choose_person).performClick();
		Activity picker = OrgRun.next();
		OrgRun.tapPerson((ListView) picker.findViewById(R.id.country_lvcountry), "张三");
		picker.findViewById(R.id.iv_commit).performClick();
		OrgRun.back(form, picker);
		form.findViewById(R.id.ll_bubian_data).performClick();
		TimeRun.pickTodayAndHalfDay();
		form.findViewById(R.id.ll_work_time).performClick();
		TimeRun.pickTodayAndHalfDay();
		// Picks 调休 in the ll_with_list dictionary field, which the creator later reads as the
		// type.
		com.lanrobex.FormRun.dic(form, R.id.ll_with_list, "调休");
		form.findViewById(R.id.iv_commit).performClick();
		AppRun.await(form::isFinishing);
		String docid = AppRun.toast().replaceAll("^提交成功，单据号：(\\d+),您可以在待办中查看单据详情$", "$1");
		JSONObject doc = server.store.find("documents", "docid", docid);
		assertEquals(boss.getString("userid"), doc.getString("approver"));
		// deldocid links the exception to the leave document, and doctype 12 is stored for this
		// form.
		assertEquals(leave, doc.getJSONObject("fields").getString("deldocid"));
		assertEquals("12", doc.getJSONObject("fields").getString("doctype"));
		assertEquals("下午已回公司", doc.getJSONObject("fields").getString("remark"));

		// The approver opens it from the notice tab and reads what was asked for.
		Activity main = AppRun.login("9600000011", "pw");
		main.findViewById(R.id.notice_layout).performClick();
		AppRun.idle();
		testing.approvals.Steps.tapText(testing.approvals.Steps.rows(main, R.id.lv_form, 4), "考勤异常单");
		View info = AppRun.next().getWindow().getDecorView();
		// The detail screen fills asynchronously, so the test waits for the type before checking
		// the reason.
		AppRun.await(() -> AppRun.texts(info).contains("类型：调休"));
		assertTrue(AppRun.texts(info).toString(), AppRun.texts(info).contains("原因：下午已回公司"));
	}

	@Test
	public void aSignInFixNeedsItsStartAndARemark() throws Exception {
		OrgRun.creator("9600000021", "张三", "十三号公司");
		WorkTimeCheck calendar = TimeRun.calendar("9600000021");
		calendar.findViewById(R.id.btn_buqian).performClick();
		Activity form = OrgRun.next();
		form.findViewById(R.id.iv_commit).performClick();
		// With nothing filled in, the missing start time is reported first.
		assertEquals("补签开始时间未选择", AppRun.toast());
		form.findViewById(R.id.ll_bubian_data).performClick();
		TimeRun.pickTodayAndHalfDay();
		form.findViewById(R.id.iv_commit).performClick();
		// With only the start picked, the next check to fail is the explanation, and the form
		// stays open.
		assertEquals("单据说明为空，请填写", AppRun.toast());
		assertFalse(form.isFinishing());
	}
}
