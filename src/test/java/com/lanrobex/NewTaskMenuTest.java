/*
 * Opens each row of the new-task menu in turn. For each one it checks the form class that starts,
 * the title that leads the form's texts, and that the applicant name is filled in from the
 * logged-in account.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.ralsaro.yytsalaryv3.R;

@RunWith(RobolectricTestRunner.class)
public class NewTaskMenuTest {

	@Test
	public void eachRowOpensItsForm() throws Exception {
		Activity menu = FormRun.menu("10000000001");
		assertTrue(menu instanceof AddNewTaskActivity);
		// Each entry holds the menu view id, the form class that must start, and the title the
		// form's texts must begin with.
		Object[][] rows = { { R.id.rl_absence_list, Leave_my.class, "请假申请" },
				{ R.id.rl_overtime_list, Work_overtime.class, "加班申请" }, { R.id.rl_go_out_list, Goout_my.class, "外出申请" },
				{ R.id.rl_travel_list, Leave_from.class, "出差申请" }, { R.id.rl_FK, Penalty_my.class, "罚款申请" },
				{ R.id.rl_reward_list, Reward_my.class, "奖励申请" }, { R.id.rl_pay_list, PayMoney_my.class, "付款申请" },
				{ R.id.rl_travel_expense_list, Travelling.class, "出差报销" },
				{ R.id.rl_normal_TA, Tysp_Activity.class, "通用审批" }, { R.id.rl_expense_list, Rewarding.class, "费用申请" } };
		for (Object[] row : rows) {
			// The same menu screen is used for every row; each form is finished before the next
			// row is clicked.
			Activity form = FormRun.click(menu, (Integer) row[0]);
			assertEquals(row[1], form.getClass());
			// The title, and the applicant filled in from the logged-in user (Tysp has none).
			assertTrue(FormRun.texts(form), FormRun.texts(form).startsWith(row[2] + " 未提交单据 "));
			assertTrue(FormRun.texts(form).contains("李雷") || form instanceof Tysp_Activity);
			form.finish();
		}
	}
}
