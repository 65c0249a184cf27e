/*
 * Tests leaving a company from 我的 > 组织管理. When a member confirms 退出公司, the screen closes and the
 * member's dbcid is cleared, while the creator keeps isCreator "1". When the creator confirms it,
 * a member list opens first and the creator removes the others one by one. Once only the creator
 * remains, the company is left at once. row finds a laid-out list child by its texts.
 */
package com.ralsaro.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LeaveCompanyTest {

	/** Logs in, opens 我的 > 组织管理 and confirms 退出公司. */
	private static Activity quit(String mobile) {
		Activity main = AppRun.login(mobile, "pw");
		main.findViewById(R.id.my_layout).performClick();
		AppRun.idle();
		main.findViewById(R.id.layout_organize).performClick();
		Activity manage = OrgRun.next();
		manage.findViewById(R.id.exit_organize).performClick();
		// The idle after the confirm lets whatever the exit starts run before the caller goes on.
		OrgRun.popup().findViewById(R.id.success).performClick();
		AppRun.idle();
		return manage;
	}

	private static View row(ListView list, String name) {
		// Only child views are searched, so the name must be in a row that is laid out.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppRun.texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void theCreatorSendsTheMembersAwayThenLeavesTheCompany() throws Exception {
		JSONObject boss = OrgRun.creator("9300000001", "张三", "五号公司");
		JSONObject li = OrgRun.member(boss, "9300000002", "李四");
		Activity manage = quit("9300000001");
		Activity members = OrgRun.next();
		ListView list = (ListView) members.findViewById(R.id.list_otheradmin);
		// Two rows: the creator and 李四.
		AppRun.await(() -> list.getChildCount() == 2);

		// Sending oneself away is refused; 李四 goes.
		row(list, "张三").findViewById(R.id.tv_del).performClick();
		// The test waits for the refusal toast instead of reading it at once, since it may come
		// later.
		AppRun.await(() -> "不能踢出该成员".equals(AppRun.toast()));
		row(list, "李四").findViewById(R.id.tv_del).performClick();
		// Once 李四 is gone, the remaining row's rebind quits at once, and its toast may follow at once.
		AppRun.await(() -> ShadowToast.showedToast("李四被你踢出了公司!"));
		// An empty dbcid shows that 李四 no longer belongs to a company.
		assertEquals("", li.getString("dbcid"));

		// Only the creator is left: the company is left at once.
		AppRun.await(members::isFinishing);
		// Idling after the member list finishes lets the exit's reply show its toast.
		AppRun.idle();
		assertEquals("退出成功", AppRun.toast());
		assertEquals("", boss.getString("dbcid"));
		// Handing the member list's result back to the manage screen is what makes that screen
		// finish too.
		OrgRun.back(manage, members);
		assertTrue(manage.isFinishing());
	}

	@Test
	public void aMemberLeavesTheCompany() throws Exception {
		JSONObject boss = OrgRun.creator("9300000011", "张三", "六号公司");
		JSONObject li = OrgRun.member(boss, "9300000012", "李四");
		Activity manage = quit("9300000012");
		// A member gets no member list: the manage screen itself closes.
		AppRun.await(manage::isFinishing);
		assertEquals("退出成功", AppRun.toast());
		assertEquals("", li.getString("dbcid"));
		// A member leaving does not change the creator's flag.
		assertEquals("1", boss.getString("isCreator"));
	}
}
