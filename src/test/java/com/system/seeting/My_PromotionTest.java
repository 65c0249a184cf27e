/*
 * Robolectric tests of the promotion screen on the "my" tab. The first test records one promoted
 * company earning 30 for the user and checks the balance, count and earnings row. It then requests
 * a withdrawal to a bank, where a bad amount is refused first and the request is listed as under
 * review. Last, it checks that the share link is copied, shown with the QR code and placed in the
 * SMS text. The second test checks that a zero balance refuses withdrawal at once.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.Settings;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class My_PromotionTest {

	/**
	 * Returns the visible texts of the list's first row as a List's toString, such as "[a, b]",
	 * after waiting for at least one row.
	 */
	private static String rowTexts(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return AppRun.texts(list.getAdapter().getView(0, null, list)).toString();
	}

	@Test
	public void earningsWithdrawalAndSharingTheLink() throws Exception {
		StandIn server = AppRun.server();
		JSONObject me = Accounts.addAccount(server, "14140000041", PublicUtils.MD5("pass41"), "推广甲", "庚公司");
		JSONObject came = Accounts.addAccount(server, "14140000042", PublicUtils.MD5("pass42"), "推广乙", "辛公司");
		// Credits 30 to the user for the second account's company, the one row the earnings list
		// shows below.
		Settings.promotionPaid(server, me.getString("userid"), came.getString("dbcid"), 30);
		Activity promotion = Steps.open(Steps.myTab("14140000041", "pass41"), R.id.layout_my_tui);
		// The balance is shown with two decimals, so 30 reads "30.00".
		AppRun.await(() -> Steps.text(promotion, R.id.user_moy).equals("30.00"));
		assertEquals("推广企业:1", Steps.text(promotion, R.id.promotion_nums));
		assertTrue(Steps.open(promotion, R.id.promotion_info) instanceof Promotion_Info);

		Activity earnings = Steps.open(promotion, R.id.tv_moneysaveinfo);
		// The expected creation date is read from the server's promotions row, so only the layout
		// of the row is fixed here.
		assertEquals("[辛公司, " + server.store.find("promotions", "dbcid", came.getString("dbcid")).getString("createdate")
				+ ", 用户数:1, 已收益  30.00]", rowTexts(earnings, R.id.list_moneysave));

		// Withdrawal to a bank: asked for, and waiting since nothing is paid by the stand-in.
		Activity bank = Steps.open(promotion, R.id.get_usermoney);
		assertEquals("30.00元", Steps.text(bank, R.id.moneyall));
		Steps.type(bank, R.id.et_money, ".");
		Steps.type(bank, R.id.user_bank, "6222000014140041");
		Steps.type(bank, R.id.user_bankname, "推广甲");
		Steps.type(bank, R.id.et_bankname, "工商银行");
		Steps.click(bank, R.id.btn_moneytobank);
		// An amount of "." is refused by the screen itself; the toast is read right after the
		// click with no wait.
		assertEquals("请您输入正确的金额!", AppRun.toast());
		Steps.type(bank, R.id.et_money, "10");
		Steps.click(bank, R.id.btn_moneytobank);
		AppRun.await(() -> "提现请求成功!".equals(AppRun.toast()));
		assertTrue(bank.isFinishing());
		// The withdrawals list is reached by opening a fresh withdrawal screen and its details
		// link.
		Activity withdrawals = Steps.open(Steps.open(promotion, R.id.get_usermoney), R.id.tv_moneysaveinfo);
		String row = rowTexts(withdrawals, R.id.infolist);
		// Only the start (amount 10.00) and end (status under review) are fixed; the middle, which
		// varies, is not checked.
		assertTrue(row, row.startsWith("[金额:10.00, ") && row.endsWith(", 状态:审核中]"));

		// Sharing: the link carries the user's promotion code; it is copied, drawn as a QR code and texted.
		Activity share = Steps.open(promotion, R.id.btn_gopromotion);
		// The link is loaded from /PromAction/doPromUrl, so this waits for that call and for the
		// link to end with "%27".
		AppRun.await(() -> server.lastCall("/PromAction/doPromUrl") != null && PublicUtils.erwei_content.endsWith("%27"));
		// Unlike the invite screen, the share screen hides the organisation ID.
		assertFalse(Steps.shown(share.findViewById(R.id.tv_org_id)));
		Steps.click(share, R.id.rl_copy);
		assertEquals(PublicUtils.erwei_content,
				((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(PublicUtils.erwei_content, Steps.text(Steps.open(share, R.id.rl_erwei_pro), R.id.tv_link));
		// The SMS text is PublicUtils.content with the link appended.
		assertEquals(PublicUtils.content + PublicUtils.erwei_content,
				Steps.text(Steps.open(share, R.id.rl_phone_pro), R.id.et_content));
	}

	@Test
	public void nothingEarnedNothingToWithdraw() throws Exception {
		Accounts.addAccount(AppRun.server(), "14140000043", PublicUtils.MD5("pass43"), "推广丙", "壬公司");
		Activity promotion = Steps.open(Steps.myTab("14140000043", "pass43"), R.id.layout_my_tui);
		AppRun.await(() -> Steps.text(promotion, R.id.user_moy).equals("0.00"));
		Steps.click(promotion, R.id.get_usermoney);
		// With 0.00, the withdraw tap shows the "not enough to withdraw" toast and opens no
		// screen.
		assertEquals("当前金额不足以提现!", AppRun.toast());
	}
}
