/*
 * Robolectric tests of the gesture lock. They cover turning it on from the settings with the login
 * password and a pattern drawn twice, unlocking at launch with the right pattern, refusing short
 * and wrong patterns, and turning it off again. handpass walks from the main screen to
 * HandpassActivity. turnOn registers an account on the test server, logs in and runs the setup,
 * and each test then relaunches the app through AppRun.
 */
package com.allavio.MyGestureLock.gesture;

import static com.ralsaro.yytsalaryv3.UserSteps.clickForScreen;
import static com.ralsaro.yytsalaryv3.UserSteps.clickForToast;
import static com.ralsaro.yytsalaryv3.UserSteps.draw;
import static com.ralsaro.yytsalaryv3.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.UserSteps;
import com.system.seeting.HandpassActivity;

import standin.Accounts;
import testing.AppRun;

/** The gesture lock: switched on and off in the settings, and the start with it (jobs 1 and 8). */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * Four cells; a three-cell draw is refused as too short, so an accepted pattern needs more
	 * than three.
	 */
	private static final int[] PATTERN = { 0, 1, 2, 5 };

	/** From the main screen: my tab, settings, gesture password. */
	private static Activity handpass(Activity main) {
		// Switches to the my tab and lets queued work run, so the settings row exists before it is
		// clicked.
		main.findViewById(R.id.my_layout).performClick();
		AppRun.idle();
		Activity settings = clickForScreen(main, R.id.layout_app_set);
		Activity handpass = clickForScreen(settings, R.id.rel_userhandspwd);
		assertTrue(handpass instanceof HandpassActivity);
		return handpass;
	}

	/** Logs in, then switches the lock on with the pattern drawn twice. */
	private static void turnOn(String mobile, String password) throws Exception {
		// Stores the account with the password hashed by PublicUtils.MD5.
		Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5(password), "冯五", "五福公司");
		Activity handpass = handpass(UserSteps.logIn(UserSteps.start(), mobile, password));
		handpass.findViewById(R.id.splitbutton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etname)).setText("wrong1");
		// A wrong password is refused in the dialog with a toast, before the right one opens the
		// guide screen.
		assertEquals("与原密码不匹配，请重新输入", clickForToast(dialog.findViewById(R.id.success)));
		((TextView) dialog.findViewById(R.id.etname)).setText(password);
		Activity guide = clickForScreen(dialog.findViewById(R.id.success));
		assertTrue(guide instanceof GuideGesturePasswordActivity);
		Activity create = clickForScreen(guide, R.id.gesturepwd_guide_btn);
		LockPatternView view = (LockPatternView) create.findViewById(R.id.gesturepwd_create_lockview);
		draw(view, PATTERN);
		// After the first draw the screen asks for the pattern again; the second, matching draw
		// saves it and closes the screen.
		assertEquals("再次绘制图案进行确认", text(create, R.id.gesturepwd_create_text));
		draw(view, PATTERN);
		assertEquals("手势密码设置成功", AppRun.toast());
		assertTrue(create.isFinishing());
	}

	@Test
	public void lockOnThenTheRightPatternLogsInThenLockOff() throws Exception {
		turnOn("13808000021", "pass21");
		Activity unlock = AppRun.launch();
		// With the lock on, a fresh launch stops at the unlock screen and stays there.
		assertTrue(unlock instanceof UnlockGesturePasswordActivity);
		assertFalse(unlock.isFinishing());
		draw((LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview), PATTERN);
		AppRun.await(() -> unlock.isFinishing());
		Activity main = AppRun.next();
		assertTrue(main instanceof com.ralsaro.main_fragment.MainActivity);

		Activity handpass = handpass(main);
		handpass.findViewById(R.id.splitbutton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etname)).setText("pass21");
		// Confirming the login password switches the lock off and closes the dialog. The next
		// launch then finishes at once and goes to com.ralsaro.yytsalaryv3.MainActivity.
		dialog.findViewById(R.id.success).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(AppRun.launch().isFinishing());
		assertTrue(AppRun.next() instanceof com.ralsaro.yytsalaryv3.MainActivity);
	}

	@Test
	public void shortAndWrongPatternsShowTheErrorThenChangeUserGoesToLogIn() throws Exception {
		turnOn("13808000022", "pass22");
		Activity unlock = AppRun.launch();
		LockPatternView view = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		draw(view, 0, 1, 2);
		assertEquals("输入长度不够，请重试", AppRun.toast());
		draw(view, 6, 7, 8, 5);
		// A wrong four-cell pattern leaves 4 tries and reveals the change-user button.
		assertEquals("密码错误，还可以再输入4次", text(unlock, R.id.gesturepwd_unlock_text));
		assertEquals(View.VISIBLE, unlock.findViewById(R.id.changeUser).getVisibility());
		assertFalse(unlock.isFinishing());

		// The account got bound to another phone meanwhile: the right pattern leads to unbinding.
		AppRun.server().store.find("users", "mobile", "13808000022").put("epdid", "other-phone");
		draw(view, PATTERN);
		AppRun.await(() -> "设备号已绑定".equals(AppRun.toast()));
		Activity unbind = AppRun.next();
		assertEquals("获取验证码", text(unbind, R.id.title));
		assertEquals("确认删除", text(unbind, R.id.leave_save_info));

		Activity login = clickForScreen(unlock, R.id.changeUser);
		assertTrue(login instanceof com.ralsaro.yytsalaryv3.MainActivity);
		assertTrue(AppRun.launch().isFinishing());
	}
}
