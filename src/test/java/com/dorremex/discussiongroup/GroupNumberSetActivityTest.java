/*
 * Robolectric tests cover the discussion settings screen reached from a chat through
 * iv_numberlist. They rename the group, add and remove members through the picker and delete
 * screens, and dissolve the discussion. The members helper flattens the gv_person grid into one
 * string of shown texts, each followed by a semicolon. The tests wait on that string instead of
 * reading it once. Each change is checked both on screen and in the test server's discussions data
 * or toasts.
 */
package com.dorremex.discussiongroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class GroupNumberSetActivityTest {

	static String members(Activity set) {
		GridView grid = (GridView) set.findViewById(R.id.gv_person);
		StringBuilder out = new StringBuilder();
		// Each grid cell is built fresh and its shown text is appended with ';'. With the owner
		// and one mate the string is the two names followed by "添加;删除;", the add and delete tiles.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.append(Circle.shown(grid.getAdapter().getView(i, null, grid))).append(";");
		}
		return out.toString();
	}

	@Test
	public void renamesAddsAndRemovesMembersAndCloses() throws Exception {
		JSONObject me = Circle.account("13130000061", "杨一");
		JSONObject a = Circle.mate(me, "13130000062", "朱二");
		JSONObject b = Circle.mate(me, "13130000063", "秦三");
		String docid = Circle.discussion(me, "项目讨论", a);
		Activity chat = DiscussionGroupActivityTest.chat(me);
		Activity set = Circle.open(chat, R.id.iv_numberlist);
		AppRun.await(() -> members(set).endsWith("添加;删除;"));
		assertTrue(members(set).contains("朱二"));
		assertEquals("解散", ((TextView) set.findViewById(R.id.btn_loginOut)).getText().toString());

		// rename: 确定 shows only while the name is edited
		assertEquals(android.view.View.GONE, set.findViewById(R.id.iv_true).getVisibility());
		set.findViewById(R.id.tv_group_name).performClick();
		((TextView) set.findViewById(R.id.et_change_group_name)).setText("项目讨论二期");
		set.findViewById(R.id.iv_true).performClick();
		AppRun.await(() -> "名称修改成功".equals(AppRun.toast()));
		assertEquals("项目讨论二期", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());
		assertEquals("项目讨论二期", AppRun.server().store.find("discussions", "docid", docid).getString("topic"));

		// add 秦三; a tap on 朱二, who is in already, leaves him ticked
		GridView grid = (GridView) set.findViewById(R.id.gv_person);
		// Position 2 is the add tile, because the cells are owner, mate, 添加, 删除.
		grid.performItemClick(null, 2, 2);
		Activity picker = AppRun.next();
		// The existing member is picked along with the new one. The result's personid extra must
		// still carry the existing member's userid, showing he stays ticked.
		Circle.pick(picker, "朱二", "秦三");
		assertTrue(Shadows.shadowOf(picker).getResultIntent().getStringExtra("personid").contains(a.getString("userid")));
		Circle.back(picker, set);
		AppRun.await(() -> "添加成功".equals(AppRun.toast()));
		// The settings screen is resumed by hand so it reloads its members after the picker
		// closes.
		Circle.resume(set);
		AppRun.await(() -> members(set).contains("秦三"));

		// remove 秦三 again
		grid.performItemClick(null, 4, 4);
		Activity del = AppRun.next();
		ListView rows = (ListView) del.findViewById(R.id.deleteList);
		// The delete list has two rows, one fewer than the three members.
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (Circle.shown(Circle.row(rows, i)).contains("秦三")) {
				Circle.row(rows, i).performClick();
			}
		}
		del.findViewById(R.id.addnewaddressbook).performClick();
		AppRun.await(() -> "删除成功".equals(AppRun.toast()));
		Circle.back(del, set);
		Circle.resume(set);
		AppRun.await(() -> !members(set).contains("秦三") && members(set).contains("朱二"));

		// close (dissolve) the discussion: both its screens close
		set.findViewById(R.id.btn_loginOut).performClick();
		// Confirming the popup must finish both the settings screen and the chat beneath it and
		// remove the discussion record.
		Circle.popup().findViewById(R.id.success).performClick();
		AppRun.await(() -> set.isFinishing() && chat.isFinishing());
		assertNull(AppRun.server().store.find("discussions", "docid", docid));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		JSONObject me = Circle.account("13130000064", "尤四");
		String docid = Circle.discussion(me, "原名");
		Activity set = Circle.open(DiscussionGroupActivityTest.chat(me), R.id.iv_numberlist);
		set.findViewById(R.id.tv_group_name).performClick();
		((TextView) set.findViewById(R.id.et_change_group_name)).setText("  ");
		set.findViewById(R.id.iv_true).performClick();
		assertEquals("输入为空", AppRun.toast());
		assertEquals("原名", AppRun.server().store.find("discussions", "docid", docid).getString("topic"));
	}
}
