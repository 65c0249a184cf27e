/*
 * Tests the applications tab and the my tab. Tab clicks are resolved to the shown fragment's view,
 * and each tile or row is checked by the screen it opens or the toast it gives. The circle dot on
 * the applications tab depends on a getNewBBS query that runs again on each visit, so the test
 * switches tabs to make a new post show.
 */
package com.ralsaro.main_fragment;

import static com.ralsaro.yytsalaryv3.UserSteps.opens;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.UserSteps;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

/** The applications tab and the my tab (job 10). */
@RunWith(RobolectricTestRunner.class)
public class AppAndMyTabsTest {

	private final StandIn server = AppRun.server();

	/** Selects the tab and returns the view of the fragment it shows. */
	private static View tab(Activity main, int tab, Class<? extends Fragment> type) {
		main.findViewById(tab).performClick();
		AppRun.idle();
		// Matching by type only, so a hidden fragment of that type is found too. Any other
		// fragment types are skipped.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type + " not shown");
	}

	@Test
	public void applicationTilesAndTheCircleDot() throws Exception {
		JSONObject user = Accounts.addAccount(server, "13808000041", PublicUtils.MD5("pass41"), "蒋一", "蒋氏公司");
		Activity main = UserSteps.logIn(UserSteps.start(), "13808000041", "pass41");
		// The call record is kept so the wait below can tell a new getNewBBS call from an older
		// one, by identity.
		StandIn.Call before = server.lastCall("/PcolleagueAction/getNewBBS");
		View apps = tab(main, R.id.application_layout, ApplicationFragment.class);
		View dot = apps.findViewById(R.id.icon_use_red);
		AppRun.await(() -> server.lastCall("/PcolleagueAction/getNewBBS") != before);
		AppRun.idle();
		// Before any post in the circle, the dot stays hidden.
		assertEquals(View.GONE, dot.getVisibility());

		// A post in the colleagues' circle: the dot shows on the next visit of the tab.
		UserSteps.post("/PcolleagueAction/getBBSSave", user.getString("userid"), "{\"contents\":\"大家好\",\"type\":\"1\"}");
		// Leaving and coming back to the tab makes it query again, and that is when the dot can
		// change.
		tab(main, R.id.salary_layout, SalaryFragment.class);
		tab(main, R.id.application_layout, ApplicationFragment.class);
		AppRun.await(() -> dot.getVisibility() == View.VISIBLE);
		// opens returns the class name of the screen the click started, and opening the circle
		// also hides the dot.
		assertEquals("com.belsara.ColleaguesListActivity", opens(apps.findViewById(R.id.layout_workmate)));
		assertEquals(View.GONE, dot.getVisibility());

		assertEquals("com.lanrobex.AddNewTaskActivity", opens(apps.findViewById(R.id.iv_application_add)));
		assertEquals("com.ralsaro.decision.Decision_Activity", opens(apps.findViewById(R.id.layout_decision)));
		assertEquals("com.system.seeting.LoveDonateActivity", opens(apps.findViewById(R.id.layout_my_ai)));
		// These tiles all give the same not-yet-open toast instead of starting a screen.
		int[] closed = { R.id.layout_service, R.id.layout_yun_email, R.id.layout_yunpan, R.id.layout_find_kehu,
				R.id.layout_find_gys, R.id.layout_find_wuliu, R.id.layout_find_zijin, R.id.layout_find_rencai };
		for (int tile : closed) {
			assertEquals("暂未开通,敬请期待", UserSteps.clickForToast(apps.findViewById(tile)));
		}
	}

	@Test
	public void myTabHeaderRowsAndCertification() throws Exception {
		JSONObject user = Accounts.addAccount(server, "13808000042", PublicUtils.MD5("pass42"), "沈二", "沈氏公司")
				.put("postname", "出纳");
		Activity main = UserSteps.logIn(UserSteps.start(), "13808000042", "pass42");
		View my = tab(main, R.id.my_layout, MyFragment.class);
		assertEquals("沈二", ((TextView) my.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("出纳", ((TextView) my.findViewById(R.id.tv_user_position)).getText().toString());
		// The user number shown is the account row's id.
		assertEquals("第" + user.getLong("id") + "位用户", ((TextView) my.findViewById(R.id.nums_user)).getText().toString());
		assertEquals("未认证", ((TextView) my.findViewById(R.id.tv_qytype)).getText().toString());
		// The work layout shows only 我的审批 for this account.
		assertEquals("[我的审批]", AppRun.texts(my.findViewById(R.id.layout_my_work)).toString());

		// rows and screens are paired by index and must keep the same length and order: the i-th
		// view has to open the i-th class.
		int[] rows = { R.id.iv_application_add, R.id.iv_workmate_photo, R.id.layout_my_ai, R.id.layout_my_ring,
				R.id.layout_my_from, R.id.layout_my_work, R.id.layout_my_move, R.id.layout_my_word, R.id.layout_my_tui,
				R.id.layout_my_qyrz, R.id.layout_organize, R.id.layout_app_set };
		String[] screens = { "com.lanrobex.AddNewTaskActivity", "com.system.seeting.User_informationSeeting",
				"com.system.seeting.LoveDonateActivity", "com.allavio.mypublish.MyPublish",
				"com.allavio.my_from.MyFromActivity", "com.melsario.mycheck.MyCheckMainActivity",
				"com.melsario.myactivity.MyActiveActivity", "com.allavio.myfile.MyFileActivity",
				"com.system.seeting.My_Promotion", "com.system.seeting.Qy_Information",
				"com.system.seeting.ManageUserOfAdmin", "com.system.seeting.SystemSeeting" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], opens(my.findViewById(rows[i])));
		}
	}
}
