/*
 * Covers the user's own attendance list, with its all and abnormal tabs, paging, and a record's
 * detail screen, plus the empty case. The first test sets the hire date three weeks back so that
 * past workdays show as absences. It moves the static working hours so that one sign-in counts as
 * normal and the other as abnormal, then counts rows page by page. The helpers find the tab list
 * currently shown and drive a pull-up gesture. The working hours are reset after every test.
 */
package com.briterex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;

import opensource.component.pulltorefresh.PullToRefreshListView;
import standin.Attendance;
import testing.AppRun;
import testing.attendance.Places;
import testing.attendance.AttendanceRun;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class MyAttendanceActivityTest {

	@After
	public void workingHoursBack() {
		// The first test changes these static hours; restoring them after every test keeps 09:00
		// to 18:00 for any later test.
		Attendance.workStart = "09:00:00";
		Attendance.workEnd = "18:00:00";
	}

	@Test
	public void allAndAbnormalRecordsPageByPageAndARecordsDetail() throws Exception {
		JSONObject me = AttendanceRun.account("1212000011", "吴九");
		// Hired three weeks ago: the workdays since with no sign-in are absences.
		me.put("indudate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 21 * 86400000L)));
		AttendanceRun.at(31.2304, 121.4737, AttendanceRun.place("人民广场", "人民大道", "上海市黄浦区人民大道200号"));
		Activity main = AppRun.login("1212000011", AttendanceRun.PASSWORD);
		// With work starting at 23:59:59 the on-duty sign-in falls before the start, and with work
		// ending then the off-duty sign-in falls before the end, which puts it among the abnormal
		// records.
		Attendance.workStart = "23:59:59";
		AttendanceRun.signIn(main, R.id.ll_work_check, "早到", AttendanceRun.photo("desk.jpg"), 2);
		Attendance.workEnd = "23:59:59";
		AttendanceRun.signIn(main, R.id.ll_over_check, "提前下班", null, 0);

		main.findViewById(R.id.ll_my_check).performClick();
		Activity mine = AppRun.next();
		ListView all = list(mine);
		// Each list counts 2 views besides records, as the empty case shows, so 12 is a first page
		// of 10 records.
		AppRun.await(() -> all.getCount() == 12);
		List<String> rows = AppRun.texts(all);
		assertEquals(rows.toString(), "下班考勤", rows.get(2));
		assertTrue(rows.toString(), rows.indexOf("异常考勤") < rows.indexOf("上班考勤")
				&& rows.contains("正常考勤") && rows.contains("无考勤记录"));

		// Pulling up past the end loads the next page.
		int absences = 0;
		Calendar day = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so % 7 maps Saturday to 0 and Sunday
		// to 1, and > 1 counts only Monday to Friday. Twenty-one days are three whole weeks, so
		// the count is always 15.
		for (int i = 0; i < 21; i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			absences += day.get(Calendar.DAY_OF_WEEK) % 7 > 1 ? 1 : 0;
		}
		pullUp((PullToRefreshListView) mine.findViewById(R.id.lv_attendance_list));
		// The total is 15 absences, the 2 sign-ins and the 2 extra views, so 19.
		int total = absences + 2 + 2;
		AppRun.await(() -> all.getCount() == total);

		mine.findViewById(R.id.tv_notall_item).performClick();
		AppRun.idle();
		ListView abnormal = list(mine);
		AppRun.await(() -> abnormal.getCount() == 12);
		List<String> unusual = AppRun.texts(abnormal);
		// The abnormal tab keeps the off-duty record but no normal one.
		assertTrue(unusual.toString(), unusual.contains("下班考勤") && !unusual.contains("正常考勤"));

		// The on-duty record: place, remark, time, photo and voice note.
		mine.findViewById(R.id.tv_all_item).performClick();
		// The record at position 2 is the on-duty one, as the detail's texts confirm.
		all.performItemClick(all.getChildAt(2), 2, 2);
		Activity detail = AppRun.next();
		List<String> shown = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("上班考勤:") && shown.contains("上海市黄浦区人民大道200号")
				&& shown.contains("早到") && shown.contains("2\""));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image2).getVisibility());
		detail.findViewById(R.id.iv_image1).performClick();
		Activity viewer = AppRun.next();
		assertTrue(viewer instanceof ImageViewerActivity);
		assertTrue(viewer.getIntent().getStringArrayListExtra("mPhotoList").get(0).contains("/files/"));
	}

	@Test
	public void noRecordsShowsTheEmptyNote() throws Exception {
		AttendanceRun.account("1212000012", "郑十");
		Activity main = AppRun.login("1212000012", AttendanceRun.PASSWORD);
		main.findViewById(R.id.ll_my_check).performClick();
		Activity mine = AppRun.next();
		AppRun.await(() -> mine.findViewById(R.id.lin_nomessage).getVisibility() == View.VISIBLE);
		// With no records only the list's 2 extra views remain.
		assertEquals(2, list(mine).getCount());
	}

	private static ListView list(Activity mine) {
		View shown = null;
		// fl_content holds one pull-to-refresh list per tab; the visible one is kept, and if
		// several were visible the last found would win.
		for (View v : all(mine.findViewById(R.id.fl_content))) {
			if (v instanceof PullToRefreshListView && v.isShown()) {
				shown = v;
			}
		}
		return ((PullToRefreshListView) shown).getRefreshableView();
	}

	/**
	 * Lists the root and all its descendants depth first, each parent before its children.
	 */
	private static List<View> all(View root) {
		List<View> out = new ArrayList<>();
		out.add(root);
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				out.addAll(all(((android.view.ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	private static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// Ten scrolls by the list's own height reach its end before the gesture starts.
		for (int i = 0; i < 10; i++) {
			lv.scrollListBy(lv.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// The touch starts 20 pixels above the bottom; ten moves of 60 pixels each drag upward,
		// and the release at 600 pixels above the start lands at 120 ms.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 20;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
