/*
 * Checks the salary-slip list reached from the main screen. Slips written on the server for the
 * logged-in account appear newest first with their net pay, and another account's slips stay out.
 * Tapping a slip shows its items in the same list. With no slips, the empty note shows and the
 * adapter holds no rows.
 */
package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;

import standin.Attendance;
import testing.AppRun;
import testing.attendance.AttendanceRun;

@RunWith(RobolectricTestRunner.class)
public class MySalaryListActivityTest {

	@Test
	public void theSlipsOfTheUserNewestFirstWithTheirItems() throws Exception {
		JSONObject me = AttendanceRun.account("1212000021", "钱一");
		JSONObject other = AttendanceRun.account("1212000022", "钱二");
		// The company's payroll has written the slips.
		Attendance.addWage(AppRun.server(), me, "2024-05", items("5000.00", "800.00", "-420.00"));
		Attendance.addWage(AppRun.server(), me, "2024-06", items("5000.00", "1200.50", "-420.00"));
		// This June slip belongs to the other account; its net pay, 9000.00 + 0 - 900.00 =
		// 8100.00, must never reach the list.
		Attendance.addWage(AppRun.server(), other, "2024-06", items("9000.00", "0", "-900.00"));
		Activity main = AppRun.login("1212000021", AttendanceRun.PASSWORD);
		main.findViewById(R.id.ll_salary_form).performClick();
		Activity slips = AppRun.next();
		ListView list = (ListView) slips.findViewById(R.id.lv_salary);
		// A count of two shows that the other account's slip is left out; the idle after it lets
		// the rows be laid out before their texts are read.
		AppRun.await(() -> list.getAdapter().getCount() == 2);
		AppRun.idle();
		List<String> rows = AppRun.texts(list);
		// Net pay is the sum of the items: June 5000.00 + 1200.50 - 420.00 = 5780.50, May 5000.00
		// + 800.00 - 420.00 = 5380.00.
		assertEquals(rows.toString(), "2024-06", rows.get(0));
		// An index of 2 for May's month means that a collapsed row shows only its month and net
		// pay, June's pair coming first; no item line shows before a tap.
		assertTrue(rows.toString(), rows.contains("实发：5780.50") && rows.contains("实发：5380.00")
				&& rows.indexOf("2024-05") == 2 && !rows.contains("基本工资：5000.00"));

		// A tap opens the slip's items.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRun.idle();
		assertTrue(AppRun.texts(list).contains("基本工资：5000.00\n绩效奖金：1200.50\n社保扣款：-420.00"));
	}

	@Test
	public void noSlipsYetShowsTheEmptyNote() throws Exception {
		// Only the account is made; no slip is written for it.
		AttendanceRun.account("1212000023", "钱三");
		Activity main = AppRun.login("1212000023", AttendanceRun.PASSWORD);
		main.findViewById(R.id.ll_salary_form).performClick();
		Activity slips = AppRun.next();
		AppRun.await(() -> slips.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) slips.findViewById(R.id.lv_salary)).getAdapter().getCount());
	}

	private static JSONArray items(String base, String bonus, String insurance) throws Exception {
		return new JSONArray().put(new JSONObject().put("name", "基本工资").put("value", base))
				.put(new JSONObject().put("name", "绩效奖金").put("value", bonus))
				.put(new JSONObject().put("name", "社保扣款").put("value", insurance));
	}
}
