/*
 * Tests the decision screen reached from the applications tab. One seeded leave form of the
 * company gives a single report row, and that row opens a web screen whose page, fetched from the
 * URL the WebView was last given, lists the form. An account with no forms instead sees the empty
 * panel.
 */
package com.ralsaro.decision;

import static com.ralsaro.yytsalaryv3.UserSteps.clickForScreen;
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

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.UserSteps;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

/** Decision: the report list of the applications tab, and a report (job 11). */
@RunWith(RobolectricTestRunner.class)
public class DecisionTest {

	/**
	 * JUnit makes a new instance for each test method, so this is taken before that test adds its
	 * accounts.
	 */
	private final StandIn server = AppRun.server();

	private static Activity decision(String mobile, String password) {
		Activity main = UserSteps.logIn(UserSteps.start(), mobile, password);
		main.findViewById(R.id.application_layout).performClick();
		AppRun.idle();
		// clickForScreen returns the screen the click started, and awaitReply waits for the
		// server's answer so the visibility of the list is already decided.
		Activity decision = clickForScreen(main, R.id.layout_decision);
		assertTrue(decision instanceof Decision_Activity);
		UserSteps.awaitReply();
		return decision;
	}

	@Test
	public void aReportRowOpensTheReport() throws Exception {
		JSONObject boss = Accounts.addAccount(server, "13808000051", PublicUtils.MD5("pass51"), "杨一", "杨氏公司");
		// A leave form of the company, as the forms store it.
		server.store.table("documents").add(new JSONObject().put("docid", "f51").put("mentid", "2030004")
				.put("mentname", "请假单").put("title", "年假三天").put("createuserid", boss.get("userid"))
				.put("username", "杨一").put("dbcid", boss.get("dbcid")).put("orgid", boss.get("orgid"))
				.put("createdate", "2026-12-01 09:00:00").put("state", "2").put("approver", "")
				.put("fields", new JSONObject()).put("nodes", new JSONArray()));
		Activity decision = decision("13808000051", "pass51");
		ListView list = (ListView) decision.findViewById(R.id.list_dec);
		assertEquals(View.VISIBLE, list.getVisibility());
		// A single form type gives a single row, titled after the form type.
		assertEquals("[请假单统计]", AppRun.texts(list).toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity report = AppRun.next();
		assertTrue(report instanceof Decision_WebViewActivity);
		assertEquals("请假单统计", UserSteps.text(report, R.id.tv_title));
		// The report page is fetched again from the URL that was loaded. The "\\A" delimiter makes
		// Scanner return the whole stream as one token.
		String url = Shadows.shadowOf((WebView) report.findViewById(R.id.web_decision)).getLastLoadedUrl();
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8");
		String html = page.useDelimiter("\\A").next();
		page.close();
		assertTrue(html, html.contains("年假三天") && html.contains("已通过"));
	}

	@Test
	public void noReportShowsTheEmptyPanel() throws Exception {
		Accounts.addAccount(server, "13808000052", PublicUtils.MD5("pass52"), "朱二", "朱氏公司");
		Activity decision = decision("13808000052", "pass52");
		// Without forms, the list is gone and the no-message panel shows in its place.
		assertEquals(View.GONE, decision.findViewById(R.id.list_dec).getVisibility());
		assertEquals(View.VISIBLE, decision.findViewById(R.id.lin_nomessage).getVisibility());
	}
}
