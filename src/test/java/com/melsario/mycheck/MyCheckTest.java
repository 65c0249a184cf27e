/*
 * Checks the four tabs of the approval screen for one boss and one clerk. The clerk sends thirteen
 * documents to the boss, who approves one and rejects one, and the boss sends one document to the
 * clerk. The waiting tab shows ten at first and loads the rest through its more row. The other
 * tabs list their documents, and tapping a waiting row opens FormInfo with its approve bar.
 */
package com.melsario.mycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;
import com.selnedor.waitwork.FormInfo;

import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyCheckTest {

	@Test
	public void theFourTabsListTheirDocumentsPageByPage() throws Exception {
		JSONObject boss = Steps.account("11000000601", "郑主管", "十一审批二公司");
		JSONObject clerk = Steps.colleague("11000000602", "冯员工", boss);
		String[] docs = new String[13];
		for (int i = 0; i < docs.length; i++) {
			// Each call makes one document from the clerk for the boss to decide; docs keeps their
			// docids in the order they were made.
			docs[i] = Steps.submitted(clerk, boss, "事由" + i);
		}
		// Approving docs[0] and rejecting docs[1] leaves eleven documents waiting and two decided.
		Steps.post("/PapproveAction/getApproveyessub", new JSONObject().put("docid", docs[0]).put("opinion", "同意"),
				boss.getString("userid"));
		Steps.post("/PapproveAction/getApproveblackout", new JSONObject().put("docid", docs[1]).put("opinion", "不行"),
				boss.getString("userid"));
		Steps.submitted(boss, clerk, "出差");

		Activity check = Steps.my(Steps.login("11000000601"), R.id.layout_my_work);
		View root = check.getWindow().getDecorView();
		ListView waiting = list(root, 10);
		// The last adapter row is the more row; its first child is the view that loads the next
		// page.
		View more = ((ViewGroup) waiting.getAdapter().getView(waiting.getAdapter().getCount() - 1, null, waiting)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Steps.later();
		// 13 is the eleven waiting documents plus the two extra rows the adapter holds.
		AppRun.await(() -> waiting.getAdapter().getCount() == 13);
		// Once every document has loaded, the more view hides.
		assertEquals(View.GONE, more.getVisibility());

		check.findViewById(R.id.rl_my_start).performClick();
		assertTrue(Steps.shown(list(root, 1)).contains("郑主管的请假单"));
		check.findViewById(R.id.rl_my_checks).performClick();
		assertTrue(Steps.shown(list(root, 2)).contains("冯员工的请假单"));
		check.findViewById(R.id.rl_end_task).performClick();
		list(root, 2);

		check.findViewById(R.id.rl_waiting_task).performClick();
		// Position 1 opens docs[12], the last document made, so the waiting list puts the newest
		// first after one leading row.
		Steps.tap(list(root, 11), 1);
		Activity info = AppRun.next();
		assertEquals(FormInfo.class, info.getClass());
		assertEquals(docs[12], info.getIntent().getStringExtra("docid"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_approve).getVisibility());
	}

	/** The shown tab's list once it has n rows. */
	private static ListView list(View root, int n) {
		// Idling first lets the tab switch take effect before the shown list is looked up.
		AppRun.idle();
		ListView lv = (ListView) Steps.visible(root, R.id.lv_waiting_task);
		// getCount() - 2 leaves out the two extra rows; >= lets the wait pass even if more rows
		// than n have loaded.
		AppRun.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 2 >= n);
		return lv;
	}
}
