/*
 * Robolectric tests of company membership, run from the organisation screen on the "my" tab. One
 * test follows a user through several steps: the invite text carries the organisation ID, the user
 * joins another company found by name, and that company's admin approves it from the notice tab.
 * The user then hands their own company over to a colleague, switches to the other company and
 * leaves it. The asserts read the account objects returned at setup, so they depend on the server
 * changing those same objects as the UI acts. The second test checks that joining one's own
 * company by its code is refused.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.alltools.PublicUtils;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.Colleagues;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class ManageUserOfAdminTest {

	/**
	 * Waits until the list's adapter holds exactly count rows and returns the list. Any other
	 * count fails the test after AppRun.await's timeout.
	 */
	private static ListView rows(Activity screen, int id, int count) {
		ListView list = (ListView) screen.findViewById(id);
		AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void inviteJoinHandOverSwitchAndLeave() throws Exception {
		StandIn server = AppRun.server();
		JSONObject me = Accounts.addAccount(server, "14140000031", PublicUtils.MD5("pass31"), "管理甲", "丙公司");
		// The second company's admin is made with the approvals package's Steps, not this
		// package's, so its notice tab can be opened at 183.
		JSONObject other = testing.approvals.Steps.account("14140000032", "管理乙", "丁公司");
		JSONObject mate = Colleagues.addColleague(server, me, "14140000033", PublicUtils.MD5("pass33"), "管理丙");
		String mine = me.getString("dbcid");

		// Inviting colleagues shows the organisation ID and puts it in the text sent from the contacts.
		Activity main = AppRun.login("14140000031", "pass31");
		Activity invite = Steps.open(main, R.id.iv_Publish_yq);
		assertEquals("组织ID：" + mine, Steps.text(invite, R.id.tv_org_id));
		// The SMS text prepared from the contacts page must end with the same organisation ID.
		assertTrue(Steps.text(Steps.open(invite, R.id.rl_phone_pro), R.id.et_content).endsWith("组织ID：" + mine));

		// Joining another company: searched by name, then waiting for its admin.
		Steps.click(main, R.id.my_layout);
		Activity manage = Steps.open(main, R.id.layout_organize);
		// At first the user belongs to one company only.
		rows(manage, R.id.list_organize, 1);
		Steps.click(manage, R.id.new_inorganize);
		Steps.popup(R.id.success);
		Activity join = AppRun.next();
		Steps.type(join, R.id.edit_search_id, "丁公司");
		Activity found = Steps.open(join, R.id.btn_search);
		ListView companies = rows(found, R.id.lv_list, 1);
		// The row's invite button is clicked on a view built with getView, not on a drawn list
		// child.
		companies.getAdapter().getView(0, null, companies).findViewById(R.id.btn_invite).performClick();
		AppRun.await(() -> "加入成功，待管理员审核".equals(AppRun.toast()));
		// A pending request leaves the user's current company unchanged.
		assertEquals(mine, me.getString("dbcid"));

		// 丁公司's admin lets the user in from the notice tab's join requests.
		Activity notices = testing.approvals.Steps.noticeTab("14140000032");
		testing.approvals.Steps.tapText((ListView) notices.findViewById(R.id.lv_form), "加入申请");
		AppRun.next().findViewById(R.id.bt_approve).performClick();
		AppRun.await(() -> "同意成功".equals(AppRun.toast()));

		// Handing the company over to a colleague.
		main = Steps.myTab("14140000031", "pass31");
		manage = Steps.open(main, R.id.layout_organize);
		Activity handOver = Steps.open(manage, R.id.next_user);
		ListAdapter people = rows(handOver, R.id.list_otheradmin, 2).getAdapter();
		// The two candidates are in no fixed order, so the index is picked by name: 0 if row 0 is
		// 管理丙, else 1.
		int pick = "管理丙".equals(((SortModel) people.getItem(0)).getName()) ? 0 : 1;
		((ListView) handOver.findViewById(R.id.list_otheradmin)).performItemClick(null, pick, pick);
		Steps.popup(R.id.success);
		AppRun.await(() -> "公司转让成功".equals(AppRun.toast()));
		// Creatorship moves: the user's isCreator becomes "0" and the colleague's becomes "1".
		assertEquals("0 1", me.getString("isCreator") + " " + mate.getString("isCreator"));

		// My companies: both are listed, and tapping the other one switches to it.
		manage = Steps.open(main, R.id.layout_organize);
		ListView mineList = rows(manage, R.id.list_organize, 2);
		// Rows are maps, and the one whose "id" equals the other company's dbcid is tapped.
		int to = other.getString("dbcid").equals(((java.util.Map<?, ?>) mineList.getAdapter().getItem(0)).get("id")) ? 0 : 1;
		mineList.performItemClick(null, to, to);
		AppRun.await(() -> "切换成功".equals(AppRun.toast()));
		assertTrue(AppRun.next() instanceof com.ralsaro.yytsalaryv3.MainActivity);
		// After the switch, the user's dbcid is the approved company and approved is "1".
		assertEquals(other.getString("dbcid") + " 1", me.getString("dbcid") + " " + me.getString("approved"));

		// Leaving the company switched to; the first one stays among the user's companies.
		manage = Steps.open(Steps.myTab("14140000031", "pass31"), R.id.layout_organize);
		Steps.click(manage, R.id.exit_organize);
		Steps.popup(R.id.success);
		AppRun.await(() -> "退出成功".equals(AppRun.toast()));
		// Leaving clears the current company to an empty string, while the user's membership row
		// still points to the first company.
		assertEquals("", me.getString("dbcid"));
		assertEquals(mine, server.store.find("memberships", "userid", me.getString("userid")).getString("dbcid"));
	}

	@Test
	public void joiningOnesOwnCompanyIsRefused() throws Exception {
		JSONObject me = Accounts.addAccount(AppRun.server(), "14140000034", PublicUtils.MD5("pass34"), "管理丁", "戊公司");
		Activity manage = Steps.open(Steps.myTab("14140000034", "pass34"), R.id.layout_organize);
		Steps.click(manage, R.id.new_inorganize);
		Steps.popup(R.id.success);
		Activity join = AppRun.next();
		// Uses the user's own companycode, typed into the code field rather than searched by name.
		Steps.type(join, R.id.edit_company_id, me.getString("companycode"));
		Steps.click(join, R.id.btn_join);
		AppRun.await(() -> "您已申请或加入该组织".equals(AppRun.toast()));
	}
}
