package com.selnedor.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.Store;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class BackLogTest {

	@Test
	public void submittedLeavesAreApprovedAndRejectedFromTheBacklog() throws Exception {
		JSONObject boss = Steps.account("11000000201", "王审批", "十一审批公司");
		Steps.colleague("11000000202", "李员工", boss);
		Activity clerk = AppRun.login("11000000202", "pw11000000202");
		Steps.leave(clerk, "王审批", "看病");
		Steps.leave(clerk, "王审批", "回家");

		Activity main = Steps.noticeTab("11000000201");
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		// The tab's rows read as cells joined by '|': a type, a yy/MM/dd date, the latest title
		// and the pending count 2, one for each submitted leave.
		assertTrue(Steps.shown(tab), Steps.shown(tab).matches("待办\\|\\d\\d/\\d\\d/\\d\\d\\|李员工的请假单\\|2\\|.*请假单\\|.*\\|李员工的请假单\\|2"));
		Steps.tap(tab, 0);
		Activity work = AppRun.next();
		assertEquals("2", ((TextView) work.findViewById(R.id.tv_wait_solve_num)).getText().toString());
		Activity backlog = Steps.open(work, R.id.rl_wait_solve);
		// The expected row count is two, one per submitted leave.
		ListView lv = Steps.rows(backlog, android.R.id.list, 2);

		// The newest first: approve it with an opinion, after a look at its flow page.
		Steps.tap(lv, 1);
		Activity info = AppRun.next();
		AppRun.await(() -> Steps.shown(info).contains("请假原因：回家"));
		Activity tree = Steps.open(info, R.id.tv_flow_tree);
		WebView web = (WebView) tree.findViewById(R.id.wv_view);
		// A loaded URL shows the flow page reached its WebView before the approval goes on.
		AppRun.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
		((TextView) info.findViewById(R.id.et_opinion)).setText("同意，早日康复");
		info.findViewById(R.id.btn_agree).performClick();
		Steps.back(info, backlog);
		assertEquals("审批成功", AppRun.toast());
		// After the approval the backlog reloads; three adapter items means one row plus the
		// header and footer, down from four.
		AppRun.await(() -> lv.getAdapter().getCount() == 3);

		// The other: a reject needs an opinion.
		Steps.tap(lv, 1);
		Activity info2 = AppRun.next();
		info2.findViewById(R.id.btn_reject).performClick();
		// Rejecting with an empty opinion only toasts; the second tap, after the opinion is typed,
		// goes through.
		assertEquals("请填写驳回意见", AppRun.toast());
		((TextView) info2.findViewById(R.id.et_opinion)).setText("理由不足");
		info2.findViewById(R.id.btn_reject).performClick();
		Steps.back(info2, backlog);
		assertEquals("驳回成功", AppRun.toast());
		// With both leaves handled, the backlog shows its empty view.
		AppRun.await(() -> backlog.findViewById(R.id.lin_nomessage).getVisibility() == View.VISIBLE);

		Activity ended = Steps.open(work, R.id.rl_is_end);
		ListView done = Steps.rows(ended, android.R.id.list, 2);
		assertTrue(Steps.shown(done), Steps.shown(done).contains("李员工的请假单"));
		Store db = AppRun.server().store;
		// The reject call's json names the rejected document, whose stored state must be "3" and
		// whose last node carries the typed opinion.
		String rejected = AppRun.server().lastCall("/PapproveAction/getApproveblackout").json().getString("docid");
		synchronized (db) {
			JSONObject doc = db.find("documents", "docid", rejected);
			assertEquals("3", doc.get("state"));
			JSONArray nodes = doc.getJSONArray("nodes");
			assertEquals("理由不足", nodes.getJSONObject(nodes.length() - 1).get("opinion"));
		}
	}

	@Test
	public void theListsPageByTenAndShowTheirDocuments() throws Exception {
		JSONObject boss = Steps.account("11000000211", "何经理", "十一待办公司");
		JSONObject clerk = Steps.colleague("11000000212", "吕员工", boss);
		// Twelve pending leaves fill more than one page of ten. The one submitted next is approved
		// at once, and the boss's own leave goes the other way, to the clerk.
		for (int i = 0; i < 12; i++) {
			Steps.submitted(clerk, boss, "事由" + i);
		}
		String done = Steps.submitted(clerk, boss, "已批");
		Steps.post("/PapproveAction/getApproveyessub", new JSONObject().put("docid", done), boss.getString("userid"));
		Steps.submitted(boss, clerk, "出差");

		Activity main = Steps.noticeTab("11000000211");
		Steps.tap((ListView) main.findViewById(R.id.lv_form), 0);
		Activity work = AppRun.next();
		Activity pending = Steps.open(work, R.id.rl_wait_solve);
		ListView lv = Steps.rows(pending, android.R.id.list, 10);
		// Only the first page of ten is loaded; the two extra adapter items are the header and
		// footer.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		assertTrue(Steps.shown(lv), Steps.shown(lv).matches(".*吕员工的请假单\\|发起人：\\|吕员工\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));
		pullUp(pending, lv);
		Steps.rows(pending, android.R.id.list, 12);
		// Back from a document of the second page, the list loads again from its first page.
		Steps.tap(lv, 12);
		Activity info = AppRun.next();
		AppRun.await(() -> Steps.shown(info).contains("请假原因："));
		info.findViewById(R.id.btn_agree).performClick();
		Steps.back(info, pending);
		// Approving leaves eleven pending, yet the count drops to 10 because the list reloads from
		// its first page. Resuming keeps 10, and a pull-up adds the one remaining row.
		AppRun.await(() -> lv.getAdapter().getCount() - 2 == 10);
		com.ralsaro.addressbook.OrgRun.resume(pending);
		AppRun.await(() -> lv.getAdapter().getCount() - 2 == 10);
		pullUp(pending, lv);
		AppRun.await(() -> lv.getAdapter().getCount() - 2 == 11);

		assertTrue(Steps.shown(Steps.rows(Steps.open(work, R.id.rl_i_start), android.R.id.list, 1)).contains("何经理的请假单"));
		assertTrue(Steps.shown(Steps.rows(Steps.open(work, R.id.rl_i_read), android.R.id.list, 1)).contains("吕员工的请假单"));
	}

	/**
	 * Scrolls by half the list's height until the last adapter item is visible, then drags the
	 * view with id listView upward by 600 to ask for the next page.
	 */
	private static void pullUp(Activity pending, ListView lv) {
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		Steps.drag(pending.findViewById(R.id.listView), -600);
	}
}
