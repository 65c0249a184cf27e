/*
 * Tests the notice tab of the main screen, using data the clerk's account posts through the
 * server: a discussion with the boss, messages in it, and a leave form sent to the boss. The tab
 * shows groups of pending documents and a list of discussions, each with its last message and
 * unread count. A pull on the scroll view reloads them; opening a discussion counts its messages
 * as seen, and a delete button removes the row.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.DiscussListMainActivity;
import com.selnedor.waitwork.FormInfo;

import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

	/**
	 * Set by the test before post is used, because post sends each request as this user.
	 */
	private static String clerk;
	private static JSONObject boss;

	@Test
	public void theTabShowsGroupsAndDiscussionsAndRefreshesWhenPulled() throws Exception {
		boss = Steps.account("11000000101", "赵经理", "十一公告公司");
		clerk = Steps.colleague("11000000102", "钱员工", boss).getString("userid");
		// post returns the reply's "data", here the new discussion's docid, which say then replies
		// to.
		String talk = post("/PformAction/doDiscuss", new JSONObject().put("topic", "周会安排").put("contents", "")
				.put("invited", new JSONArray().put(boss.getString("userid"))));
		say(talk, "明早九点开会");
		String leave = post("/PformAction/doLeaveSubmitAdd", new JSONObject().put("leavetype", "1").put("remark", "看病"));
		// Sending the leave on with the boss as nextuser is what makes it wait for the boss.
		post("/PapproveAction/getApproveyessub", new JSONObject().put("docid", leave).put("nextuser", boss.get("userid")));

		Activity main = Steps.noticeTab("11000000101");
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		// Steps.shown joins the rows with "|". The pending group holds one leave, 通知 is empty,
		// then the 群聊 row, then the 请假单 group with one document.
		assertTrue(Steps.shown(tab), Steps.shown(tab).matches("待办.*钱员工的请假单\\|1\\|通知\\|暂无通知\\|群聊.*周会安排\\|请假单.*钱员工的请假单\\|1"));
		ViewGroup talks = (ViewGroup) main.findViewById(R.id.ll_discuss_group);
		assertEquals("周会安排|明早九点开会|1", badge(talks, 0));

		// A group of one document opens it; the 群聊 row opens the discussion lists.
		Steps.tap(tab, 3);
		Intent form = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FormInfo.class.getName(), form.getComponent().getClassName());
		assertEquals(leave, form.getStringExtra("docid"));
		Steps.tap(tab, 2);
		assertEquals(DiscussListMainActivity.class, AppRun.next().getClass());

		// Opening a discussion counts its messages as seen; new ones show after a pull.
		View sc = main.findViewById(R.id.sc_notice);
		// Opening the discussion resets its unread count, so only the next two messages are
		// counted after the pull.
		open(talks.getChildAt(0));
		say(talk, "带上周报");
		say(talk, "别迟到");
		// Dragging the scroll view by 600 is the pull that makes the tab reload.
		Steps.drag(sc, 600);
		AppRun.await(() -> "周会安排|别迟到|2".equals(badge(talks, 0)));
		open(talks.getChildAt(0));
		say(talk, "改到十点");
		post("/PformAction/doDiscuss", new JSONObject().put("topic", "月度总结").put("contents", "")
				.put("invited", new JSONArray().put(boss.getString("userid"))));
		Steps.drag(sc, 600);
		AppRun.await(() -> talks.getChildCount() == 2);
		// The new 月度总结 discussion takes row 0, pushing 周会安排 with its one unread message down to
		// row 1.
		assertEquals("周会安排|改到十点|1", badge(talks, 1));

		// Deleting one discussion and then the other removes the row tapped each time.
		talks.getChildAt(0).findViewById(R.id.tv_shanchu).performClick();
		AppRun.idle();
		// Deleting row 0 leaves 周会安排 as the only row.
		assertEquals("周会安排|改到十点|1", badge(talks, 0));
		talks.getChildAt(0).findViewById(R.id.tv_shanchu).performClick();
		AppRun.idle();
		assertEquals(0, talks.getChildCount());
	}

	/** Title, last message and unread badge of a discussion row. */
	private static String badge(ViewGroup talks, int row) {
		View v = talks.getChildAt(row);
		TextView num = (TextView) v.findViewById(R.id.tv_num);
		// Shows "0" when the count view is hidden, so a read discussion reads as "...|0".
		return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_info)).getText()
				+ "|" + (num.getVisibility() == View.VISIBLE ? num.getText() : "0");
	}

	/** Taps a discussion row (down and up on its content). */
	private static void open(View row) {
		View content = row.findViewById(R.id.rl_content);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart are what the row takes as a tap.
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		AppRun.idle();
	}

	private static void say(String talk, String text) throws Exception {
		post("/PformAction/doReply", new JSONObject().put("docid", talk).put("replytype", "1").put("contents", text));
	}

	/** What the clerk's phone posts (the discussion and the leave are made there). */
	private static String post(String path, JSONObject json) throws Exception {
		// optString gives "" when the reply has no "data".
		return Steps.post(path, json, clerk).optString("data");
	}
}
