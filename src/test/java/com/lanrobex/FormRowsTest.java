/*
 * Robolectric tests fill forms that carry child rows, each row edited in its own activity, and
 * check the totals the parent form shows and the fields it submits. Every test starts from a fresh
 * menu login. It adds rows by opening the row editor, saving and going back, picks an approver
 * with FormRun.person, and then reads the submitted document's fields. Choices made by name are
 * checked by the codes they send. Child rows arrive under childarray, as a string for rewards and
 * as an array for the other forms.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.Forms;
import testing.AppRun;

/** The forms with rows: reward rows, a travel expense's lines and loan, the expense check's payments. */
@RunWith(RobolectricTestRunner.class)
public class FormRowsTest {

	@Test
	public void rewardRowsAreSummedAndSent() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000004"), R.id.rl_reward_list);
		FormRun.date(form, R.id.reward_data_ll);
		FormRun.dic(form, R.id.ll_username_rew, "全勤");
		// Rows of 100 and 0.5 give a shown total of 100.50 with two decimals, and the same string
		// is sent as totalamount.
		for (String money : new String[] { "100", "0.5" }) {
			Activity row = FormRun.click(form, R.id.reward_addnews_person);
			FormRun.person(row, R.id.ll_user_id);
			((TextView) row.findViewById(R.id.money)).setText(money);
			FormRun.write(row, R.id.addnews_because_ll, R.id.beacuse, R.id.save_beacuse, "奖" + money);
			row.findViewById(R.id.save).performClick();
			FormRun.back(row, form);
		}
		assertTrue(FormRun.texts(form).contains("总金额 100.50"));
		FormRun.person(form, R.id.rel_selectper);

		JSONObject fields = FormRun.submit(form, R.id.repair_sign_save).getJSONObject("fields");
		// The reward cause chosen by name is sent as code "2".
		assertEquals("2", fields.get("rewardcause"));
		assertEquals("100.50", fields.get("totalamount"));
		// The second row carries the picked person's userid as usercode and its amount exactly as
		// typed, so 0.5 is not padded.
		JSONArray rows = new JSONArray(fields.getString("childarray"));
		assertEquals(2, rows.length());
		assertEquals(FormRun.boss.get("userid"), rows.getJSONObject(1).get("usercode"));
		assertEquals("0.5", rows.getJSONObject(1).get("rewardprice"));
		assertEquals("奖0.5", rows.getJSONObject(1).get("rewardreason"));
	}

	@Test
	public void aTravelExpenseSendsItsLinesAndThePickedLoan() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000005"), R.id.rl_travel_expense_list);
		String loan = Forms.addLoan(AppRun.server(), FormRun.me, "1000");
		FormRun.dic(form, R.id.ll_guakaojibie, "二级");
		FormRun.dic(form, R.id.ll_xiangmuguishu, "销售项目");
		// Choosing a loan before the loan payment mode is set is refused with a toast. After the
		// mode is chosen, the loans list opens.
		form.findViewById(R.id.ll_inmoney).performClick();
		assertEquals("不是借款抵充无法选择借款单", AppRun.toast());
		FormRun.dic(form, R.id.ll_lingkuanfangshi, "借款抵充");
		Activity loans = FormRun.click(form, R.id.ll_inmoney);
		// The loan is tapped by its row text showing the amount of 1000.
		FormRun.tap(loans, R.id.lv, "借款金额:1000");
		FormRun.back(loans, form);
		((TextView) form.findViewById(R.id.ben_money)).setText("300");

		Activity line = FormRun.click(form, R.id.ll_add_travlling_item);
		FormRun.dic(line, R.id.ll_xiangmu, "住宿费");
		FormRun.date(line, R.id.ll_data);
		((TextView) line.findViewById(R.id.shenpijine)).setText("400");
		((TextView) line.findViewById(R.id.shijijine)).setText("450");
		((TextView) line.findViewById(R.id.et_address)).setText("北京");
		line.findViewById(R.id.leave_save).performClick();
		FormRun.back(line, form);
		// A line opened again and saved unchanged keeps its item.
		FormRun.tap(form, R.id.lv, "住宿费");
		line = AppRun.next();
		line.findViewById(R.id.leave_save).performClick();
		FormRun.back(line, form);
		// The loan summary shows the loan id, total 1000, outstanding 1000 and this repayment of
		// 300. The line totals show actual 450.00 and approved 400.00.
		assertTrue(FormRun.texts(form), FormRun.texts(form).contains("对应借款单 " + loan + " > 总借款 1000 未清借款 1000 本次还款 300"));
		assertTrue(FormRun.texts(form).contains("实际总金额 450.00 审批总金额 400.00"));
		FormRun.person(form, R.id.rel_selectper);

		JSONObject fields = FormRun.submit(form, R.id.leave_save).getJSONObject("fields");
		assertEquals(loan, fields.get("loanbill"));
		assertEquals("300", fields.get("remoney"));
		assertEquals("3", fields.get("paymentmode"));
		// Unlike the reward form, childarray here is a JSON array in fields and is read directly.
		JSONObject item = fields.getJSONArray("childarray").getJSONObject(0);
		assertEquals("2", item.get("trproject"));
		assertEquals("450", item.get("actualamount"));
		assertEquals("北京", item.get("place"));
	}

	@Test
	public void theExpenseCheckSendsItsPaymentRows() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000006"), R.id.rl_expense_list);
		FormRun.dic(form, R.id.ll_suoshugongsi, "分公司");
		FormRun.dic(form, R.id.ll_feiyongleibie, "培训费");
		form.findViewById(R.id.ll_month).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity row = FormRun.click(form, R.id.ll_add_inmoney);
		FormRun.date(row, R.id.ll_mounth);
		((TextView) row.findViewById(R.id.shoukuanfang)).setText("培训机构");
		((TextView) row.findViewById(R.id.shoukuanrenbank)).setText("建设银行");
		((TextView) row.findViewById(R.id.shoukuanren_num)).setText("6227");
		((TextView) row.findViewById(R.id.money)).setText("800");
		FormRun.write(row, R.id.ll_beizhu, R.id.leave_beacuse_text, R.id.save_beacuse, "课程");
		row.findViewById(R.id.leave_save).performClick();
		FormRun.back(row, form);
		// One payment of 800 gives a total of 800.00, with the amount also shown in Chinese
		// capital numerals.
		assertTrue(FormRun.texts(form).contains("总金额 800.00 金额大写 捌佰元整"));
		FormRun.person(form, R.id.rel_selectper);

		JSONObject fields = FormRun.submit(form, R.id.leave_save).getJSONObject("fields");
		assertEquals("2", fields.get("affcomp"));
		assertEquals("4", fields.get("costtype"));
		JSONObject payment = fields.getJSONArray("childarray").getJSONObject(0);
		assertEquals("培训机构", payment.get("payee"));
		assertEquals("800", payment.get("amount"));
		// iscontract is sent as "1", though the test sets no contract option on the row.
		assertEquals("1", payment.get("iscontract"));
		assertEquals("课程", payment.get("note"));
	}
}
