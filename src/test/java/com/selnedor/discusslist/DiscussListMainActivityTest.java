package com.selnedor.discusslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class DiscussListMainActivityTest {

	static int count(ListView rows) {
		// Header and footer items are subtracted so the result is the number of discussions shown;
		// the counts 10 and 11 below are of this kind.
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	static String title(ListView rows, int i) {
		return Circle.shown(Circle.row(rows, i).findViewById(R.id.tv_title));
	}

	/** Swipes row i to the left and taps one of its actions (置顶 / 取消关注 / 重新关注). */
	static void act(ListView rows, int i, int action) {
		View row = Circle.row(rows, i);
		Circle.swipe(row.findViewById(R.id.rl_content), 200, 50);
		row.findViewById(action).performClick();
	}

	static boolean in(String docid, String key, JSONObject me) throws Exception {
		// Matching the quoted userid in the array's JSON text matches a whole element only, not
		// one id inside a longer one.
		return AppRun.server().store.find("discussions", "docid", docid).getJSONArray(key).toString()
				.contains("\"" + me.getString("userid") + "\"");
	}

	@Test
	public void pagesPinsUnfollowsAndFollowsAgain() throws Exception {
		JSONObject me = Circle.account("13130000081", "孔一");
		JSONObject a = Circle.mate(me, "13130000082", "曹二");
		String mine = Circle.discussion(me, "甲方案", a);
		for (int i = 1; i <= 9; i++) {
			Circle.discussion(a, "话题" + i, me);
		}
		String theirs = Circle.discussion(a, "乙方案", me);

		Activity lists = Circle.discussions(me);
		ListView all = Circle.discussRows(lists, 0);
		// Eleven discussions exist, but the first page holds ten, and 乙方案, created last, heads it.
		AppRun.await(() -> count(all) == 10);
		assertEquals("乙方案", title(all, 0));

		// pulling up at the end brings the next page
		all.setSelection(9);
		// Selecting the tenth row and idling 100 ms brings the list's end into view, where the
		// upward drag loads the page holding 甲方案.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Circle.drag(lists.findViewById(R.id.lv_discuss_list), -400);
		AppRun.await(() -> count(all) == 11);
		assertEquals("甲方案", title(all, 10));

		// pin 甲方案 to the top
		act(all, 10, R.id.tv_zhiding);
		// Once pinned, 甲方案 moves to position 0 and its action label flips to 取消置顶.
		AppRun.await(() -> title(all, 0).equals("甲方案"));
		assertEquals("取消置顶", Circle.shown(Circle.row(all, 0).findViewById(R.id.tv_zhiding)));
		assertTrue(in(mine, "top", me));

		// unfollow 乙方案
		act(all, 1, R.id.tv_shanchu);
		// Unfollowing removes 乙方案, dropping the count from eleven to ten.
		AppRun.await(() -> count(all) == 10);
		assertTrue(in(theirs, "deleted", me));

		// the 删除 tab lists it; follow it again
		lists.findViewById(R.id.rl_my_start).performClick();
		AppRun.idle();
		ListView removed = Circle.discussRows(lists, 1);
		AppRun.await(() -> count(removed) == 1);
		assertEquals("乙方案", title(removed, 0));
		// On this tab the same tv_shanchu action follows again, and the row leaves the list.
		act(removed, 0, R.id.tv_shanchu);
		AppRun.await(() -> "关注成功".equals(AppRun.toast()));
		assertEquals(0, count(removed));
		assertFalse(in(theirs, "deleted", me));

		// back on 全部 it is listed again, under the pinned one
		lists.findViewById(R.id.rl_waiting_task).performClick();
		// Back on the first tab the list is reloaded: ten rows again, with 乙方案 right after the
		// pinned 甲方案.
		AppRun.await(() -> count(all) == 10 && title(all, 1).equals("乙方案"));
		assertEquals("甲方案", title(all, 0));
	}

	@Test
	public void itsCreatorCannotDropADiscussionWithMembers() throws Exception {
		JSONObject me = Circle.account("13130000083", "严三");
		JSONObject a = Circle.mate(me, "13130000084", "华四");
		String mine = Circle.discussion(me, "有人在", a);
		Activity lists = Circle.discussions(me);
		ListView all = Circle.discussRows(lists, 0);
		AppRun.await(() -> count(all) == 1);
		act(all, 0, R.id.tv_shanchu);
		// The creator's unfollow is refused with a toast while 华四 is a member, so the row stays
		// and deleted stays without the creator.
		AppRun.await(() -> "讨论组内还有成员哦!请勿删除!".equals(AppRun.toast()));
		assertEquals(1, count(all));
		assertFalse(in(mine, "deleted", me));
	}
}
