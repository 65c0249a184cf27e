/*
 * Exercises the colleague-circle feed: paging with a "查看更多" footer, reloading on resume and on
 * pull to refresh, the unread-replies banner, changing the cover picture through the camera and
 * crop apps, and opening a colleague's own page. A second test covers the inline reply box. Twelve
 * seeded posts against a ten-post first page make the paging visible. The helper row builds a view
 * for a feed item straight from the adapter and is also used by ColleaguesDetailTest.
 */
package com.belsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.XListViewColleague;
import com.ralsaro.yytsalaryv3.R;

import standin.Colleagues;
import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class ColleaguesListActivityTest {

	static View row(ListView lv, int i) {
		// The adapter holds header and footer views, so the wrapped adapter is unwrapped to index
		// posts only, with index 0 the newest post. Passing a null convertView builds a fresh view
		// from the current data rather than reading what is on screen.
		Adapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		return rows.getView(i, null, lv);
	}

	@Test
	public void feedPagesRefreshesShowsUnreadRepliesAndAPersonsPage() throws Exception {
		JSONObject me = Circle.account("13130000001", "林一");
		JSONObject mate = Circle.mate(me, "13130000002", "王二");
		JSONObject mine = Colleagues.addPost(AppRun.server(), me, "我的动态");
		// One own post plus 11 colleague posts make 12: the first page shows 10, newest first, and
		// loading more adds the last 2, leaving the own, oldest post at row 11.
		for (int i = 1; i <= 11; i++) {
			Colleagues.addPost(AppRun.server(), mate, "同事动态" + i);
		}
		// The colleague's reply to the user's post is what produces the unread banner with one
		// message.
		Circle.post("/PcolleagueAction/getBBSReply", new JSONObject().put("docid", mine.getString("docid"))
				.put("contents", "说得好").put("touser", ""), mate.getString("userid"));

		Activity circle = Circle.circle(me);
		ListView lv = (ListView) circle.findViewById(R.id.lv_colleagues);
		Circle.rows(lv, 10);
		assertTrue(Circle.shown(row(lv, 0)).contains("同事动态11"));
		assertTrue(Circle.shown(lv).contains("你有1条未读信息"));

		// load more: the footer
		View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("查看更多", Circle.shown(footer));
		Circle.click(footer, "查看更多");
		Circle.rows(lv, 12);
		assertTrue(Circle.shown(row(lv, 11)).contains("我的动态"));

		// coming back to the screen reloads it from the first page
		Circle.resume(circle);
		Circle.rows(lv, 10);
		assertTrue(Circle.shown(row(lv, 0)).contains("同事动态11"));

		// pull to refresh (after loading more again): back to the first page
		Circle.click(lv.getAdapter().getView(lv.getCount() - 1, null, lv), "查看更多");
		Circle.rows(lv, 12);
		// The list is scrolled to the top first so that the 600-pixel drag counts as pull to
		// refresh rather than a scroll.
		lv.scrollListBy(-5000); // back at the top
		Circle.frame();
		Circle.drag(lv, 600);
		Circle.rows(lv, 10);
		// The last list request asked for page 0, so the refresh restarted from the first page.
		assertEquals(0, AppRun.server().lastCall("/PcolleagueAction/getBBSList").json().getInt("page"));

		// the unread banner opens the unread replies; back from there marks them read
		Circle.click(lv, "你有1条未读信息");
		Activity unread = AppRun.next();
		AppRun.await(() -> Circle.shown(unread).contains("说得好"));
		assertFalse(Circle.shown(unread).contains("删除"));
		unread.findViewById(R.id.back).performClick();
		Circle.back(unread, circle);
		// Leaving the unread screen sends a read call; its effect shows in the banner vanishing
		// and in the reply's read field becoming "1".
		AppRun.await(() -> AppRun.server().lastCall("/PcolleagueAction/doBBSRead") != null);
		AppRun.idle();
		assertFalse(Circle.shown(lv).contains("未读信息"));
		assertEquals("1", AppRun.server().store.find("replies", "docid", mine.getString("docid")).getString("read"));

		// the cover picture: a photo from the camera, cropped by the crop app, becomes the cover, also
		// when the circle is made anew while the camera is open
		Circle.Media media = Circle.Media.install();
		XListViewColleague.cover().performClick();
		Circle.popup().findViewById(R.id.button1).performClick();
		Intent camera = Shadows.shadowOf(circle).getNextStartedActivity();
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		media.shoot(shot);
		// The circle is recreated while the camera is open, so the camera result is delivered to
		// the new instance, which must start the crop on the same shot URI.
		Activity again = AppRun.recreate(circle);
		Shadows.shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals(shot, crop.getData());
		// Registering the shot file's bytes under the crop output URI stands in for the crop app
		// writing its result there.
		Shadows.shadowOf(circle.getContentResolver()).registerInputStream(
				(Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new FileInputStream(media.path(shot)));
		Shadows.shadowOf(again).receiveResult(crop, Activity.RESULT_OK, null);
		AppRun.await(() -> AppRun.server().lastCall("/PcolleagueAction/getUploadBBS") != null);
		AppRun.idle();
		String cover = AppRun.server().store.find("users", "userid", me.getString("userid")).getString("bbsphoto");
		assertTrue(cover.startsWith(AppRun.server().baseUrl() + "/files/"));
		// The uploaded cover is stored under the server's files path and the logged-in user in
		// memory carries the same URL.
		assertEquals(cover, UserManager.getInstance().getMemoryUser().getBbsphoto());

		// a colleague's avatar opens the colleague's own page
		row(lv, 0).findViewById(R.id.iv_creator_img).performClick();
		Activity page = AppRun.next();
		ListView own = (ListView) page.findViewById(R.id.lv_colleagues);
		Circle.rows(own, 10);
		assertEquals("个人主页", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertTrue(Circle.shown(own).contains("王二"));
		// On another person's page the button for a new post is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.ib_photo).getVisibility());
	}

	@Test
	public void anEmptyReplyOrAReplyToADeletedPostIsRefused() throws Exception {
		JSONObject me = Circle.account("13130000011", "林三");
		JSONObject mate = Circle.mate(me, "13130000012", "王四");
		JSONObject older = Colleagues.addPost(AppRun.server(), mate, "第一条");
		Colleagues.addPost(AppRun.server(), mate, "第二条");
		Activity circle = Circle.circle(me);
		ListView lv = (ListView) circle.findViewById(R.id.lv_colleagues);
		Circle.rows(lv, 2);
		TextView input = (TextView) circle.findViewById(R.id.et_reply);

		// ll_msg opens the inline reply box for that row; sending with no text is refused before
		// any call.
		row(lv, 0).findViewById(R.id.ll_msg).performClick();
		circle.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入回复内容", AppRun.toast());
		input.setText("收到");
		circle.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> "发送成功".equals(AppRun.toast()));
		// The sent reply shows on the row as "name: text".
		assertTrue(Circle.shown(row(lv, 0)).contains("林三: 收到"));

		// the author deletes the older post meanwhile
		Circle.post("/PcolleagueAction/doBBSDel", new JSONObject().put("docid", older.getString("docid")),
				mate.getString("userid"));
		row(lv, 1).findViewById(R.id.ll_msg).performClick();
		input.setText("还在吗");
		circle.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> "该说说已被删除".equals(AppRun.toast()));
	}
}
