/*
 * Robolectric tests of the company information screen on the "my" tab. The first test checks the
 * shown company fields and renames the company, with the change returned to the info screen and
 * stored on the server. It then submits an enterprise certification with a licence photo taken
 * through the camera, which leaves a verification request, an uploaded file and a changed company
 * status. The second test checks that certification will not continue without a chosen type.
 */
package com.system.seeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.StandIn;
import testing.AppRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
public class Qy_InformationTest {

	@Test
	public void companyInfoRenameAndCertification() throws Exception {
		StandIn server = AppRun.server();
		// Circle.Media is installed before any screen starts; its shoot is used at 372 on the
		// camera's output URI.
		Circle.Media media = Circle.Media.install();
		JSONObject user = Accounts.addAccount(server, "14140000021", PublicUtils.MD5("pass21"), "企业甲", "甲公司");
		// The company row is fetched once, and the asserts at 359 and 385 read this same object
		// after the UI changes.
		JSONObject company = server.store.find("companies", "dbcid", user.getString("dbcid"));
		Activity info = Steps.open(Steps.myTab("14140000021", "pass21"), R.id.layout_my_qyrz);
		AppRun.await(() -> Steps.text(info, R.id.name).equals("甲公司"));
		assertEquals("[" + user.getString("dbcid") + ", 团队, 企业甲, 14140000021, 1]", "[" + Steps.text(info, R.id.id) + ", "
				+ Steps.text(info, R.id.type) + ", " + Steps.text(info, R.id.user) + ", " + Steps.text(info, R.id.phone)
				+ ", " + Steps.text(info, R.id.usernums) + "]");

		Activity rename = Steps.open(info, R.id.changename);
		Steps.type(rename, R.id.moblie_edit, "甲科技");
		Steps.click(rename, R.id.save);
		// Hands the rename screen's result back to the info screen, which then shows the new name.
		Steps.back(rename, info);
		assertEquals("甲科技", Steps.text(info, R.id.name));
		assertEquals("甲科技", company.getString("companyname"));

		// Certification as an enterprise, with the licence photographed and uploaded.
		Activity select = Steps.open(info, R.id.btn_oktonext);
		// Choosing the enterprise type makes the next screen ask for a business licence image.
		Steps.click(select, R.id.iv_company);
		Activity rz = Steps.open(select, R.id.btn_oktonext);
		assertEquals("上传营业执照图片", Steps.text(rz, R.id.text_type));
		Steps.type(rz, R.id.comppy_name, "甲科技有限公司");
		Steps.type(rz, R.id.username, "企业甲");
		Steps.type(rz, R.id.userphone, "0571-88880021");
		Steps.click(rz, R.id.ll_addimage);
		Steps.popup(R.id.textview1);
		// The camera intent is only peeked, and its EXTRA_OUTPUT URI is where the photo must land.
		Uri shot = Steps.peek().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		media.shoot(shot);
		// The camera result carries no data; the screen reads the picture from the output URI.
		Steps.answer(rz, null);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
		Steps.click(rz, R.id.btn_ok);
		AppRun.await(() -> "提交成功".equals(AppRun.toast()));
		assertTrue(rz.isFinishing());
		Activity submitted = AppRun.next();
		assertTrue(submitted instanceof Qy_Information);
		assertTrue(Steps.shown(submitted.findViewById(R.id.iv_zhangzi)));
		JSONObject request = server.store.find("verifications", "dbcid", user.getString("dbcid"));
		// Choosing iv_company stores odbctype "2" along with the typed names.
		assertEquals("甲科技有限公司 企业甲 2", request.getString("companyName") + " " + request.getString("userName") + " "
				+ request.getString("odbctype"));
		// businessPhoto names a stored file, which must hold some bytes.
		assertTrue(server.store.file(request.getString("businessPhoto")).length > 0);
		assertEquals("提交审核", company.getString("comStatus"));
	}

	@Test
	public void certificationNeedsAType() throws Exception {
		Accounts.addAccount(AppRun.server(), "14140000022", PublicUtils.MD5("pass22"), "企业乙", "乙公司");
		Activity select = Steps.open(Steps.open(Steps.myTab("14140000022", "pass22"), R.id.layout_my_qyrz),
				R.id.btn_oktonext);
		// The next button is pressed with no type chosen.
		Steps.click(select, R.id.btn_oktonext);
		assertEquals("您还未选择认证类型!", AppRun.toast());
	}
}
