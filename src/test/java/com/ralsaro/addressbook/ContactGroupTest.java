/*
 * Walks a contact group through its life in the address book. It is made with two members on the
 * new-group form, shown with its head count, edited to drop one member and then deleted, and the
 * server's teams table is checked after each save. A second test checks the form's two refusals:
 * no member chosen, and a blank name. The helpers log in and open the tab, reopen the tab so the
 * group list reloads, long-press the first group to edit it, and tap grid tiles counted from the
 * end.
 */
package com.ralsaro.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

	private static Activity addressBook(String mobile) {
		Activity main = AppRun.login(mobile, "pw");
		main.findViewById(R.id.address_book_layout).performClick();
		AppRun.idle();
		return main;
	}

	/** Leaves the address-book tab and comes back to it, then shows its groups. */
	private static ExpandableListView groups(Activity main) {
		// Going to another tab and back is what the later waits rely on to see the server's latest
		// groups.
		main.findViewById(R.id.my_layout).performClick();
		AppRun.idle();
		main.findViewById(R.id.address_book_layout).performClick();
		AppRun.idle();
		main.findViewById(R.id.tv_tab_group).performClick();
		return (ExpandableListView) main.findViewById(R.id.elv_group);
	}

	private static Activity editGroup(ExpandableListView groups) {
		// The long-click listener is called directly for position 0, so the group listed first is
		// the one that gets edited.
		groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(0), 0, 0);
		// OrgRun.next passes the intent through a Parcel, so the edit screen gets copies of the
		// extras.
		return OrgRun.next();
	}

	private static void tapTile(Activity form, int fromEnd) {
		GridView grid = (GridView) form.findViewById(R.id.gv_addnews);
		// fromEnd counts back from the adapter's end: with n tiles, 1 gives position n - 1, the
		// last tile, which opens a member picker on both forms.
		int position = grid.getAdapter().getCount() - fromEnd;
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void aGroupIsMadeEditedAndDeleted() throws Exception {
		StandIn server = AppRun.server();
		JSONObject boss = OrgRun.creator("9400000001", "张三", "七号公司");
		JSONObject li = OrgRun.member(boss, "9400000002", "李四");
		OrgRun.member(boss, "9400000003", "王五");
		Activity main = addressBook("9400000001");
		main.findViewById(R.id.tv_add_group).performClick();
		Activity form = OrgRun.next();
		tapTile(form, 1);
		Activity add = OrgRun.next();
		ListView people = (ListView) add.findViewById(R.id.lv_user);
		OrgRun.tapPerson(people, "李四");
		OrgRun.tapPerson(people, "王五");
		add.findViewById(R.id.tv_ok).performClick();
		// The chosen members reach the form only through the result handed back here.
		OrgRun.back(form, add);
		List<String> tiles = AppRun.texts(form.findViewById(R.id.gv_addnews));
		assertTrue(tiles.toString(), tiles.contains("李四") && tiles.contains("王五"));
		((TextView) form.findViewById(R.id.et_name)).setText("项目组");
		form.findViewById(R.id.addnewaddressbook).performClick();
		AppRun.await(form::isFinishing);
		// team is the stored row itself; the asserts after the edit and the delete read this same
		// object again rather than fetching it anew.
		JSONObject team = server.store.find("teams", "teamname", "项目组");
		assertEquals(2, team.getJSONArray("members").length());

		ExpandableListView groups = groups(main);
		AppRun.await(() -> AppRun.texts(groups).contains("项目组"));
		// 2人 is the head count of the two members chosen.
		assertTrue(AppRun.texts(groups).contains("2人"));

		// 王五 is taken out of the group.
		Activity edit = editGroup(groups);
		assertEquals("项目组", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
		tapTile(edit, 1);
		Activity remove = OrgRun.next();
		OrgRun.tapRow((ListView) remove.findViewById(R.id.deleteList), "王五");
		remove.findViewById(R.id.addnewaddressbook).performClick();
		OrgRun.back(edit, remove);
		edit.findViewById(R.id.addnewaddressbook).performClick();
		AppRun.await(edit::isFinishing);
		// With 王五 removed, only 李四's userid is left in the members array.
		assertEquals("[\"" + li.getString("userid") + "\"]", team.getJSONArray("members").toString());
		groups(main);
		AppRun.await(() -> AppRun.texts(groups).contains("1人"));

		// Then the group is deleted.
		Activity last = editGroup(groups);
		last.findViewById(R.id.sel_list).performClick();
		OrgRun.popup().findViewById(R.id.success).performClick();
		AppRun.await(last::isFinishing);
		// The team is compared as the same object fetched after the first save, so the row itself
		// must be gone from the table.
		assertFalse(server.store.table("teams").contains(team));
		groups(main);
		AppRun.await(() -> !AppRun.texts(groups).contains("项目组"));
	}

	@Test
	public void aGroupNeedsMembersAndAName() throws Exception {
		OrgRun.creator("9400000011", "张三", "八号公司");
		Activity main = addressBook("9400000011");
		main.findViewById(R.id.tv_add_group).performClick();
		Activity form = OrgRun.next();
		((TextView) form.findViewById(R.id.et_name)).setText("空组");
		form.findViewById(R.id.addnewaddressbook).performClick();
		// The name is already set, so this toast comes from the empty member list alone.
		assertEquals("您还没有选择成员", AppRun.toast());
		tapTile(form, 1);
		Activity add = OrgRun.next();
		// Only the creator is picked; one member is enough to get past the member check.
		OrgRun.tapPerson((ListView) add.findViewById(R.id.lv_user), "张三");
		add.findViewById(R.id.tv_ok).performClick();
		OrgRun.back(form, add);
		((TextView) form.findViewById(R.id.et_name)).setText(" ");
		form.findViewById(R.id.addnewaddressbook).performClick();
		assertEquals("您还未输入群组名称", AppRun.toast());
		assertFalse(form.isFinishing());
	}
}
