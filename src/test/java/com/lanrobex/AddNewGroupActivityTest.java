/*
 * Robolectric tests create a discussion group from the application tab's new menu and check the
 * created discussion, its chat screen and the form's validation. newGroup logs in, switches to the
 * application tab, runs pending work, then opens the add menu and the discussion-group form. Every
 * test starts from that form. The main test fills topic and details, picks two mates, uploads a
 * gallery picture and submits. It then sends a first message to show the chat is bound to the new
 * discussion's docid.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorremex.discussiongroup.DiscussionGroupActivity;
import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class AddNewGroupActivityTest {

	/** 应用 → 新建 → 创建讨论组. */
	static Activity newGroup(JSONObject me) throws Exception {
		Activity main = Circle.login(me);
		main.findViewById(R.id.application_layout).performClick();
		// Pending work runs so the application tab is shown before its add icon is opened.
		AppRun.idle();
		return Circle.open(Circle.open(main, R.id.iv_application_add), R.id.rl_discussion_group);
	}

	@Test
	public void startsADiscussionWithMembersAndAPicture() throws Exception {
		JSONObject me = Circle.account("13130000071", "许一");
		JSONObject a = Circle.mate(me, "13130000072", "何二");
		JSONObject b = Circle.mate(me, "13130000073", "吕三");
		Circle.Media media = Circle.Media.install();
		Activity form = newGroup(me);
		((TextView) form.findViewById(R.id.et_title_item)).setText("新品讨论");
		((TextView) form.findViewById(R.id.et_info_item)).setText("讨论新品定价");
		// The counter shows characters left for the details. The six typed characters leave 134,
		// so the limit is 140.
		assertEquals("剩余字数:134", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());

		Activity picker = Circle.open(form, R.id.rl_get_num);
		Circle.pick(picker, "何二", "吕三");
		Circle.back(picker, form);
		String names = ((TextView) form.findViewById(R.id.tv_num)).getText().toString();
		assertTrue(names, names.contains("何二") && names.contains("吕三"));

		GridView grid = (GridView) form.findViewById(R.id.gv_addphoto);
		// The first cell of the photo grid is the add tile. textview3 in the popup picks from the
		// gallery, and the answered intent carries the installed picture.
		grid.getChildAt(0).findViewById(R.id.rl_add).performClick();
		Circle.popup().findViewById(R.id.textview3).performClick();
		Circle.answer(form, new Intent().setData(media.picture()));
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));

		form.findViewById(R.id.iv_true).performClick();
		// Submitting finishes the form, shows a success toast and opens the new discussion's chat.
		AppRun.await(form::isFinishing);
		assertEquals("提交成功", AppRun.toast());
		Activity chat = AppRun.next();
		assertTrue(chat instanceof DiscussionGroupActivity);
		assertEquals("新品讨论", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		JSONObject d = AppRun.server().store.find("discussions", "topic", "新品讨论");
		assertEquals("讨论新品定价", d.getString("contents"));
		// Three members are stored: the creator and both picked mates.
		assertEquals(3, d.getJSONArray("members").length());
		assertEquals(1, d.getJSONArray("imgurl").length());

		// the discussion is ready to talk in
		((TextView) chat.findViewById(R.id.et_reply)).setText("开始吧");
		chat.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> "信息发送成功".equals(AppRun.toast()));
		// The first message is stored under the new discussion's docid.
		assertEquals(d.getString("docid"), AppRun.server().store.find("messages", "contents", "开始吧").getString("docid"));
	}

	@Test
	public void aShotArrivesWhenTheFormIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		JSONObject me = Circle.account("13130000076", "孔六");
		Circle.Media media = Circle.Media.install();
		Activity form = newGroup(me);
		((GridView) form.findViewById(R.id.gv_addphoto)).getChildAt(0).findViewById(R.id.rl_add).performClick();
		Circle.popup().findViewById(R.id.textview1).performClick();
		// The form is recreated while the camera is open, and the shot must still finish
		// uploading, as the upload toast shows.
		media.shootAnew(form);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
	}

	@Test
	public void aDiscussionNeedsMembersAndATopic() throws Exception {
		JSONObject me = Circle.account("13130000074", "施四");
		JSONObject a = Circle.mate(me, "13130000075", "张五");
		Activity form = newGroup(me);
		((TextView) form.findViewById(R.id.et_title_item)).setText("无人");
		form.findViewById(R.id.iv_true).performClick();
		// With a topic but no members, members are asked for first.
		assertEquals("请邀请讨论组成员.", AppRun.toast());
		Activity picker = Circle.open(form, R.id.rl_get_num);
		Circle.pick(picker, "张五");
		Circle.back(picker, form);
		form.findViewById(R.id.iv_true).performClick();
		// Once a member is picked, the empty details make the form report missing information. It
		// stays open, and no discussion with that topic is saved.
		assertEquals("讨论组信息未填写完整", AppRun.toast());
		assertFalse(form.isFinishing());
		assertNull(AppRun.server().store.find("discussions", "topic", "无人"));
	}
}
