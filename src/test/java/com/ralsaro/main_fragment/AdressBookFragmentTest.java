/*
 * Tests the address-book tab. Colleagues are listed by initial letter with letter headers,
 * filtered by a pinyin search and reached through the side letter bar. The by-department tab
 * groups the company's people. Tapping a row opens a person's card, whose SMS, mail and phone
 * actions each start an intent that the test reads back.
 */
package com.ralsaro.main_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.addressbook.AddressBooksInformation;
import com.ralsaro.addressbook.OrgRun;
import com.ralsaro.addressbook.SideBar;
import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class AdressBookFragmentTest {

	@Test
	public void theTabListsColleaguesByLetterAndDepartmentAndOpensTheirCard() throws Exception {
		JSONObject boss = OrgRun.creator("9100000001", "张三", "九号公司");
		// Email and office phone put on the member's object show up on the card further on, so
		// they reach what the server returns.
		OrgRun.member(boss, "9100000002", "李四").put("email", "li@example.com").put("telof", "0571-5550001");
		Activity main = AppRun.login("9100000001", "pw");
		main.findViewById(R.id.address_book_layout).performClick();
		AppRun.idle();
		ListView all = (ListView) main.findViewById(R.id.lv_all);
		// The adapter counts two people, while the shown texts also hold letter headers: "L" comes
		// first, above 李四, and "Z" comes after 李四, above 张三.
		AppRun.await(() -> all.getAdapter().getCount() == 2);
		List<String> rows = AppRun.texts(all);
		assertEquals("L", rows.get(0));
		assertTrue(rows.contains("李四") && rows.indexOf("Z") > rows.indexOf("李四") && rows.contains("张三"));

		// The search keeps the names whose pinyin starts with the text.
		EditText search = (EditText) main.findViewById(R.id.et_search);
		search.setText("zh");
		// "zh" keeps only 张三, whose name's pinyin starts with it.
		assertEquals(1, all.getAdapter().getCount());
		assertTrue(AppRun.texts(all).contains("张三"));
		// Clearing the search brings back the full list before the letter bar is tested.
		search.setText("");

		// Touching Z on the letter bar shows the letter and moves the list to 张三.
		SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// The touch goes to x 5 and to 25.5/27 of the bar's height, which the test expects to land
		// on Z.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		TextView letter = (TextView) main.findViewById(R.id.tv_letter);
		assertEquals("Z", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// Position 1 is 张三's entry, behind 李四 in the adapter.
		assertEquals(1, all.getSelectedItemPosition());

		// By department: the company's own department holds both.
		main.findViewById(R.id.tv_tab_org).performClick();
		ExpandableListView org = (ExpandableListView) main.findViewById(R.id.elv_org);
		// Both conditions are needed: the department data in MainActivity.listBook and the
		// adapter's group count are filled separately.
		AppRun.await(() -> MainActivity.listBook.size() == 1 && org.getExpandableListAdapter().getGroupCount() == 1);
		org.expandGroup(0);
		AppRun.idle();
		List<String> groups = AppRun.texts(org);
		// The group row shows the company name and a "2人" member count, and expanding it lists the
		// members.
		assertTrue(groups.toString(), groups.contains("九号公司") && groups.contains("2人") && groups.contains("李四"));

		// 李四's card, and its SMS, mail and call actions.
		main.findViewById(R.id.tv_tab_all).performClick();
		// Row 0 is 李四, since L sorts before Z.
		all.performItemClick(all.getChildAt(0), 0, 0);
		Activity card = OrgRun.next();
		assertTrue(card instanceof AddressBooksInformation);
		TextView name = (TextView) card.findViewById(R.id.tv_user_name);
		AppRun.await(() -> "李四".equals(name.getText().toString()));
		List<String> shown = AppRun.texts(card.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("9100000002") && shown.contains("0571-5550001")
				&& shown.contains("li@example.com") && shown.contains("九号公司") && shown.contains("李四"));

		card.findViewById(R.id.iv_information).performClick();
		Intent sms = OrgRun.peek();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9100000002", sms.getDataString());
		card.findViewById(R.id.iv_email).performClick();
		// The mail intent sits in EXTRA_INTENT, which is how an intent wrapped by
		// Intent.createChooser carries it.
		Intent mail = OrgRun.peek().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:li@example.com", mail.getDataString());
		card.findViewById(R.id.iv_phone).performClick();
		// The phone action first opens a popup that shows the office number. textview2 in that
		// popup places the call.
		View popup = OrgRun.popup();
		assertTrue(AppRun.texts(popup).contains("办公电话:0571-5550001"));
		popup.findViewById(R.id.textview2).performClick();
		Intent call = OrgRun.peek();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-5550001", call.getDataString());
	}

	@Test
	public void aSearchThatMatchesNobodyEmptiesTheList() throws Exception {
		OrgRun.creator("9100000003", "王五", "九号公司");
		Activity main = AppRun.login("9100000003", "pw");
		main.findViewById(R.id.address_book_layout).performClick();
		AppRun.idle();
		ListView all = (ListView) main.findViewById(R.id.lv_all);
		AppRun.await(() -> all.getAdapter().getCount() == 1);
		((EditText) main.findViewById(R.id.et_search)).setText("赵");
		// A search that matches no pinyin leaves the adapter empty.
		assertEquals(0, all.getAdapter().getCount());
	}
}
