/*
 * Fills and submits two forms from the new-task menu. The payment picks four dictionary entries
 * and a date, takes an amount and bank details, and is refused while the payee name holds a
 * symbol. It then gets a gallery photo, and the test checks the stored fields and that the
 * uploaded bytes match the photo file. A second test only takes a camera shot while the form is
 * made anew. The general approval is refused until both title and content are given, then it goes
 * to the colleague.
 */
package com.lanrobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

/** The payment with its photo, and the general approval that goes through OpenApi. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAndGeneralTest {

	@Test
	public void aPaymentWithAPhotoIsSubmittedOnceThePayeeIsAName() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000007"), R.id.rl_pay_list);
		FormRun.dic(form, R.id.ll_xiangmuguishou, "销售项目");
		FormRun.dic(form, R.id.ll_fukuan_way, "转账");
		FormRun.dic(form, R.id.ll_fukuan_leixing, "货款");
		FormRun.dic(form, R.id.ll_feiyong_leibie, "办公费");
		FormRun.date(form, R.id.ll_fukuan_time);
		((TextView) form.findViewById(R.id.Rmb_edit)).setText("1234.5");
		((TextView) form.findViewById(R.id.kaihu_bank)).setText("工商银行");
		((TextView) form.findViewById(R.id.kaiku_zhanghao)).setText("6222");
		((TextView) form.findViewById(R.id.user_shoukuanren)).setText("张三!");
		// The "!" in the payee name makes the save stop with this toast; the name is typed again
		// without it below.
		form.findViewById(R.id.save).performClick();
		assertEquals("姓名不允许输入特殊符号！", AppRun.toast());
		((TextView) form.findViewById(R.id.user_shoukuanren)).setText("张三");
		// FormRun.photo returns only once the upload toast has shown, so the file is on the server
		// before the submit.
		File photo = FormRun.photo(form, R.id.gv_addphoto);
		// 1234.5 is written in capital numerals down to the fen: 1234 yuan, 5 jiao, 0 fen.
		assertTrue(FormRun.texts(form).contains("金额大写 壹仟贰佰叁拾肆元伍角零分"));
		FormRun.person(form, R.id.rel_selectper);

		JSONObject fields = FormRun.submit(form, R.id.save).getJSONObject("fields");
		assertEquals("张三", fields.get("payeeuserid"));
		assertEquals("1234.5", fields.get("amountapplied"));
		// doccur is never typed on the form, yet the submitted document carries RMB.
		assertEquals("RMB", fields.get("doccur"));
		// The stored file must hold exactly the bytes of the picture on disk.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), AppRun.server().store.file(fields.getString("fileid")));
	}

	@Test
	public void aShotArrivesWhenThePaymentIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000009"), R.id.rl_pay_list);
		// No assertion follows: the test relies on FormRun.shot waiting for the upload toast after
		// the form is made anew.
		FormRun.shot(form, R.id.gv_addphoto);
	}

	@Test
	public void aGeneralApprovalIsSavedAndSubmittedThroughOpenApi() throws Exception {
		Activity form = FormRun.click(FormRun.menu("10000000008"), R.id.rl_normal_TA);
		((TextView) form.findViewById(R.id.et_title)).setText("买电脑");
		// Only the title is set, so the save is refused and the form stays open.
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入完整的表单内容", AppRun.toast());
		assertFalse(form.isFinishing());
		((TextView) form.findViewById(R.id.et_content)).setText("需要一台电脑");
		FormRun.person(form, R.id.rel_selectper);

		JSONObject doc = FormRun.submit(form, R.id.btn_save);
		// This form's success toast is 提交成功, not the leave form's 已成功提交.
		assertEquals("提交成功", AppRun.toast());
		assertEquals("买电脑", doc.get("title"));
		assertEquals("需要一台电脑", doc.getJSONObject("fields").get("contents"));
		assertEquals(FormRun.boss.get("userid"), doc.get("approver"));
	}
}
