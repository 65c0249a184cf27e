/*
 * Robolectric tests of the settings screen on the "my" tab. The first test sets a device ID, then
 * unbinds that device and visits about, the version web page and feedback. It goes on to the
 * gesture lock, which first asks for the password, then changes the password and logs in again
 * with it before logging out. Each step opens its row from the same settings screen, and the
 * account object from setup is read to confirm server changes. The second test checks that a wrong
 * old password leaves the stored hash as it was.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.allavio.MyGestureLock.gesture.GuideGesturePasswordActivity;
import com.app.alltools.PublicUtils;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SystemSeetingTest {

	/**
	 * Logs in, shows the "my" tab and opens the settings row.
	 */
	private Activity settings(String mobile, String pwd) {
		return Steps.open(Steps.myTab(mobile, pwd), R.id.layout_app_set);
	}

	@Test
	public void settingsRowsDoTheirJobs() throws Exception {
		StandIn server = AppRun.server();
		// The device ID is set before logging in, since the device list at 542 must contain it.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("861400000000001");
		JSONObject user = Accounts.addAccount(server, "14140000001", PublicUtils.MD5("pass1"), "设置甲", "设置公司");
		Activity settings = settings("14140000001", "pass1");
		assertTrue(settings instanceof SystemSeeting);

		// The device manager lists the device logged in from, and unbinds it.
		Activity devices = Steps.open(settings, R.id.rel_sbmanager);
		AppRun.await(() -> ((ListView) devices.findViewById(R.id.lv_device)).getCount() == 1);
		ListView list = (ListView) devices.findViewById(R.id.lv_device);
		assertTrue(AppRun.texts(devices.getWindow().getDecorView()).toString().contains("861400000000001"));
		// Tapping the device row brings up a confirm dialog; its positive button unbinds, which
		// clears the account's epdid.
		list.performItemClick(list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.await(() -> "解除绑定成功".equals(AppRun.toast()));
		assertEquals("", user.getString("epdid"));

		// About, the version page (the stand-in's envelope reaches the WebView: see Settings) and feedback.
		Activity about = Steps.open(settings, R.id.rel_andvesion);
		assertTrue(Steps.text(about, R.id.tv_version).startsWith("版本号：V"));
		Activity version = Steps.open(settings, R.id.rel_vision);
		AppRun.await(() -> shadowOf((WebView) version.findViewById(R.id.web_v3_vision)).getLastLoadedUrl() != null);
		// The version page loads a URL on the server's /files/ path, so the wait is for any loaded
		// URL and the prefix is checked after.
		assertTrue(shadowOf((WebView) version.findViewById(R.id.web_v3_vision)).getLastLoadedUrl().startsWith(AppRun.server().baseUrl() + "/files/"));
		Activity opinion = Steps.open(settings, R.id.rel_myopinion);
		Steps.type(opinion, R.id.leave_beacuse_text, "希望增加夜间模式");
		Steps.click(opinion, R.id.save_beacuse);
		// Feedback is acknowledged by a toast read right after the click, and the screen closes.
		assertEquals("提交成功，谢谢您的宝贵意见", AppRun.toast());
		assertTrue(opinion.isFinishing());

		// The gesture lock asks for the password, then leads to drawing a pattern.
		Activity hand = Steps.open(settings, R.id.rel_userhandspwd);
		Steps.click(hand, R.id.splitbutton);
		Dialog check = ShadowDialog.getLatestDialog();
		((android.widget.EditText) check.findViewById(R.id.etname)).setText("pass1");
		check.findViewById(R.id.success).performClick();
		assertTrue(AppRun.next() instanceof GuideGesturePasswordActivity);

		// The password: changed on the stand-in, then the log-in screen asks for it again.
		Activity change = Steps.open(settings, R.id.rel_userpwd);
		Steps.type(change, R.id.fixpass_passago, "pass1");
		Steps.type(change, R.id.fixpass_passnew, "pass1b");
		Steps.type(change, R.id.fixpass_passnewagine, "pass1b");
		Steps.click(change, R.id.btn_savefixpass);
		AppRun.await(change::isFinishing);
		// The server keeps the MD5 of the new password, pass1b.
		assertEquals(PublicUtils.MD5("pass1b"), user.getString("password"));
		// After the change the app starts the MainActivity from the yytsalaryv3 package, not the
		// tabs screen.
		assertTrue(AppRun.next() instanceof com.ralsaro.yytsalaryv3.MainActivity);

		// Log out from the settings of the new log-in.
		settings = settings("14140000001", "pass1b");
		Steps.click(settings, R.id.btn_loginOut);
		// Logging out drops the in-memory user.
		assertNull(UserManager.getInstance().getMemoryUser());
		assertTrue(AppRun.next() instanceof com.ralsaro.yytsalaryv3.MainActivity);
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		JSONObject user = Accounts.addAccount(AppRun.server(), "14140000002", PublicUtils.MD5("pass2"), "设置乙", "设置公司");
		Activity change = Steps.open(settings("14140000002", "pass2"), R.id.rel_userpwd);
		Steps.type(change, R.id.fixpass_passago, "nope");
		Steps.type(change, R.id.fixpass_passnew, "pass2b");
		Steps.type(change, R.id.fixpass_passnewagine, "pass2b");
		Steps.click(change, R.id.btn_savefixpass);
		AppRun.await(() -> "密码错误，请输入正确的密码".equals(AppRun.toast()));
		// A wrong old password leaves the stored hash of pass2 unchanged.
		assertEquals(PublicUtils.MD5("pass2"), user.getString("password"));
	}
}
