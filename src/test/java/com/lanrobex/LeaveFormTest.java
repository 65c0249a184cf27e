/*
 * Drives the leave form end to end through the FormRun steps. One test opens it from the new-task
 * menu, fills each row in turn (a dictionary pick, two date dialogs, a day count, a reason text
 * and the approver), submits it and reads back the stored document. The other checks that saving
 * an empty form, or an empty reason, keeps the screen open with a toast.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

/** The path every form shares: fill in, pick, choose the approver, save and submit. */
@RunWith(RobolectricTestRunner.class)
public class LeaveFormTest {

	@Test
	public void aFilledLeaveIsSavedAndSubmittedToTheChosenApprover() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000002"), R.id.rl_absence_list);
		FormRun.dic(form, R.id.ll_leave_lei, "病假");
		FormRun.date(form, R.id.ll_leave_out_start);
		FormRun.date(form, R.id.ll_leave_out_end);
		((TextView) form.findViewById(R.id.leave_et_d)).setText("2");
		FormRun.write(form, R.id.ll_leave_beacuse, R.id.leave_beacuse_text, R.id.save_beacuse, "看病");
		FormRun.person(form, R.id.rel_selectper);
		// The pattern only asks for these texts in this order; \S+ matches whatever date the
		// dialog offered, so the test does not depend on today's date.
		assertTrue(FormRun.texts(form).matches(".*病假 > 开始时间 \\S+ +上午 .*看病 > 审批人 韩梅.*"));

		JSONObject doc = FormRun.submit(form, R.id.btn_save);
		assertEquals("已成功提交", AppRun.toast());
		// The stored values are strings, so the state and the leave type code are compared as
		// text.
		assertEquals("1", doc.get("state"));
		assertEquals(FormRun.boss.get("userid"), doc.get("approver"));
		JSONObject fields = doc.getJSONObject("fields");
		assertEquals("2", fields.get("leavetype"));
		assertEquals("1", fields.get("leavetime"));
		assertEquals("2", fields.get("days"));
		assertEquals("看病", fields.get("remark"));
		// ohemid is never set on the form: it is the applicant, filled in from the logged-in
		// account.
		assertEquals(FormRun.me.get("userid"), fields.get("ohemid"));
	}

	@Test
	public void anEmptyFieldOrReasonGetsItsToast() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000003"), R.id.rl_absence_list);
		// Nothing has been filled in, so the save is refused at once with the toast.
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("表单未填写完整，请填写后再操作！", AppRun.toast());
		assertFalse(form.isFinishing());
		// The reason screen checks for empty text on its own, apart from the form's check.
		Activity reason = FormRun.click(form, R.id.ll_leave_beacuse);
		reason.findViewById(R.id.save_beacuse).performClick();
		assertEquals("你还没有输入内容", AppRun.toast());
		assertFalse(reason.isFinishing());
	}
}
