/*
 * Robolectric tests follow a form saved as a draft back through the drafts list into its editor,
 * and then on to submission or deletion. Each test logs in with a fresh menu and seeds a form
 * through FormRun. It saves without submitting, taps the draft's row by its docid, and checks that
 * the reopened editor is the expected class and shows the saved values. Submitted documents are
 * read from the object FormRun.submit returns, whose fields carry the form's values under server
 * field names. The last two tests reopen a draft and hand the camera round trip to FormRun.shot.
 */
package com.galvotec.outstanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrobex.FormRun;
import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

/** Saved drafts: listed by No_from_No, reopened in their *_from editor, edited and submitted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

	/** Fills an overtime form and saves it only; returns the list of drafts that opens. */
	private static Activity overtimeDraft(Activity menu) {
		// The overtime duration is set to 3 and the reason is written through its sub-editor.
		// saveDraft then returns the drafts list the save leads to.
		Activity form = FormRun.click(menu, R.id.rl_overtime_list);
		((TextView) form.findViewById(R.id.work_fromtime_edit)).setText("3");
		FormRun.write(form, R.id.work_overtime_becauxe_ll, R.id.et_beacuse, R.id.save, "赶工");
		return FormRun.saveDraft(form, R.id.save);
	}

	/** The logged-in user's document in the stand-in. */
	private static String docid() {
		// Each test seeds one document per user, so the first match by createuserid is the draft
		// just saved.
		return AppRun.server().store.find("documents", "createuserid", FormRun.me.optString("userid")).optString("docid");
	}

	@Test
	public void aDraftIsReopenedEditedAndSubmittedWhichClosesTheListAndTheForm() throws Exception {
		Activity menu = FormRun.menu("10000000011");
		// The list that saving opens is finished at once, so the test reaches the list again from
		// a new form through select_no.
		overtimeDraft(menu).finish();
		String docid = docid();
		Activity form = FormRun.click(menu, R.id.rl_overtime_list);
		Activity list = FormRun.click(form, R.id.select_no);
		FormRun.tap(list, R.id.list_from, docid);
		Activity draft = AppRun.next();
		assertTrue(draft instanceof Work_overtime_from);
		// The editor fills its fields after opening, so the test waits for its joined texts. These
		// are labels and values in order: duration 3, an empty actual duration, then the reason.
		AppRun.await(() -> FormRun.texts(draft).contains("加班时长 3 实际时长 加班原因 赶工"));
		((TextView) draft.findViewById(R.id.work_fromtime_edit)).setText("4");
		FormRun.person(draft, R.id.rel_selectper);

		// An approver is picked before submitting. The resubmitted draft keeps its docid, gets
		// state "1", and sends the duration edited to 4 as pldate.
		JSONObject doc = FormRun.submit(draft, R.id.save);
		assertEquals("已成功提交", AppRun.toast());
		assertEquals(docid, doc.get("docid"));
		assertEquals("1", doc.get("state"));
		assertEquals("4", doc.getJSONObject("fields").get("pldate"));
		// Going back from the submitted draft and then from the list must also leave the form the
		// list was opened from finishing.
		FormRun.back(draft, list);
		FormRun.back(list, form);
		assertTrue(form.isFinishing());
	}

	@Test
	public void anEmptiedFieldIsRefusedAndADraftCanBeDeleted() throws Exception {
		Activity list = overtimeDraft(FormRun.menu("10000000012"));
		String docid = docid();
		FormRun.tap(list, R.id.list_from, docid);
		Activity draft = AppRun.next();
		AppRun.await(() -> FormRun.texts(draft).contains("赶工"));
		((TextView) draft.findViewById(R.id.work_fromtime_edit)).setText("");
		draft.findViewById(R.id.save).performClick();
		assertEquals("表单未填写完整，请填写后再操作！", AppRun.toast());
		assertFalse(draft.isFinishing());
		draft.finish();

		ListView rows = (ListView) list.findViewById(R.id.list_from);
		// The long press on row 0 is invoked through the listener directly, and the popup's
		// success button confirms it. Afterwards the list is empty and the document is gone.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		FormRun.popup(R.id.success);
		AppRun.await(() -> "已删除!".equals(AppRun.toast()));
		assertEquals(0, rows.getCount());
		assertNull(FormRun.doc(docid));
	}

	@Test
	public void aReopenedDraftKeepsItsRowsAndTheirReasons() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000013"), R.id.rl_reward_list);
		FormRun.date(form, R.id.reward_data_ll);
		FormRun.dic(form, R.id.ll_username_rew, "全勤");
		Activity row = FormRun.click(form, R.id.reward_addnews_person);
		FormRun.person(row, R.id.ll_user_id);
		((TextView) row.findViewById(R.id.money)).setText("100");
		FormRun.write(row, R.id.addnews_because_ll, R.id.beacuse, R.id.save_beacuse, "全月无缺勤");
		row.findViewById(R.id.save).performClick();
		FormRun.back(row, form);
		Activity list = FormRun.saveDraft(form, R.id.repair_sign_save);
		FormRun.tap(list, R.id.list_from, docid());
		Activity draft = AppRun.next();
		// rows joins each line as person, amount with 元, then reason, ending in a newline. The
		// reopened draft must still hold its single reward row with the reason.
		AppRun.await(() -> FormRun.rows(draft, R.id.lv).equals("韩梅 100元 全月无缺勤\n"));

		FormRun.tap(draft, R.id.lv, "韩梅");
		row = AppRun.next();
		((TextView) row.findViewById(R.id.money)).setText("200");
		row.findViewById(R.id.save).performClick();
		FormRun.back(row, draft);
		// Changing the row amount from 100 to 200 must update the total, shown with two decimals.
		assertTrue(FormRun.texts(draft).contains("总金额 200.00"));
		FormRun.person(draft, R.id.rel_selectper);

		JSONObject fields = FormRun.submit(draft, R.id.repair_sign_save).getJSONObject("fields");
		// childarray comes back as a JSON string, so it is parsed before its first row is read.
		JSONObject reward = new JSONArray(fields.getString("childarray")).getJSONObject(0);
		assertEquals("200", reward.get("rewardprice"));
		assertEquals("全月无缺勤", reward.get("rewardreason"));
		assertEquals("200.00", fields.get("totalamount"));
		FormRun.back(draft, list);
	}

	@Test
	public void aShotArrivesWhenAReopenedPaymentIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000014"), R.id.rl_pay_list);
		FormRun.dic(form, R.id.ll_xiangmuguishou, "销售项目");
		FormRun.dic(form, R.id.ll_fukuan_way, "转账");
		FormRun.dic(form, R.id.ll_fukuan_leixing, "货款");
		FormRun.dic(form, R.id.ll_feiyong_leibie, "办公费");
		FormRun.date(form, R.id.ll_fukuan_time);
		((TextView) form.findViewById(R.id.Rmb_edit)).setText("1234.5");
		((TextView) form.findViewById(R.id.user_shoukuanren)).setText("张三");
		Activity list = FormRun.saveDraft(form, R.id.save);
		FormRun.tap(list, R.id.list_from, docid());
		Activity draft = AppRun.next();
		assertTrue(draft instanceof PayMoney_my_from);
		AppRun.await(() -> FormRun.texts(draft).contains("张三"));
		// The camera round trip runs on the reopened payment editor's photo grid, after checking
		// that the payee saved in the draft is shown.
		FormRun.shot(draft, R.id.gv_addphoto);
	}

	@Test
	public void aShotArrivesWhenAReopenedTravelExpenseIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000015"), R.id.rl_travel_expense_list);
		FormRun.dic(form, R.id.ll_guakaojibie, "二级");
		FormRun.dic(form, R.id.ll_xiangmuguishu, "销售项目");
		Activity line = FormRun.click(form, R.id.ll_add_travlling_item);
		FormRun.dic(line, R.id.ll_xiangmu, "住宿费");
		FormRun.date(line, R.id.ll_data);
		((TextView) line.findViewById(R.id.shenpijine)).setText("400");
		((TextView) line.findViewById(R.id.shijijine)).setText("450");
		line.findViewById(R.id.leave_save).performClick();
		FormRun.back(line, form);
		Activity list = FormRun.saveDraft(form, R.id.leave_save);
		FormRun.tap(list, R.id.list_from, docid());
		Activity draft = AppRun.next();
		assertTrue(draft instanceof Travelling_from);
		AppRun.await(() -> FormRun.texts(draft).contains("住宿费"));
		// As with payment, the shot is taken on the reopened travel editor, once its saved line
		// item is shown.
		FormRun.shot(draft, R.id.gv_addphoto);
	}
}
