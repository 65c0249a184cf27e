/*
 * Checks that an account certified with organisation type 98 finds its own organisation in the
 * love list on the main screen, and that the layout_ertong entry opens PlanChunleiActivity with
 * the plan title 关爱亿颗心计划. The test creates and certifies the account on the server, logs in, waits
 * for the screen's asynchronous loads and then drives the UI.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;
import com.system.seeting.LoveDate;
import com.system.seeting.PlanChunleiActivity;
import com.system.seeting.Steps;

import standin.Accounts;
import standin.Settings;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class PutMoneyToTest {

	@Test
	public void aCharitysFirstTabIsTheDonationTab() throws Exception {
		StandIn server = AppRun.server();
		JSONObject head = Accounts.addAccount(server, "14140000061", PublicUtils.MD5("pass61"), "童心会长", "童心公益会");
		Settings.certify(server, head.getString("dbcid"), "98");
		Activity main = AppRun.login("14140000061", "pass61");
		LinearLayout cells = (LinearLayout) main.findViewById(R.id.ll_num);
		// The list is read only after ll_num has at least ten cells, so the main screen has
		// finished filling before it is inspected.
		AppRun.await(() -> cells.getChildCount() >= 10);
		ListView list = (ListView) main.findViewById(R.id.list_love);
		AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		boolean listed = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The |= keeps listed true once any row matches, so the test passes if at least one
			// row carries the organisation's name.
			listed |= "童心公益会".equals(((LoveDate) list.getAdapter().getItem(i)).getCompanyname());
		}
		assertTrue(listed);
		Activity plan = Steps.open(main, R.id.layout_ertong);
		assertTrue(plan instanceof PlanChunleiActivity);
		assertEquals("关爱亿颗心计划", Steps.text(plan, R.id.tv_plan_title));
	}
}
