/*
 * Robolectric test of the my-publish screen. Of two posts in the company, only the user's own is
 * listed. A discussion the user started with a colleague appears under the talk tab.
 */
package com.allavio.mypublish;

import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;

import standin.Colleagues;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyPublishTest {

	@Test
	public void myPostsAndMyDiscussionsList() throws Exception {
		JSONObject me = Steps.account("11000000631", "蒋写手", "十一发布公司");
		JSONObject other = Steps.colleague("11000000632", "沈同事", me);
		// Both posts are added under the store's lock so the server thread sees them together.
		synchronized (AppRun.server().store) {
			Colleagues.addPost(AppRun.server(), me, "今天签了大单");
			Colleagues.addPost(AppRun.server(), other, "别人的帖子");
		}
		// The discussion is created through the server API as the user, with the colleague invited
		// and an empty body.
		Steps.post("/PformAction/doDiscuss", new JSONObject().put("topic", "年会筹备").put("contents", "")
				.put("invited", new JSONArray().put(other.getString("userid"))), me.getString("userid"));

		Activity publish = Steps.my(Steps.login("11000000631"), R.id.layout_my_ring);
		View root = publish.getWindow().getDecorView();
		ListView posts = Steps.rows(publish, R.id.lv_publish_colleagus, 1);
		AppRun.idle();
		assertTrue(Steps.shown(posts), Steps.shown(posts).contains("今天签了大单"));
		assertTrue(!Steps.shown(posts).contains("别人的帖子"));

		publish.findViewById(R.id.tv_my_publish_talk).performClick();
		// Runs pending delayed work, then waits until the talk list is visible and shows the
		// topic.
		Steps.later();
		AppRun.await(() -> Steps.visible(root, R.id.lv_talk_list) != null && Steps.shown(publish).contains("年会筹备"));
	}
}
