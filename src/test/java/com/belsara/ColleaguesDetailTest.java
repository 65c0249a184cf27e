package com.belsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;

import standin.Colleagues;
import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class ColleaguesDetailTest {

	/** Opens the post in row i of the circle. */
	static Activity detail(Activity circle, int i) {
		ListView lv = (ListView) circle.findViewById(R.id.lv_colleagues);
		// The list's adapter wraps the feed with header views (see
		// ColleaguesListActivityTest.row), so feed item i sits at position i + 1; for i = 1 the
		// click goes to position 2.
		lv.performItemClick(null, i + 1, i + 1);
		Activity detail = AppRun.next();
		// Waiting for the scroll view to become visible means the post has loaded before callers
		// read its text.
		AppRun.await(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	static void send(Activity detail, String text) {
		((TextView) detail.findViewById(R.id.et_reply)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> "发送成功".equals(AppRun.toast()));
		// After the success toast, idling the main looper runs the queued UI updates before the
		// wait for the new reply row starts.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		AppRun.await(() -> Circle.shown(detail.findViewById(R.id.listview)).contains(text));
	}

	@Test
	public void praisesRepliesDeletesViewsPlaysAndSharesAPost() throws Exception {
		JSONObject me = Circle.account("13130000041", "冯一");
		JSONObject mate = Circle.mate(me, "13130000042", "陈二");
		JSONObject post = Colleagues.addPost(AppRun.server(), mate, "湖边的日落");
		// A one-byte file is stored and its public URL is built; the same URL serves as the post's
		// picture and as its audio.
		String picture = AppRun.server().baseUrl() + "/files/" + AppRun.server().store.putFile(new byte[] { 1 });
		// audiosize "5" is what the voice label later shows as 5''; the praise check further down
		// reads this same object.
		post.put("images", new JSONArray().put(picture)).put("audio", picture).put("audiosize", "5");
		// The colleague's reply is seeded here so it becomes child 0 of the reply list, the one
		// answered below.
		Circle.post("/PcolleagueAction/getBBSReply", new JSONObject().put("docid", post.getString("docid"))
				.put("contents", "真美").put("touser", ""), mate.getString("userid"));
		Colleagues.addPost(AppRun.server(), me, "我的旧动态");
		// Every media source reports 5000 ms of duration, so the voice note can be played and
		// stopped without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));

		Activity circle = Circle.circle(me);
		// Two rows are awaited: the user's own newer post at row 0 and the colleague's post at row
		// 1, which is the one opened.
		Circle.rows((ListView) circle.findViewById(R.id.lv_colleagues), 2);
		Activity detail = detail(circle, 1);
		assertTrue(Circle.shown(detail).contains("湖边的日落"));
		assertEquals("5''", ((TextView) detail.findViewById(R.id.tv_voice)).getText().toString());

		// praise
		detail.findViewById(R.id.ll_love).performClick();
		AppRun.await(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.tv_love_num)).getText()));
		// The praise array on the post now holds the user's id as its first entry.
		assertEquals(me.getString("userid"), post.getJSONArray("praise").getString(0));

		// reply to the post, then to 陈二's reply
		send(detail, "好看");
		ViewGroup replies = (ViewGroup) detail.findViewById(R.id.listview);
		// Clicking an existing reply makes it the reply target, which the input's hint then names.
		replies.getChildAt(0).performClick();
		assertEquals("回复陈二", ((TextView) detail.findViewById(R.id.et_reply)).getHint().toString());
		send(detail, "谢谢分享");
		assertTrue(Circle.shown(replies).contains("回复陈二:谢谢分享"));
		JSONObject toMate = AppRun.server().store.find("replies", "contents", "谢谢分享");
		// The stored reply records the colleague as touserid, not an empty target.
		assertEquals(mate.getString("userid"), toMate.getString("touserid"));

		// delete my first reply
		replies.getChildAt(1).findViewById(R.id.bt_delete).performClick();
		Circle.popup().findViewById(R.id.success).performClick();
		AppRun.await(() -> "删除成功".equals(AppRun.toast()));
		AppRun.await(() -> !Circle.shown(replies).contains("好看"));
		// The deleted reply is gone from the store as well as from the screen.
		assertNull(AppRun.server().store.find("replies", "contents", "好看"));

		// its picture, its voice note, and sharing it
		detail.findViewById(R.id.iv_pic1).performClick();
		// The viewer intent is checked and then started by hand, since Robolectric only records
		// activity starts.
		Intent viewer = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(picture, viewer.getStringArrayListExtra("mPhotoList").get(0));
		AppRun.start(viewer);
		ImageView voice = (ImageView) detail.findViewById(R.id.iv_voice);
		voice.performClick();
		// The first click swaps the icon to button_voice while playing; the second click swaps it
		// back to button_sound.
		assertEquals(R.drawable.button_voice, Shadows.shadowOf(voice.getDrawable()).getCreatedFromResId());
		voice.performClick();
		assertEquals(R.drawable.button_sound, Shadows.shadowOf(voice.getDrawable()).getCreatedFromResId());
		detail.findViewById(R.id.iv_share).performClick();
		Intent share = Shadows.shadowOf(detail).getNextStartedActivity();
		// The share intent wraps the real send intent in EXTRA_INTENT, as a chooser does, and that
		// inner text carries the post's content.
		assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains("湖边的日落"));

		// back in the circle: delete my own post
		detail.finish();
		ListView lv = (ListView) circle.findViewById(R.id.lv_colleagues);
		View mine = ColleaguesListActivityTest.row(lv, 0);
		assertTrue(Circle.shown(mine).contains("我的旧动态"));
		mine.findViewById(R.id.bt_delete).performClick();
		Circle.popup().findViewById(R.id.success).performClick();
		// The feed check waits until the server has dropped the post, so it can't pass on the old
		// list.
		AppRun.await(() -> AppRun.server().store.find("posts", "contents", "我的旧动态") == null);
		AppRun.await(() -> Circle.shown(lv).contains("湖边的日落") && !Circle.shown(lv).contains("我的旧动态"));
	}

	@Test
	public void praisingOnesOwnPostOrSendingNothingIsRefused() throws Exception {
		JSONObject me = Circle.account("13130000043", "褚三");
		Colleagues.addPost(AppRun.server(), me, "自己的动态");
		Activity circle = Circle.circle(me);
		Circle.rows((ListView) circle.findViewById(R.id.lv_colleagues), 1);
		Activity detail = detail(circle, 0);
		detail.findViewById(R.id.ll_love).performClick();
		assertEquals("不能给自己点赞!", AppRun.toast());
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入回复内容", AppRun.toast());
		// Neither refusal reached the server: the self-praise left the post's praise array empty.
		assertFalse(AppRun.server().store.find("posts", "contents", "自己的动态").getJSONArray("praise").length() > 0);
	}
}
