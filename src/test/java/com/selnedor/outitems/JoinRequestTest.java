package com.selnedor.outitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.Store;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class JoinRequestTest {

	@Test
	public void theAdminLetsOneInWithADepartmentAndTurnsOneAway() throws Exception {
		JSONObject admin = Steps.account("11000000301", "吴老板", "十一招聘公司");
		JSONObject sun = Steps.applicant("11000000302", "孙申请", admin);
		JSONObject zhou = Steps.applicant("11000000303", "周申请", admin);
		Steps.post("/OrgAction/doNewOrg", new JSONObject().put("preOrgid", admin.get("orgid")).put("orgName", "销售部")
				.put("manager", "").put("userids", ""), admin.getString("userid"));

		Activity main = Steps.noticeTab("11000000301");
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		// The row shows 孙申请's request and the count 2 of waiting requests.
		assertTrue(Steps.shown(tab), Steps.shown(tab).endsWith("加入申请|孙申请的加入申请|2"));
		Steps.tap(tab, 3);
		Activity out = AppRun.next();
		assertEquals("审核新用户", ((TextView) out.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = Steps.rows(out, R.id.lv_item, 2);

		Steps.tap(lv, 0);
		Activity save = AppRun.next();
		assertTrue(Steps.shown(save), Steps.shown(save).contains("孙申请|电话|11000000302"));
		Activity orgs = Steps.open(save, R.id.ll_org_choose);
		// The org picker lists two entries, one of them 销售部; tapping it and going back fills the
		// chosen department on the save screen.
		Steps.tapText(Steps.rows(orgs, R.id.listview_og, 2), "销售部");
		Steps.back(orgs, save);
		assertEquals("销售部", ((TextView) save.findViewById(R.id.tv_org_choose)).getText().toString());
		save.findViewById(R.id.bt_approve).performClick();
		Steps.back(save, out);
		assertEquals("同意成功", AppRun.toast());
		// Approving removes 孙申请 from the list, leaving one item.
		assertEquals(1, lv.getAdapter().getCount());

		Steps.tap(lv, 0);
		Activity reject = AppRun.next();
		assertTrue(Steps.shown(reject), Steps.shown(reject).contains("周申请"));
		reject.findViewById(R.id.bt_stop).performClick();
		// Rejecting finishes the screen itself rather than through Steps.back, so the test waits
		// for isFinishing before reading the toast.
		AppRun.await(reject::isFinishing);
		assertEquals("拒绝成功", AppRun.toast());

		Store db = AppRun.server().store;
		synchronized (db) {
			// approved "1" marks the accepted account and "-1" the rejected one.
			assertEquals("1", sun.get("approved"));
			assertEquals("销售部", sun.get("orgname"));
			assertEquals("-1", zhou.get("approved"));
		}
	}
}
