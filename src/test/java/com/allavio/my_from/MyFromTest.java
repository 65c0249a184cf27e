/*
 * Robolectric test of the my-forms screen. A clerk's two leave forms to a boss appear in the leave
 * list, and the second opens with its reason and no approve bar. A form type with none of the
 * clerk's forms shows the empty view.
 */
package com.allavio.my_from;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyFromTest {

	@Test
	public void myLeavesListAndOpen() throws Exception {
		JSONObject boss = Steps.account("11000000611", "陈主管", "十一表单公司");
		JSONObject clerk = Steps.colleague("11000000612", "褚员工", boss);
		Steps.submitted(clerk, boss, "看牙");
		// Only the later form's docid is kept; tapping row 1 must open it, so the list puts it
		// second.
		String last = Steps.submitted(clerk, boss, "搬家");

		Activity forms = Steps.my(Steps.login("11000000612"), R.id.layout_my_from);
		Activity leaves = Steps.open(forms, R.id.rl_absence_list);
		assertEquals("请假单", ((TextView) leaves.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = Steps.rows(leaves, R.id.lv_waiting_task, 2);
		assertTrue(Steps.shown(lv), Steps.shown(lv).contains("褚员工的请假单"));
		Steps.tap(lv, 1);
		Activity info = AppRun.next();
		assertEquals(last, info.getIntent().getStringExtra("docid"));
		AppRun.await(() -> Steps.shown(info).contains("请假原因：搬家"));
		// The clerk is opening their own form, so the approve bar stays hidden.
		assertEquals(View.GONE, info.findViewById(R.id.ll_approve).getVisibility());

		// A form type with none of mine shows the empty view.
		Activity fines = Steps.open(forms, R.id.rl_FK);
		AppRun.await(() -> fines.findViewById(R.id.lin_nomessage).getVisibility() == View.VISIBLE);
	}
}
