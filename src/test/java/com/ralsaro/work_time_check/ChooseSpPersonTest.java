/*
 * Walks the approver picker of the 补签 form in a company with a creator and two members. The member
 * opens the form from the attendance calendar and sees two template rows, with the first ticked.
 * The member then jumps the list with the letter bar, is refused when picking themself, and picks
 * the other member. Next the member switches to the second template and sees that it stays ticked
 * on reopening. Finally the form is submitted, and the stored document on the server is checked
 * for approver, template id and document type.
 */
package com.ralsaro.work_time_check;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.addressbook.OrgRun;
import com.ralsaro.addressbook.SideBar;
import com.ralsaro.yytsalaryv3.R;

import standin.StandIn;
import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class ChooseSpPersonTest {

	/**
	 * A row counts as ticked only when its rb_choose image was created from icon_select_active;
	 * any other drawable means not ticked.
	 */
	private static boolean ticked(View row) {
		ImageView tick = (ImageView) row.findViewById(R.id.rb_choose);
		return Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.icon_select_active;
	}

	@Test
	public void theApproverIsAPersonOrATemplateAndReachesTheForm() throws Exception {
		StandIn server = AppRun.server();
		JSONObject boss = OrgRun.creator("9500000001", "张三", "十号公司");
		OrgRun.member(boss, "9500000002", "李四");
		OrgRun.member(boss, "9500000003", "王五");
		WorkTimeCheck calendar = TimeRun.calendar("9500000002");
		calendar.findViewById(R.id.btn_buqian).performClick();
		Activity form = OrgRun.next();
		form.findViewById(R.id.ll_choose_person).performClick();
		Activity picker = OrgRun.next();
		LinearLayout templates = (LinearLayout) picker.findViewById(R.id.ll_temp_list);
		// Template rows arrive asynchronously, so the test waits for exactly two before reading
		// the first, which is ticked by default.
		AppRun.await(() -> templates.getChildCount() == 2);
		assertEquals("[部门主管审批]", AppRun.texts(templates.getChildAt(0)).toString());
		assertEquals(true, ticked(templates.getChildAt(0)));

		// The letter bar, below the template rows: W is 王五.
		ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		SideBar bar = (SideBar) picker.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// A down touch 5 px from the left edge at 22.5/27 of the bar's height is where the letter
		// W sits, so the list's selected row should become that member.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		AppRun.idle();
		assertEquals("王五", ((com.ralsaro.addressbook.SortModel) list.getItemAtPosition(list.getSelectedItemPosition())).getName());

		// Not oneself; 王五 then.
		OrgRun.tapPerson(list, "李四");
		// Picking oneself only shows this toast; the template stays ticked until another person is
		// picked.
		assertEquals("无法选择自己!", AppRun.toast());
		OrgRun.tapPerson(list, "王五");
		// Choosing a person clears the tick of the default template, so a person and a template
		// are not both chosen.
		assertEquals(false, ticked(templates.getChildAt(0)));
		picker.findViewById(R.id.iv_commit).performClick();
		OrgRun.back(form, picker);
		TextView approver = (TextView) form.findViewById(R.id.tv_sp_person);
		assertEquals("王五", approver.getText().toString());

		// The template 创始人审批 instead; picked again, it is still the one ticked.
		form.findViewById(R.id.ll_choose_person).performClick();
		picker = OrgRun.next();
		LinearLayout again = (LinearLayout) picker.findViewById(R.id.ll_temp_list);
		AppRun.await(() -> again.getChildCount() == 2);
		// Child 1 is the second template row, whose name the form then shows as the approver.
		again.getChildAt(1).performClick();
		picker.findViewById(R.id.iv_commit).performClick();
		OrgRun.back(form, picker);
		assertEquals("创始人审批", approver.getText().toString());
		form.findViewById(R.id.ll_choose_person).performClick();
		picker = OrgRun.next();
		LinearLayout third = (LinearLayout) picker.findViewById(R.id.ll_temp_list);
		AppRun.await(() -> third.getChildCount() == 2);
		// On reopening, the picker restores the earlier choice: the second row is ticked and the
		// first is not.
		assertEquals(true, ticked(third.getChildAt(1)));
		assertEquals(false, ticked(third.getChildAt(0)));
		// ib_back leaves the picker without committing, so the form keeps the template chosen
		// before.
		picker.findViewById(R.id.ib_back).performClick();

		// The 补签 request goes to the company's creator under that template.
		form.findViewById(R.id.ll_bubian_data).performClick();
		// Both date fields open the same pair of dialogs, and each is confirmed with today and the
		// half-day choice.
		TimeRun.pickTodayAndHalfDay();
		form.findViewById(R.id.ll_work_time).performClick();
		TimeRun.pickTodayAndHalfDay();
		((TextView) form.findViewById(R.id.et_why_change)).setText("忘记打卡");
		form.findViewById(R.id.iv_commit).performClick();
		AppRun.await(form::isFinishing);
		// The anchored pattern leaves only the captured digits when the toast matches. If it does
		// not match, the whole toast stays, and the lookup below finds no document.
		String docid = AppRun.toast().replaceAll("^提交成功，单据号：(\\d+),您可以在待办中查看单据详情$", "$1");
		JSONObject doc = server.store.find("documents", "docid", docid);
		assertEquals(boss.getString("userid"), doc.getString("approver"));
		// Under the creator template the document is stored with wftid wf2 and doctype 16, and the
		// approver is the creator's userid.
		assertEquals("wf2", doc.getJSONObject("fields").getString("wftid"));
		assertEquals("16", doc.getJSONObject("fields").getString("doctype"));
	}
}
