/*
 * Covers the log-in screen against the server from AppRun.server(). The tests cover the version
 * check and its update popup, unbinding a device bound elsewhere with an SMS code, and the toasts
 * for empty fields and an unknown user. They also cover the demo log-in, resetting a forgotten
 * password, and that flow's error toasts. Each test starts the screen through UserSteps, first
 * adding accounts with MD5-hashed passwords, then types into fields and reads the resulting toast
 * or next screen.
 */
package com.ralsaro.yytsalaryv3;

import static com.ralsaro.yytsalaryv3.UserSteps.clickForScreen;
import static com.ralsaro.yytsalaryv3.UserSteps.clickForToast;
import static com.ralsaro.yytsalaryv3.UserSteps.text;
import static com.ralsaro.yytsalaryv3.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

/** The log-in screen: version check, log-in and its failures, demo log-in, forgotten password (jobs 2-4, 7). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * A field initialiser, so each test instance, which JUnit creates per test method, gets the
	 * server before its test runs.
	 */
	private final StandIn server = AppRun.server();

	@Test
	public void anotherVersionShowsTheUpdatePopupThatClosesTheApp() {
		Activity login = UserSteps.start();
		UserSteps.awaitReply();
		// With the server's own version the check replies without a popup and the screen stays
		// open.
		assertNull(UserSteps.popup());
		assertFalse(login.isFinishing());

		String code = Accounts.versionCode;
		String name = Accounts.versionName;
		// The version values are static, so they are saved and restored in finally; otherwise a
		// failing assertion would leave later tests seeing version 999.
		Accounts.versionCode = "999";
		Accounts.versionName = "9.9.9";
		try {
			Activity again = UserSteps.start();
			AppRun.await(() -> UserSteps.popup() != null);
			PopupWindow popup = UserSteps.popup();
			assertEquals("亲，您有新的版本9.9.9需要更新，请立即前往下载，体验优质服务。",
					((TextView) popup.getContentView().findViewById(R.id.tv_type)).getText().toString());
			popup.getContentView().findViewById(R.id.exit).performClick();
			assertTrue(again.isFinishing());
		} finally {
			Accounts.versionCode = code;
			Accounts.versionName = name;
		}
	}

	@Test
	public void aDeviceBoundElsewhereIsUnboundWithTheSmsCodeThenLogInWorks() throws Exception {
		// Sets epdid to another value on the account record returned by addAccount, marking it
		// bound to a different device.
		Accounts.addAccount(server, "13808000011", PublicUtils.MD5("pass11"), "钱一", "一心公司").put("epdid", "other-phone");
		Activity login = UserSteps.start();
		// logIn returns null when no main screen opens, here because of the binding, which also
		// leads to the unbind screen.
		assertNull(UserSteps.logIn(login, "13808000011", "pass11"));
		assertEquals("设备号已绑定", AppRun.toast());
		Activity unbind = AppRun.next();
		assertTrue(unbind instanceof ForgetPasswordActivity);
		// The unbind flow reuses ForgetPasswordActivity with its own title and button text.
		assertEquals("获取验证码", text(unbind, R.id.title));
		assertEquals("确认删除", text(unbind, R.id.leave_save_info));
		type(unbind, R.id.username, "13808000011");
		unbind.findViewById(R.id.btn_send).performClick();
		// The send button counts down with 秒后 in its text once the code request went through.
		AppRun.await(() -> text(unbind, R.id.btn_send).contains("秒后"));
		// Simulates the incoming SMS carrying the code the server issued for this number.
		UserSteps.receiveSms("验证码" + Accounts.smsCode(server, "13808000011"));
		assertEquals("解除绑定成功，请登录", clickForToast(unbind, R.id.leave_save_info));
		assertTrue(unbind.isFinishing());

		Activity main = UserSteps.logIn(login, "13808000011", "pass11");
		assertTrue(main instanceof com.ralsaro.main_fragment.MainActivity);
		assertEquals("钱一", UserManager.getInstance().getMemoryUser().getUsername());
	}

	@Test
	public void emptyFieldsAndUnknownUserShowTheirToasts() {
		Activity login = UserSteps.start();
		type(login, R.id.et_username, "");
		assertEquals("用户名不能为空", clickForToast(login, R.id.btn_denglu));
		type(login, R.id.et_username, "13808000012");
		assertEquals("密码不能为空", clickForToast(login, R.id.btn_denglu));
		assertNull(UserSteps.logIn(login, "13808000012", "whatever"));
		assertEquals("用户不存在", AppRun.toast());
	}

	@Test
	public void demoLogInOpensTheMainScreen() {
		Activity login = UserSteps.start();
		Activity main = clickForScreen(login, R.id.btn_yanshi);
		assertTrue(main instanceof com.ralsaro.main_fragment.MainActivity);
		// The demo log-in leaves PublicUtils.userType false and a memory user named 演示用户.
		assertFalse(PublicUtils.userType);
		assertEquals("演示用户", UserManager.getInstance().getMemoryUser().getUsername());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		Accounts.addAccount(server, "13808000013", PublicUtils.MD5("old013"), "李二", "二龙公司");
		Activity login = UserSteps.start();
		Activity forget = clickForScreen(login, R.id.tv_forget);
		assertEquals("忘记密码", text(forget, R.id.title));
		type(forget, R.id.username, "13808000013");
		forget.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> text(forget, R.id.btn_send).contains("秒后"));
		UserSteps.receiveSms("验证码" + Accounts.smsCode(server, "13808000013"));
		Activity reset = clickForScreen(forget, R.id.leave_save_info);
		assertTrue(reset instanceof PasswordResetActivity);
		type(reset, R.id.pwd, "new013");
		type(reset, R.id.pwdtoo, "new013");
		assertEquals("密码重置成功", clickForToast(reset, R.id.leave_save_info));
		assertTrue(reset.isFinishing());

		// After the reset the old password fails with 密码错误, and the new one opens the main screen.
		assertNull(UserSteps.logIn(login, "13808000013", "old013"));
		assertEquals("密码错误", AppRun.toast());
		assertTrue(UserSteps.logIn(login, "13808000013", "new013") instanceof com.ralsaro.main_fragment.MainActivity);
	}

	@Test
	public void forgottenPasswordMistakesShowTheirToasts() throws Exception {
		Accounts.addAccount(server, "13808000014", PublicUtils.MD5("old014"), "张三", "三和公司");
		Activity forget = clickForScreen(UserSteps.start(), R.id.tv_forget);
		assertEquals("您还未输入手机", clickForToast(forget, R.id.btn_send));
		type(forget, R.id.username, "13808000099");
		assertEquals("用户不存在", clickForToast(forget, R.id.btn_send));
		type(forget, R.id.username, "13808000014");
		forget.findViewById(R.id.btn_send).performClick();
		AppRun.await(() -> text(forget, R.id.btn_send).contains("秒后"));
		type(forget, R.id.yanzhengma, "0000000");
		// A code other than the issued one is refused with this toast.
		assertEquals("您输入验证码有误", clickForToast(forget, R.id.leave_save_info));
		// the right code, but under another account's number than the one it was sent to
		Accounts.addAccount(server, "13808000015", PublicUtils.MD5("old015"), "王四", "三和公司");
		type(forget, R.id.yanzhengma, Accounts.smsCode(server, "13808000014"));
		// The issued code paired with another registered number is still refused, so the code is
		// checked against the number it was sent to.
		type(forget, R.id.username, "13808000015");
		assertEquals("您输入验证码有误", clickForToast(forget, R.id.leave_save_info));
		type(forget, R.id.username, "13808000014");

		type(forget, R.id.yanzhengma, Accounts.smsCode(server, "13808000014"));
		Activity reset = clickForScreen(forget, R.id.leave_save_info);
		type(reset, R.id.pwd, "new014");
		// The second password differs from the first, so the reset stops on the mismatch toast.
		type(reset, R.id.pwdtoo, "new41");
		assertEquals("您两次输入的密码不一致", clickForToast(reset, R.id.leave_save_info));
	}
}
