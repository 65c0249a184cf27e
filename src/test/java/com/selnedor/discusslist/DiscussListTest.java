/*
 * Repeats the pin, unfollow and follow-again flow on the discussion lists opened from the notice
 * tab's third row, reading rows and swiping by hand. root holds the lists screen's decor view so
 * that topics and act can find whichever list is visible. root must be set before either helper is
 * called. topics waits for n rows and joins their titles with '|'; act swipes a row left with raw
 * touch events and taps the button it reveals.
 */
package com.selnedor.discusslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class DiscussListTest {

	private View root;

	@Test
	public void pinUnfollowAndFollowAgain() throws Exception {
		JSONObject me = Steps.account("11000000501", "韩组员", "十一讨论公司");
		JSONObject other = Steps.colleague("11000000502", "杨组长", me);
		for (String topic : new String[] { "甲讨论", "乙讨论" }) {
			Steps.post("/PformAction/doDiscuss", new JSONObject().put("topic", topic).put("contents", "")
					.put("invited", new JSONArray().put(me.getString("userid"))), other.getString("userid"));
		}
		Steps.post("/PformAction/doDiscuss", new JSONObject().put("topic", "丙讨论").put("contents", "")
				.put("invited", new JSONArray().put(other.getString("userid"))), me.getString("userid"));

		Activity main = Steps.noticeTab("11000000501");
		Steps.tap((ListView) main.findViewById(R.id.lv_form), 2);
		Activity lists = AppRun.next();
		root = lists.getWindow().getDecorView();
		// 丙, created last, heads the list.
		assertEquals("丙讨论|乙讨论|甲讨论", topics(3));

		act(2, R.id.tv_zhiding); // pin 甲
		// The pinned 甲 moves ahead of the others, which keep their order.
		assertEquals("甲讨论|丙讨论|乙讨论", topics(3));
		act(1, R.id.tv_shanchu); // the creator may not leave 丙 while others are in it
		AppRun.await(() -> "讨论组内还有成员哦!请勿删除!".equals(AppRun.toast()));
		act(0, R.id.tv_shanchu); // unfollow 甲
		assertEquals("丙讨论|乙讨论", topics(2));

		lists.findViewById(R.id.rl_my_start).performClick();
		assertEquals("甲讨论", topics(1));
		act(0, R.id.tv_shanchu); // 重新关注
		AppRun.await(() -> "关注成功".equals(AppRun.toast()));
		lists.findViewById(R.id.rl_waiting_task).performClick();
		assertEquals("丙讨论|乙讨论|甲讨论", topics(3)); // back, no longer pinned
	}

	/** The topics of the shown tab's rows, once it has n. */
	private String topics(int n) {
		Steps.later();
		ListView lv = (ListView) Steps.visible(root, android.R.id.list);
		// The two adapter items beyond n are the header and footer; row() skips the header count
		// the same way.
		AppRun.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 2 == n);
		StringBuilder out = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			out.append(i > 1 ? "|" : "").append(((TextView) row(lv, i - 1).findViewById(R.id.tv_title)).getText());
		}
		return out.toString();
	}

	/** Swipes a row left and taps one of the buttons it reveals. */
	private void act(int index, int button) {
		ListView lv = (ListView) Steps.visible(root, android.R.id.list);
		View row = row(lv, index);
		View content = row.findViewById(R.id.rl_content);
		long t = SystemClock.uptimeMillis();
		// Moving from x 300 to 150 within 40 ms is a leftward swipe of 150 pixels, which must
		// reveal rl_item for the assertion below to pass.
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 20, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 20, 0));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_item).getVisibility());
		row.findViewById(button).performClick();
		Steps.later();
	}

	private static View row(ListView lv, int index) {
		// Adding the header count turns a row index into an adapter position, and passing no view
		// to reuse builds the row afresh.
		return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
	}
}
