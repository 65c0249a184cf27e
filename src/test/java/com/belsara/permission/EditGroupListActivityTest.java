/*
 * Covers editing of "who may not see" label groups, reached through the post form's permission
 * screen. The helper groups walks that path and waits until the expected number of groups has
 * loaded. The first test seeds a group, renames it, adds a member through the picker, then deletes
 * it, checking the list and the store each time. The second checks that a new group needs a name
 * first and members second.
 */
package com.belsara.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class EditGroupListActivityTest {

	/** 同事圈 → 发表 → 谁可以看 → 不给谁看 → 编辑标签: the group list. */
	static Activity groups(JSONObject me, int groupsShown) throws Exception {
		Activity form = Circle.open(Circle.circle(me), R.id.ib_photo);
		Activity who = Circle.open(form, R.id.set_permission);
		who.findViewById(R.id.ll_private).performClick();
		ViewGroup uncheck = (ViewGroup) who.findViewById(R.id.xlistview_uncheck);
		// The list holds one row per group plus a trailing entry that opens the group list, so
		// waiting for groupsShown + 1 children means the groups have loaded; with one group the
		// trailing entry is child 1.
		AppRun.await(() -> uncheck.getChildCount() == groupsShown + 1);
		uncheck.getChildAt(groupsShown).performClick();
		return AppRun.next();
	}

	@Test
	public void editsAndDeletesAGroup() throws Exception {
		JSONObject me = Circle.account("13130000031", "周一");
		JSONObject a = Circle.mate(me, "13130000032", "吴二");
		Circle.mate(me, "13130000033", "郑三");
		// An empty teamcode creates a new group; userlist is a JSON array sent as a string.
		Circle.post("/PcolleagueAction/doLabelTeam", new JSONObject().put("teamname", "旧组").put("teamcode", "")
				.put("userlist", new JSONArray().put(a.getString("userid")).toString()), me.getString("userid"));

		Activity groups = groups(me, 1);
		assertEquals("不给谁看", ((TextView) groups.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) groups.findViewById(com.calrovel.wrapper.R.id.listview);
		AppRun.await(() -> list.getAdapter().getCount() == 1);
		// Each row reads "group name|members", members joined by commas.
		assertEquals("旧组|吴二", Circle.shown(list.getAdapter().getView(0, null, list)));

		// rename it and add 郑三
		list.performItemClick(null, 0, 0);
		Activity edit = AppRun.next();
		TextView name = (TextView) edit.findViewById(R.id.et_change_group_name);
		assertEquals("旧组", name.getText().toString());
		assertEquals("群组编辑", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		name.setText("新组");
		GridView people = (GridView) edit.findViewById(R.id.gv_person);
		// With one member in the grid, position 1 is the cell after it, which opens the person
		// picker.
		people.performItemClick(null, 1, 1);
		Activity picker = AppRun.next();
		Circle.pick(picker, "郑三");
		Circle.back(picker, edit);
		edit.findViewById(R.id.iv_submit).performClick();
		AppRun.await(() -> "操作成功".equals(AppRun.toast()));
		Circle.back(edit, groups);
		// After saving, the row shows the new name and both members.
		AppRun.await(() -> Circle.shown(list.getAdapter().getView(0, null, list)).equals("新组|吴二,郑三"));

		// delete it
		list.performItemClick(null, 0, 0);
		Activity gone = AppRun.next();
		// The delete action is found by its text anywhere in the edit screen's window.
		Circle.click(gone.getWindow().getDecorView(), "删除群组");
		AppRun.await(() -> "删除成功".equals(AppRun.toast()));
		Circle.back(gone, groups);
		AppRun.await(() -> list.getAdapter().getCount() == 0);
		assertNull(AppRun.server().store.find("labels", "teamname", "新组"));
	}

	@Test
	public void aGroupWithoutNameOrMembersIsRefused() throws Exception {
		JSONObject me = Circle.account("13130000034", "王五");
		// With no groups yet, tv_create opens an empty group form.
		Activity group = Circle.open(groups(me, 0), R.id.tv_create);
		group.findViewById(R.id.iv_submit).performClick();
		assertEquals("输入为空", AppRun.toast());
		((TextView) group.findViewById(R.id.et_change_group_name)).setText("空组");
		group.findViewById(R.id.iv_submit).performClick();
		// Once a name is given, the missing members are the next refusal, and nothing is stored.
		assertEquals("未选择人员", AppRun.toast());
		assertNull(AppRun.server().store.find("labels", "teamname", "空组"));
	}
}
