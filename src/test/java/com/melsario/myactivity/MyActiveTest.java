/*
 * Sets up two activities for one account by posting them the way the new-activity screen does,
 * then opens the activity list under 我的. It opens one activity, deletes it through two popups, and
 * checks both the list and the stored table. popup clicks a button on the latest popup window and
 * lets the app settle, and activity returns the docid from the server's reply.
 */
package com.melsario.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.Store;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class MyActiveTest {

	@Test
	public void myScheduleListsAndAnActivityIsDeleted() throws Exception {
		JSONObject me = Steps.account("11000000641", "秦策划", "十一活动公司");
		String meeting = activity(me, "季度会议", "2030-05-06 09:00");
		activity(me, "部门团建", "2030-05-07 14:00");

		Activity list = Steps.my(Steps.login("11000000641"), R.id.layout_my_move);
		ListView lv = Steps.rows(list, R.id.lv_activity, 2);
		assertTrue(Steps.shown(lv), Steps.shown(lv).contains("季度会议"));
		Steps.tapText(lv, "季度会议");
		Activity page = AppRun.next();
		assertEquals("季度会议", ((TextView) page.findViewById(R.id.tv_title_item)).getText().toString());
		assertTrue(Steps.shown(page), Steps.shown(page).contains("会议室"));

		page.findViewById(R.id.iv_info).performClick();
		popup(R.id.button2); // 删除活动
		popup(R.id.success); // 是否确认删除本条活动？
		Steps.back(page, list);
		assertEquals("删除成功", AppRun.toast());
		// Besides the activities, the adapter holds two more rows, so one remaining activity gives
		// a count of 3.
		assertEquals(1, lv.getAdapter().getCount() - 2);
		Store db = AppRun.server().store;
		// The lookup holds the store's monitor, so it cannot run while other code that holds the
		// same lock is changing the table.
		synchronized (db) {
			assertNull(db.find("activities", "docid", meeting));
		}
	}

	/**
	 * Idling after the click lets its effects run before the next popup is looked up.
	 */
	private static void popup(int button) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		AppRun.idle();
	}

	/** An activity the user set up on the new-activity screen (as it posts one); its docid. */
	private static String activity(JSONObject me, String topic, String start) throws Exception {
		// The end time keeps the start's date, since substring(0, 11) of "2030-05-06 09:00" is
		// "2030-05-06 ", and adds 23:00, giving "2030-05-06 23:00".
		return Steps.post("/PformAction/doActivity", new JSONObject().put("topic", topic).put("starttime", start)
				.put("endtime", start.substring(0, 11) + "23:00")
				.put("place", "会议室").put("remark", "带电脑").put("users", "").put("warn", "0").put("isrepeat", "1")
				.put("isprivate", "0").put("arrayfileid", ""), me.getString("userid")).getString("data");
	}
}
