/*
 * Robolectric tests drive the discussion chat screen end to end. The class's helpers seed
 * accounts, mates and discussions through Circle, open the chat by swiping the first row of the
 * discussion list, and read back the text each message row shows. Each test acts on the chat's
 * views, then checks both the rendered rows and the records in the test server's messages table.
 * The static chat and messages helpers are also called from GroupNumberSetActivityTest, so their
 * rule of exactly one discussion in the list, opened at row 0, holds there too.
 */
package com.dorremex.discussiongroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import opensource.component.pulltorefresh.PullToRefreshListView;
import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class DiscussionGroupActivityTest {

	/**
	 * Posts a reply as another user straight to the doReply endpoint without going through the UI,
	 * with replytype "1" and audiosize "0", so the chat under test has a message it must fetch.
	 */
	static void say(String docid, JSONObject who, String text) throws Exception {
		Circle.post("/PformAction/doReply", new JSONObject().put("docid", docid).put("contents", text)
				.put("replytype", "1").put("audiosize", "0"), who.getString("userid"));
	}

	/** Opens the discussion in row 0 of the 全部 list. */
	static Activity chat(JSONObject me) throws Exception {
		Activity lists = Circle.discussions(me);
		ListView rows = Circle.discussRows(lists, 0);
		// Data rows are counted as adapter items minus header and footer views. The condition
		// holds only when exactly one discussion is listed, so the swipe below hits the one just
		// seeded.
		AppRun.await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
		// The discussion is opened by a swipe gesture on the row's content view, not a click, and
		// the activity this starts is returned as the chat.
		Circle.swipe(Circle.row(rows, 0).findViewById(R.id.rl_content), 100, 100);
		return AppRun.next();
	}

	static ListView messages(Activity chat) {
		// The chat list is a pull-to-refresh wrapper, and the inner ListView returned here is the
		// one whose adapter holds the messages.
		return ((PullToRefreshListView) chat.findViewById(R.id.lv_chat)).getRefreshableView();
	}

	static List<String> shownMessages(Activity chat) {
		ListView lv = messages(chat);
		java.util.ArrayList<String> out = new java.util.ArrayList<>();
		// Only positions between the header and footer views are read, and each row view is built
		// fresh with no convert view. For example, one header, three messages and one footer give
		// positions 1 to 3.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(Circle.shown(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	static void awaitMessages(Activity chat, int n) {
		AppRun.await(() -> shownMessages(chat).size() == n);
	}

	@Test
	public void chatsWithTextEmojiPictureAndVoice() throws Exception {
		JSONObject me = Circle.account("13130000051", "蒋一");
		JSONObject mate = Circle.mate(me, "13130000052", "沈二");
		String docid = Circle.discussion(me, "周末团建", mate);
		say(docid, mate, "我报名");
		Circle.Media media = Circle.Media.install();

		Activity chat = chat(me);
		assertEquals("周末团建", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		awaitMessages(chat, 1);
		assertTrue(shownMessages(chat).get(0).contains("我报名"));

		// text with an emoji
		EditText input = (EditText) chat.findViewById(R.id.et_reply);
		input.setText("一起去");
		// The cursor goes after the three typed characters so the face is inserted at the end. The
		// check below relies on the text starting with the typed words and ending with the face's
		// closing bracket.
		input.setSelection(3);
		chat.findViewById(R.id.btn_face).performClick();
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.ll_facechoose)).getChildAt(0);
		// Cell 20 of the face grid must be the delete button, identified by the drawable resource
		// it was created from.
		ImageView delete = (ImageView) faces.getAdapter().getView(20, null, faces);
		assertEquals(R.drawable.btn_word_delete, Shadows.shadowOf(delete.getDrawable()).getCreatedFromResId());
		// Clicking cell 0 inserts the first face as a bracketed token.
		faces.performItemClick(null, 0, 0);
		String sent = input.getText().toString();
		assertTrue(sent.startsWith("一起去[") && sent.endsWith("]"));
		chat.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> "信息发送成功".equals(AppRun.toast()));
		awaitMessages(chat, 2);
		assertTrue(shownMessages(chat).get(1).contains("一起去"));
		// The stored contents keep the raw text with the bracket token, while the shown row only
		// has to contain the typed words.
		assertEquals(sent, AppRun.server().store.find("messages", "userid", me.getString("userid")).getString("contents"));

		// a picture from the gallery
		chat.findViewById(R.id.btn_img).performClick();
		// In the image popup, textview3 picks from the gallery, while the last test uses textview1
		// for the camera.
		Circle.popup().findViewById(R.id.textview3).performClick();
		Circle.answer(chat, new Intent().setData(media.picture()));
		awaitMessages(chat, 3);
		// Rows in the messages table are in send order, so index 2 is the picture, stored with
		// type "2". The voice note after it is type "3".
		assertEquals("2", AppRun.server().store.table("messages").get(2).getString("type"));

		// a voice note
		chat.findViewById(R.id.btn_voice).performClick();
		Circle.record();
		AppRun.await(() -> "发送成功".equals(AppRun.toast()));
		awaitMessages(chat, 4);
		// A voice row is recognised by the double-quote mark in its shown text.
		assertTrue(shownMessages(chat).get(3).contains("\""));
		assertEquals("3", AppRun.server().store.table("messages").get(3).getString("type"));

		// pulling up at the end fetches what came meanwhile
		say(docid, mate, "收到图片了");
		View pull = chat.findViewById(R.id.lv_chat);
		// A negative drag pulls up at the end of the list, which must fetch the reply the mate
		// posted meanwhile.
		Circle.drag(pull, -400);
		awaitMessages(chat, 5);
		assertTrue(shownMessages(chat).get(4).contains("收到图片了"));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		JSONObject me = Circle.account("13130000053", "韩三");
		Circle.discussion(me, "空谈");
		Activity chat = chat(me);
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入发送内容", AppRun.toast());
		// An empty send must leave no messages record at all for the user.
		assertEquals(null, AppRun.server().store.find("messages", "userid", me.getString("userid")));
	}

	@Test
	public void aShotArrivesWhenTheChatIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		JSONObject me = Circle.account("13130000054", "杨四");
		Circle.discussion(me, "拍照");
		Circle.Media media = Circle.Media.install();
		Activity chat = chat(me);
		chat.findViewById(R.id.btn_img).performClick();
		Circle.popup().findViewById(R.id.textview1).performClick();
		// The chat is recreated while the camera is open. The shot must reach the new instance,
		// which is why the waits and checks use again rather than chat.
		Activity again = media.shootAnew(chat);
		awaitMessages(again, 1);
		assertEquals("2", AppRun.server().store.find("messages", "userid", me.getString("userid")).getString("type"));
	}
}
