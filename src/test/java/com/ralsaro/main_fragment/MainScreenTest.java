/*
 * Tests the main screen after login. The checks cover push registration with a custom notification
 * layout, the first-run guide popup, switching between the five tab fragments, and the two-step
 * exit popup on Back. The notice dot shows for a form waiting on the user or an unread discussion
 * message. Each dot check logs in afresh and waits on the pending-group query, so earlier logins
 * do not decide the result.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.app.alltools.PublicUtils;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.UserSteps;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

/** The main screen: tabs, first-run guide, exit popup, push registration, notice dot (job 9). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final StandIn server = AppRun.server();

	private static Class<?> shownTab(Activity main) {
		// A tab counts as shown when it is not hidden, so this relies on tabs being hidden rather
		// than removed. It returns null when every fragment is hidden.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f.getClass();
			}
		}
		return null;
	}

	@Test
	public void guideTabsPushAndExitPopup() throws Exception {
		Accounts.addAccount(server, "13808000031", PublicUtils.MD5("pass31"), "韩一", "韩氏公司");
		// The static flag is reset so the assertion after login proves that this login set it.
		PushManager.started = false;
		Activity main = UserSteps.logIn(UserSteps.start(), "13808000031", "pass31");
		assertTrue(PushManager.started);
		// The builder kept under key 1 must use the app's custom layout and title view.
		CustomPushNotificationBuilder style = PushManager.notificationBuilders.get(1);
		assertEquals(R.layout.notification_custom_builder, style.layoutId);
		assertEquals(R.id.notification_title, style.titleId);

		// The guide popup shows when the window first gains focus.
		main.onWindowFocusChanged(true);
		PopupWindow guide = UserSteps.popup();
		assertTrue(guide.isShowing());
		View hint = guide.getContentView().findViewById(R.id.rl_hint);
		// Four taps on the hint step through and close the guide, and the first-login flag is then
		// stored in the "xxx" preferences.
		for (int i = 0; i < 4; i++) {
			hint.performClick();
		}
		assertFalse(guide.isShowing());
		assertTrue(main.getSharedPreferences("xxx", 0).getBoolean("isFirstLogin", false));

		assertEquals(SalaryFragment.class, shownTab(main));
		int[] tabs = { R.id.notice_layout, R.id.address_book_layout, R.id.application_layout, R.id.my_layout,
				R.id.salary_layout };
		Class<?>[] shown = { NoticeFragment.class, AdressBookFragment.class, ApplicationFragment.class,
				MyFragment.class, SalaryFragment.class };
		// Salary comes last so the loop also checks the way back to the default tab.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppRun.idle();
			assertEquals(shown[i], shownTab(main));
		}

		// A full Back press opens the exit popup, and its exit button only closes the popup
		// without finishing the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PopupWindow exit = UserSteps.popup();
		exit.getContentView().findViewById(R.id.exit).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		// A key-down alone opens the popup again, and success finishes the main screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		UserSteps.popup().getContentView().findViewById(R.id.success).performClick();
		assertTrue(main.isFinishing());
	}

	/** Logs in and waits until the notice dot was decided (the discussions list has come back). */
	private Activity logInAndAwaitTheDot(String mobile, String password) {
		StandIn.Call before = server.lastCall("/PapproveAction/getPendingGroupList");
		Activity main = UserSteps.logIn(UserSteps.start(), mobile, password);
		View dot = main.findViewById(R.id.iv_notice_dian);
		// Either the dot already showing or a new getPendingGroupList call counts as done. The
		// idle that follows lets the reply be applied before the caller reads the dot.
		AppRun.await(() -> dot.getVisibility() == View.VISIBLE
				|| server.lastCall("/PapproveAction/getPendingGroupList") != before);
		AppRun.idle();
		return main;
	}

	@Test
	public void theNoticeDotShowsForPendingFormsAndUnreadDiscussions() throws Exception {
		JSONObject boss = Accounts.addAccount(server, "13808000032", PublicUtils.MD5("pass32"), "魏二", "魏氏公司");
		Activity main = logInAndAwaitTheDot("13808000032", "pass32");
		// With nothing pending and no discussions, the dot stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.iv_notice_dian).getVisibility());

		// A colleague's leave form waits for the boss.
		server.store.table("documents").add(new JSONObject().put("docid", "f32").put("mentid", "2030004")
				.put("mentname", "请假单").put("title", "请假两天").put("createuserid", "9032").put("username", "同事")
				.put("dbcid", boss.get("dbcid")).put("orgid", boss.get("orgid")).put("createdate", "2026-12-01 09:00:00")
				.put("state", "1").put("approver", boss.get("userid")).put("fields", new JSONObject())
				.put("nodes", new JSONArray()));
		main = logInAndAwaitTheDot("13808000032", "pass32");
		View dot = main.findViewById(R.id.iv_notice_dian);
		assertEquals(View.VISIBLE, dot.getVisibility());
		main.findViewById(R.id.notice_layout).performClick();
		// Opening the notice tab hides the dot.
		assertEquals(View.GONE, dot.getVisibility());

		// Someone else: a discussion he is in, with one message he has not read.
		JSONObject staff = Accounts.addAccount(server, "13808000033", PublicUtils.MD5("pass33"), "卫三", "卫氏公司");
		// The discussion lists only 卫三 as a member, so it counts for him alone, together with the
		// message row below.
		server.store.table("discussions").add(new JSONObject().put("docid", "d33").put("topic", "周会")
				.put("contents", "周会安排").put("createuserid", staff.get("userid")).put("createuser", "卫三")
				.put("dbcid", staff.get("dbcid")).put("createdate", "2026-12-01 09:00:00").put("imgurl", new JSONArray())
				.put("members", new JSONArray().put(staff.get("userid"))).put("top", new JSONArray())
				.put("deleted", new JSONArray()));
		server.store.table("messages").add(new JSONObject().put("docid", "d33").put("msgid", "m33")
				.put("userid", staff.get("userid")).put("username", "卫三").put("userphoto", "").put("contents", "九点开始")
				.put("createdate", "2026-12-01 09:01:00").put("type", "1"));
		main = logInAndAwaitTheDot("13808000033", "pass33");
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notice_dian).getVisibility());
	}
}
