/*
 * Robolectric tests of the charity and donation screen reached from the "my" tab. The first test
 * logs in as a donor and checks that the ten-digit counter equals the paid donations summed from
 * the server's donations table. It then opens a charity to see its founder and members and asks to
 * join, and starts a plan donation that yields a payment link. That donation shows in the user's
 * list only after it is marked paid. The second test, in landscape, checks that a second join
 * request to the same charity is refused.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.Settings;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LoveDonateActivityTest {

	/** The digits of the donation counter, once it is drawn. */
	static String counter(Activity screen) {
		// Reads the digit cells of ll_num and joins their visible texts in tree order, so a sum of
		// 1 reads "0000000001".
		LinearLayout cells = (LinearLayout) screen.findViewById(R.id.ll_num);
		// The digits are drawn after the screen opens, so this waits (up to AppRun.await's 30 s)
		// until at least ten cells exist.
		AppRun.await(() -> cells.getChildCount() >= 10);
		return String.join("", AppRun.texts(cells));
	}

	/** Taps the row of the charity in the list of charities. */
	static Activity charity(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.list_love);
		// The list is filled later, so the loop below runs only once the adapter exists and has
		// rows.
		AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on the LoveDate item's company name and the first match wins; the
			// click passes a null view with position and id both set to the index.
			if (name.equals(((LoveDate) list.getAdapter().getItem(i)).getCompanyname())) {
				list.performItemClick(null, i, i);
				// The tap starts the charity's screen, and AppRun.next() starts and returns it.
				return AppRun.next();
			}
		}
		// When no row carries the name, the test fails and names the charity it looked for.
		throw new AssertionError("no " + name);
	}

	/**
	 * Sums mcount over donation rows whose paid field is the string "1". Other rows add 0, and a
	 * missing mcount adds 0 through optLong.
	 */
	static long paid(StandIn server) {
		long sum = 0;
		for (JSONObject d : server.store.table("donations")) {
			// For example, rows {paid "1", mcount 1} and {paid "0", mcount 5} sum to 1.
			sum += "1".equals(d.optString("paid")) ? d.optLong("mcount") : 0;
		}
		return sum;
	}

	@Test
	public void charityMembersPlansAndDonations() throws Exception {
		StandIn server = AppRun.server();
		JSONObject head = Accounts.addAccount(server, "14140000051", PublicUtils.MD5("pass51"), "爱心会长", "春蕾爱心会");
		// The charity head's company is certified before the donor logs in, and the charity helper
		// below needs it in the list under its name.
		Settings.certify(server, head.getString("dbcid"), "98");
		JSONObject me = Accounts.addAccount(server, "14140000052", PublicUtils.MD5("pass52"), "捐赠甲", "捐赠公司");
		Activity main = Steps.myTab("14140000052", "pass52");
		Activity love = Steps.open(main, R.id.layout_my_ai);
		// The expected counter is the server sum padded to ten digits with %010d.
		assertEquals(String.format("%010d", paid(server)), counter(love));
		// The top half shows whole, down to the charities' header.
		android.view.ViewGroup top = (android.view.ViewGroup) love.findViewById(R.id.love_scroll);
		// The first child of love_scroll being as tall as the scroll view itself means the top
		// part is laid out whole, with no clipping.
		assertEquals(top.getChildAt(0).getHeight(), top.getHeight());

		// A charity: its founder and members, and joining it.
		Activity info = charity(love, "春蕾爱心会");
		assertEquals("创始人:爱心会长", Steps.text(info, R.id.username));
		AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gridview_user);
		// The grid holds exactly one member, the founder, as the full list at 78 confirms.
		AppRun.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		AdapterView<?> all = (AdapterView<?>) AppRun.next().findViewById(R.id.gridview_user);
		AppRun.await(() -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
		assertEquals("爱心会长", ((UserPhontData) all.getAdapter().getItem(0)).getUsername());
		Steps.click(info, R.id.addorganize);
		AppRun.await(() -> "加入成功，待管理员审核".equals(AppRun.toast()));
		// Sending the join request closes the charity screen.
		assertTrue(info.isFinishing());

		// A plan: donating leads to the payment page; until it is paid nothing is listed.
		Activity plan = Steps.open(love, R.id.layout_chunlei);
		assertEquals("彩色童年计划", Steps.text(plan, R.id.tv_plan_title));
		Steps.click(plan, R.id.btn_juanzeng);
		AppRun.await(() -> "获取支付链接成功，正在跳转..".equals(AppRun.toast()));
		// peek reads the started intent without consuming it. The payment opens as an ACTION_VIEW
		// URI whose docid parameter names the new donation row.
		Intent pay = Steps.peek();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		String docid = pay.getData().getQueryParameter("docid");
		// The row starts unpaid ("0") and records the plan name and an mcount of 1.
		assertEquals("0 彩色童年计划 1", server.store.find("donations", "docid", docid).getString("paid") + " "
				+ server.store.find("donations", "docid", docid).getString("projName") + " "
				+ server.store.find("donations", "docid", docid).getString("mcount"));
		Activity mine = Steps.open(love, R.id.love_my);
		// With nothing paid, the user's donation list shows its empty message.
		AppRun.await(() -> Steps.shown(mine.findViewById(R.id.tv_nomessage)));

		// Once the row is marked paid, a freshly opened list lists it.
		Settings.donationPaid(server, docid);
		Activity paidList = Steps.open(love, R.id.love_my);
		ListView rows = (ListView) paidList.findViewById(R.id.moneylist_user);
		AppRun.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// The row view is built through getView with no recycled view, and its visible texts must
		// include the plan title and the amount 1.
		assertTrue(AppRun.texts(rows.getAdapter().getView(0, null, rows)).containsAll(java.util.Arrays.asList("彩色童年计划", "1")));
		// Reopening the screen from the main tabs must show the counter updated by the new paid
		// row.
		assertEquals(String.format("%010d", paid(server)), counter(Steps.open(main, R.id.layout_my_ai)));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "land")
	public void joiningACharityTwiceIsRefused() throws Exception {
		StandIn server = AppRun.server();
		JSONObject head = Accounts.addAccount(server, "14140000053", PublicUtils.MD5("pass53"), "公益会长", "安康公益会");
		Settings.certify(server, head.getString("dbcid"), "98");
		Accounts.addAccount(server, "14140000054", PublicUtils.MD5("pass54"), "捐赠乙", "捐赠公司");
		Activity love = Steps.open(Steps.myTab("14140000054", "pass54"), R.id.layout_my_ai);
		// Sideways, the charities keep room below the header.
		AppRun.await(() -> love.findViewById(R.id.list_love).getHeight() > 0);
		Steps.click(charity(love, "安康公益会"), R.id.addorganize);
		AppRun.await(() -> "加入成功，待管理员审核".equals(AppRun.toast()));
		// The first request closed the charity screen, so the charity is opened again from the
		// list; the repeat request gets the "already applied or joined" toast.
		Steps.click(charity(love, "安康公益会"), R.id.addorganize);
		AppRun.await(() -> "您已申请或加入该组织".equals(AppRun.toast()));
	}
}
