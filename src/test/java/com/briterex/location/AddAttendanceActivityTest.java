/*
 * Covers the new sign-in form for attendance. The Places shadow is active and AttendanceRun sets
 * the position and the nearby places. The first test picks the second nearby place, fills in the
 * remark, three photos and a three-second voice note, submits, and checks the stored row field by
 * field. The second test, with no position set, checks that submitting is refused. The third
 * checks that a photo taken while the form is recreated still reaches the new form.
 */
package com.briterex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;
import testing.attendance.Places;
import testing.attendance.AttendanceRun;
import testing.circle.Circle;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class AddAttendanceActivityTest {

	@Test
	public void signInAtAChosenPlaceWithPhotosAndAVoiceNote() throws Exception {
		JSONObject me = AttendanceRun.account("1212000001", "孙七");
		// The fix is at latitude 30.2741, longitude 120.1551, which the stored row later keeps as
		// positiony and positionx.
		AttendanceRun.at(30.2741, 120.1551, AttendanceRun.place("东部软件园", "文三路", "浙江省杭州市西湖区文三路90号"),
				AttendanceRun.place("颐高数码", "文三路", "浙江省杭州市西湖区文三路259号"));
		Activity main = AppRun.login("1212000001", AttendanceRun.PASSWORD);
		Activity add = AttendanceRun.openSignIn(main, R.id.ll_work_check);
		assertEquals("新增上班考勤", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
		// Before a place is chosen, the address line shows the first nearby place's street.
		assertEquals("文三路", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());

		// The places nearby; the second one is where the user is.
		add.findViewById(R.id.el_addr).performClick();
		// The request intent is peeked before AppRun.next takes the activity, because it has to be
		// handed back in receiveResult; the result between the two activities is passed on by
		// hand.
		Intent request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity places = AppRun.next();
		ListView list = (ListView) places.findViewById(R.id.lv_addr);
		AppRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(AppRun.texts(list).contains("浙江省杭州市西湖区文三路259号"));
		// Choosing row 1 selects the second place and finishes the place list with that result.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(places.isFinishing());
		Shadows.shadowOf(add).receiveResult(request, Shadows.shadowOf(places).getResultCode(),
				Shadows.shadowOf(places).getResultIntent());
		assertEquals("浙江省杭州市西湖区文三路259号", ((TextView) add.findViewById(R.id.tv_address_info)).getText().toString());

		((TextView) add.findViewById(R.id.et_info)).setText("拜访客户前到岗");
		// The remark has 7 characters, so the counter reads 7 of its 140 limit.
		assertEquals("7/140", ((TextView) add.findViewById(R.id.tv_count)).getText().toString());
		GridView grid = (GridView) add.findViewById(R.id.gv_addphoto);
		for (int i = 1; i <= 3; i++) {
			AttendanceRun.pickPhoto(add, AttendanceRun.photo("p" + i + ".jpg"));
			int photos = i;
			// The grid shows the photos plus an add cell, capped at 3: after photo 1 it holds 2,
			// after photo 2 it holds 3, and after photo 3 it still holds 3 because the add cell is
			// gone.
			AppRun.await(() -> grid.getAdapter().getCount() == Math.min(photos + 1, 3));
		}
		AttendanceRun.record(add, 3);
		assertEquals("3''", ((TextView) add.findViewById(R.id.tv_time_time)).getText().toString());

		add.findViewById(R.id.ib_add).performClick();
		AppRun.await(add::isFinishing);
		assertEquals("提交成功", AppRun.toast());
		// All attendance rows are scanned and the last one belonging to this user is kept.
		JSONObject row = null;
		for (JSONObject r : AppRun.server().store.table("attendance")) {
			row = me.getString("userid").equals(r.optString("userid")) ? r : row;
		}
		// sinetype "1" is the value stored for this on-duty sign-in; the address is the chosen
		// place's full address, not the street shown first.
		assertEquals("1", row.getString("sinetype"));
		assertEquals("浙江省杭州市西湖区文三路259号", row.getString("sineaddress"));
		assertEquals("拜访客户前到岗", row.getString("sinecontent"));
		assertEquals("120.1551", row.getString("positionx"));
		assertEquals("30.2741", row.getString("positiony"));
		assertEquals(3, row.getJSONArray("images").length());
		assertEquals("3", row.getString("audiosize"));
		assertTrue(row.getString("audio").contains("/files/"));
	}

	@Test
	public void withoutAPositionNothingIsSubmitted() throws Exception {
		JSONObject me = AttendanceRun.account("1212000002", "周八");
		Activity main = AppRun.login("1212000002", AttendanceRun.PASSWORD);
		main.findViewById(R.id.ll_out_check).performClick();
		Activity add = AppRun.next();
		assertEquals("新增外出考勤", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
		((TextView) add.findViewById(R.id.et_info)).setText("外出");
		add.findViewById(R.id.ib_add).performClick();
		// Without a position the form stays open and no attendance row is stored for the user.
		assertEquals("还未获取到GPS信息", AppRun.toast());
		assertTrue(!add.isFinishing());
		assertNull(AppRun.server().store.find("attendance", "userid", me.getString("userid")));
	}

	@Test
	public void aShotArrivesWhenTheSignInIsMadeAnewWhileTheCameraIsOpen() throws Exception {
		AttendanceRun.account("1212000003", "吴九");
		Circle.Media media = Circle.Media.install();
		AppRun.login("1212000003", AttendanceRun.PASSWORD).findViewById(R.id.ll_out_check).performClick();
		Activity add = AppRun.next();
		GridView grid = (GridView) add.findViewById(R.id.gv_addphoto);
		AppRun.idle();
		// The last grid cell is the add cell, whose rl_add opens the photo choice popup.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add).performClick();
		AttendanceRun.popup().findViewById(R.id.textview1).performClick();
		Activity again = media.shootAnew(add);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
		// The recreated form holds the new photo plus the add cell, 2 in all.
		assertEquals(2, ((GridView) again.findViewById(R.id.gv_addphoto)).getAdapter().getCount());
	}
}
