/*
 * Robolectric tests of the user information screen, opened from the photo on the "my" tab. The
 * first test sets a photo picked from the gallery, which survives the screen being rebuilt. It
 * then edits name, email and office phone through the edit helper, and changes the mobile with an
 * SMS code, checking the screen, the server's account and the in-memory user. The second test
 * checks that a wrong code, or a right code used with another number, leaves the mobile as it was.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.alltools.PublicUtils;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class User_informationSeetingTest {

	private Activity info(String mobile, String pwd) {
		// The info screen opens by tapping the user's photo on the "my" tab.
		return Steps.open(Steps.myTab(mobile, pwd), R.id.iv_workmate_photo);
	}

	/** Opens the edit row, types into the field and saves; the change comes back to the info screen. */
	private void edit(Activity info, int row, int field, String value) {
		Activity edit = Steps.open(info, row);
		Steps.type(edit, field, value);
		Steps.click(edit, R.id.save);
		Steps.back(edit, info);
	}

	@Test
	public void photoNameEmailMobileAndOfficePhoneChange() throws Exception {
		StandIn server = AppRun.server();
		JSONObject user = Accounts.addAccount(server, "14140000011", PublicUtils.MD5("pass11"), "资料甲", "资料公司");
		Activity info = info("14140000011", "pass11");
		assertEquals("资料甲", Steps.text(info, R.id.single_username));

		// A photo from the gallery is uploaded and becomes the user's photo.
		Steps.click(info, R.id.rl_upload_user_image);
		Steps.popup(R.id.button2);
		// The gallery intent's EXTRA_OUTPUT URI is where the chosen picture is expected; a 16×16
		// JPEG is written at that path.
		Uri out = Steps.peek().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Steps.picture(new File(out.getPath()));
		// The screen is rebuilt from its saved state before the answer, so the result reaches the
		// new instance and the output path must survive in that state.
		info = AppRun.recreate(info);
		// An empty intent is the result; the picture comes from the file written above.
		Steps.answer(info, new Intent());
		AppRun.await(() -> !user.optString("userphoto").isEmpty());
		assertTrue(user.getString("userphoto").startsWith(server.baseUrl() + "/files/"));
		// The server's photo URL lies under /files/, and the in-memory user catches up with it
		// later, hence the second wait.
		AppRun.await(() -> user.optString("userphoto").equals(UserManager.getInstance().getMemoryUser().getUserphoto()));

		edit(info, R.id.ll_change_name, R.id.username_edit, "资料甲改");
		edit(info, R.id.ll_changeemail, R.id.email_edit, "jia@example.com");
		// The office phone screen reuses the moblie_edit field id.
		edit(info, R.id.ll_change_bgphone, R.id.moblie_edit, "0571-88880011");

		// The mobile: a code is sent to the new number and entered.
		Activity mobile = Steps.open(info, R.id.ll_changemobile);
		Steps.type(mobile, R.id.moblie_edit, "14140000012");
		Steps.click(mobile, R.id.btn_send);
		// Waits until the server has a code recorded for the new number, then types that code.
		AppRun.await(() -> Accounts.smsCode(server, "14140000012") != null);
		Steps.type(mobile, R.id.yanzhengma, Accounts.smsCode(server, "14140000012"));
		Steps.click(mobile, R.id.save);
		Steps.back(mobile, info);

		assertEquals("[资料甲改, jia@example.com, 14140000012, 0571-88880011]",
				"[" + Steps.text(info, R.id.single_username) + ", " + Steps.text(info, R.id.single_email) + ", "
						+ Steps.text(info, R.id.single_Mobile) + ", " + Steps.text(info, R.id.bg_phone) + "]");
		assertEquals("资料甲改 jia@example.com 14140000012 0571-88880011", user.getString("username") + " "
				+ user.getString("email") + " " + user.getString("mobile") + " " + user.getString("telof"));
		// The in-memory user takes the new mobile as well.
		assertEquals("14140000012", UserManager.getInstance().getMemoryUser().getMobile());
	}

	@Test
	public void wrongCodeKeepsTheMobile() throws Exception {
		JSONObject user = Accounts.addAccount(AppRun.server(), "14140000013", PublicUtils.MD5("pass13"), "资料乙", "资料公司");
		Activity mobile = Steps.open(info("14140000013", "pass13"), R.id.ll_changemobile);
		Steps.type(mobile, R.id.moblie_edit, "14140000014");
		Steps.click(mobile, R.id.btn_send);
		AppRun.await(() -> Accounts.smsCode(AppRun.server(), "14140000014") != null);
		// Types a code that always differs from the real one: "111111" if the real code is
		// "000000", else "000000".
		Steps.type(mobile, R.id.yanzhengma, "000000".equals(Accounts.smsCode(AppRun.server(), "14140000014")) ? "111111" : "000000");
		Steps.click(mobile, R.id.save);
		assertEquals("请输入正确的验证码", AppRun.toast());
		// the right code, but for another number than the one it was sent to
		Steps.type(mobile, R.id.yanzhengma, Accounts.smsCode(AppRun.server(), "14140000014"));
		// The number is changed after the code is entered, so the code no longer matches the
		// number.
		Steps.type(mobile, R.id.moblie_edit, "14140000015");
		assertEquals("请输入正确的验证码", com.ralsaro.yytsalaryv3.UserSteps.clickForToast(mobile, R.id.save));
		assertEquals("14140000013", user.getString("mobile"));
	}
}
