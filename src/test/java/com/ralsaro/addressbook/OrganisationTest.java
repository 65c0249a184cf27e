/*
 * Robolectric tests that drive the organisation screens of the address book against the in-process
 * server. Each test seeds a company creator and members through OrgRun, logs in, and walks list,
 * form, picker and setting screens by clicking views, then checks toasts, shown texts and the
 * server's stored rows. OrgRun.next() hands over the screen a click has just started, so every
 * click that opens a screen must be followed by one next() in the same order, and OrgRun.back
 * returns a picker's result to the screen that opened it. The member objects from OrgRun.member
 * are read again after saves, and the tests expect them to carry the values the server wrote.
 */
package com.ralsaro.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {

	/** Logs in and opens 组织架构 from the address-book tab. */
	private static Activity organisation(String mobile) {
		Activity main = AppRun.login(mobile, "pw");
		main.findViewById(R.id.address_book_layout).performClick();
		// Waiting for the main looper lets the tab switch finish, so tv_organize exists in the
		// shown fragment before it is clicked.
		AppRun.idle();
		main.findViewById(R.id.tv_organize).performClick();
		Activity list = OrgRun.next();
		assertTrue(list instanceof OrganizeListActivity);
		return list;
	}

	private static String text(Activity screen, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// screen has no such view.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks persons by name in ChooseSpPerson, started by the screen, and hands them back. */
	private static void pickPersons(Activity screen, String... names) {
		// The picker must be the screen started by the click just before this call. The second
		// test shows that tapping a person who is already chosen leaves that person out, so an
		// emptied department ends with count 0.
		Activity picker = OrgRun.next();
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		for (String name : names) {
			OrgRun.tapPerson(list, name);
		}
		// iv_commit confirms the choice, and back then delivers it to the opening screen.
		picker.findViewById(R.id.iv_commit).performClick();
		OrgRun.back(screen, picker);
	}

	/** Taps rows of a picker list (OrganizeList, PostListActivity, RoleListActivity). */
	private static void pickRows(Activity screen, int listId, String... rows) {
		Activity picker = OrgRun.next();
		ListView list = (ListView) picker.findViewById(listId);
		// Rows come from the server, so tapping before the list fills would find no row.
		AppRun.await(() -> list.getChildCount() > 0);
		for (String row : rows) {
			OrgRun.tapRow(list, row);
		}
		// Some pickers close on the first row tap, others need the btn_new_org confirm, so the
		// confirm is only clicked on a picker that is still open.
		if (!picker.isFinishing()) {
			picker.findViewById(R.id.btn_new_org).performClick();
		}
		OrgRun.back(screen, picker);
	}

	@Test
	public void aNewDepartmentTakesItsMembersAndAMemberGetsPostsAndRoles() throws Exception {
		StandIn server = AppRun.server();
		// The creator and two members give three people in no department, which is why the list
		// waits for "3" below.
		JSONObject boss = OrgRun.creator("9200000001", "张三", "二号公司");
		JSONObject li = OrgRun.member(boss, "9200000002", "李四");
		JSONObject wang = OrgRun.member(boss, "9200000003", "王五");
		Activity list = organisation("9200000001");
		AppRun.await(() -> "3".equals(text(list, R.id.tv_no_org_num)));

		list.findViewById(R.id.btn_new_org).performClick();
		Activity form = OrgRun.next();
		((TextView) form.findViewById(R.id.et_organizename)).setText("研发部");
		form.findViewById(R.id.rl_ozg).performClick();
		pickPersons(form, "李四");
		form.findViewById(R.id.rl_upmanager).performClick();
		pickRows(form, R.id.listview_og, "二号公司");
		form.findViewById(R.id.rl_adduser).performClick();
		pickPersons(form, "李四", "王五");
		assertEquals("李四", text(form, R.id.et_organizemanager));
		assertEquals("二号公司", text(form, R.id.et_uporganize));
		form.findViewById(R.id.tv_save).performClick();
		// Saving is a server round trip, so the test waits for the form to finish before it reads
		// the toast and the store.
		AppRun.await(form::isFinishing);
		assertEquals("新建部门成功!", AppRun.toast());
		JSONObject dept = server.store.find("orgs", "orgname", "研发部");
		assertEquals(li.getString("userid"), dept.getString("manager"));
		// The new department's orgid reaching 王五's row shows that the chosen members were moved
		// into it, not just listed.
		assertEquals(dept.getString("orgid"), wang.getString("orgid"));

		// Back on the list: the department with its 2 members, 1 member left unplaced.
		OrgRun.resume(list);
		AppRun.await(() -> "1".equals(text(list, R.id.tv_no_org_num)));
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.ll_org_list);
		// A department row shows its name and then its member count.
		assertEquals("[研发部, 2]", AppRun.texts(rows).toString());
		OrgRun.tapRow(rows, "研发部");
		Activity info = OrgRun.next();
		assertEquals("二号公司 > 研发部", text(info, R.id.tv_company_name));
		List<String> members = AppRun.texts(info.findViewById(R.id.ll_base_org_p_list));
		assertTrue(members.toString(), members.contains("李四") && members.contains("王五"));

		// 王五 becomes a 职员 with the role 普通员工.
		OrgRun.tapRow((ViewGroup) info.findViewById(R.id.ll_base_org_p_list), "王五");
		Activity edit = OrgRun.next();
		assertEquals("研发部", text(edit, R.id.tv_orgname));
		edit.findViewById(R.id.ll_gw_choose).performClick();
		pickRows(edit, R.id.listview_post, "职员");
		edit.findViewById(R.id.ll_juese_choose).performClick();
		pickRows(edit, R.id.listview_role, "普通员工");
		assertEquals("职员", text(edit, R.id.tv_gangwei));
		edit.findViewById(R.id.btn_save).performClick();
		AppRun.await(edit::isFinishing);
		assertEquals("编辑保存成功", AppRun.toast());
		assertTrue(info.isFinishing());
		// The store row for 王五 carries the chosen post name and the department name after the
		// save.
		assertEquals("职员", wang.getString("postname"));
		assertEquals("研发部", wang.getString("orgname"));
	}

	@Test
	public void aDepartmentIsRenamedMovedAndDeletedOnceEmpty() throws Exception {
		StandIn server = AppRun.server();
		JSONObject boss = OrgRun.creator("9200000011", "张三", "三号公司");
		JSONObject li = OrgRun.member(boss, "9200000012", "李四");
		// This creates the department through the server directly. The reply's "data" holds the
		// new orgid, which is used further on to find the row.
		JSONObject sales = OrgRun.post(boss, "/OrgAction/doNewOrg", new JSONObject().put("preOrgid", boss.get("orgid"))
				.put("orgName", "销售部").put("manager", li.get("userid")).put("userids", li.get("userid")));
		// Empty manager and userids make 客服部 a department with no members and no manager.
		OrgRun.post(boss, "/OrgAction/doNewOrg", new JSONObject().put("preOrgid", boss.get("orgid"))
				.put("orgName", "客服部").put("manager", "").put("userids", ""));
		Activity list = organisation("9200000011");
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.ll_org_list);
		AppRun.await(() -> rows.getChildCount() == 2);

		// 销售部 has a member: it cannot go. It is renamed and put under 客服部.
		OrgRun.tapRow(rows, "销售部");
		Activity info = OrgRun.next();
		info.findViewById(R.id.btn_change).performClick();
		Activity setting = OrgRun.next();
		// The setting screen fills in from the server, so the manager name is awaited before the
		// other fields are read.
		AppRun.await(() -> "李四".equals(text(setting, R.id.tv_zhuguan_name)));
		assertEquals("三号公司", text(setting, R.id.tv_uporg_name));
		assertEquals("1", text(setting, R.id.tv_orgp_num));
		// Deleting a department with members is refused at once, with a toast and no confirm
		// popup.
		setting.findViewById(R.id.btn_delete_org).performClick();
		assertEquals("部门有人员，无法删除", AppRun.toast());
		((TextView) setting.findViewById(R.id.et_org_name)).setText("销售一部");
		setting.findViewById(R.id.ll_uporg_choose).performClick();
		pickRows(setting, R.id.listview_og, "客服部");
		setting.findViewById(R.id.btn_save).performClick();
		AppRun.await(setting::isFinishing);
		assertEquals("保存成功", AppRun.toast());
		JSONObject dept = server.store.find("orgs", "orgid", sales.getString("data"));
		assertEquals("销售一部", dept.getString("orgname"));
		// Moving under 客服部 sets the stored parentid to 客服部's orgid.
		assertEquals(server.store.find("orgs", "orgname", "客服部").getString("orgid"), dept.getString("parentid"));
		assertEquals("销售一部", li.getString("orgname"));

		// 客服部 now shows 销售一部 below it, and has children: it cannot go either.
		OrgRun.resume(list);
		OrgRun.tapRow(rows, "客服部");
		Activity kefu = OrgRun.next();
		ViewGroup below = (ViewGroup) kefu.findViewById(R.id.ll_org_list);
		// The info screen of 客服部 lists its child departments, here just the one moved under it.
		AppRun.await(() -> below.getChildCount() == 1);
		assertEquals("[销售一部, 1]", AppRun.texts(below).toString());
		kefu.findViewById(R.id.btn_change).performClick();
		Activity kefuSetting = OrgRun.next();
		AppRun.idle();
		kefuSetting.findViewById(R.id.btn_delete_org).performClick();
		// The refusal names the first child department in its message.
		assertEquals("部门含有销售一部等子部门，无法删除", AppRun.toast());

		// 李四 is taken out of 销售一部 (on the stand-in only once saved), then it can be deleted.
		OrgRun.tapRow(below, "销售一部");
		Activity child = OrgRun.next();
		child.findViewById(R.id.btn_change).performClick();
		Activity childSetting = OrgRun.next();
		AppRun.idle();
		childSetting.findViewById(R.id.ll_add_orgp).performClick();
		pickPersons(childSetting, "李四");
		assertEquals("0", text(childSetting, R.id.tv_orgp_num));
		// The member count shows 0 only on screen; the server still has 李四 in the department, so
		// the confirmed delete fails.
		childSetting.findViewById(R.id.btn_delete_org).performClick();
		OrgRun.popup().findViewById(R.id.success).performClick();
		AppRun.await(() -> "删除失败".equals(AppRun.toast()));
		// Saving writes the member change, after which 李四 is back in the company's own orgid.
		childSetting.findViewById(R.id.btn_save).performClick();
		AppRun.await(childSetting::isFinishing);
		assertEquals(boss.getString("orgid"), li.getString("orgid"));

		OrgRun.resume(list);
		OrgRun.tapRow(rows, "销售一部");
		OrgRun.next().findViewById(R.id.btn_change).performClick();
		Activity emptied = OrgRun.next();
		AppRun.idle();
		emptied.findViewById(R.id.btn_delete_org).performClick();
		// With no members left, the confirmed delete succeeds and the row leaves the store, so
		// find returns null.
		OrgRun.popup().findViewById(R.id.success).performClick();
		AppRun.await(emptied::isFinishing);
		assertEquals("删除成功", AppRun.toast());
		assertNull(server.store.find("orgs", "orgname", "销售一部"));
	}

	@Test
	public void aNewDepartmentWithoutMembersIsRefused() throws Exception {
		OrgRun.creator("9200000021", "张三", "四号公司");
		Activity list = organisation("9200000021");
		list.findViewById(R.id.btn_new_org).performClick();
		Activity form = OrgRun.next();
		((TextView) form.findViewById(R.id.et_organizename)).setText("财务部");
		// Only a name is filled in, so the save is refused and the form stays open.
		form.findViewById(R.id.tv_save).performClick();
		assertEquals("请填写完整信息", AppRun.toast());
		assertFalse(form.isFinishing());
	}
}
