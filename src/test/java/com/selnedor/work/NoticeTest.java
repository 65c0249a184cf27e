package com.selnedor.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import standin.Store;
import testing.AppRun;
import testing.approvals.Steps;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void noticesPageAndOpen() throws Exception {
		JSONObject me = Steps.account("11000000401", "周一", "十一通知公司");
		Store db = AppRun.server().store;
		synchronized (db) {
			for (int i = 1; i <= 25; i++) {
				// Each notice's createdate day equals its number, so 通知25 is the newest, and the
				// tab shows it with its date in yy/MM/dd form and the total 25.
				db.table("notices").add(new JSONObject().put("docid", "n11-" + i).put("title", "通知" + i)
						.put("contents", "第" + i + "号通知").put("createuserid", me.getString("userid"))
						.put("username", "人事部").put("dbcid", me.getString("dbcid"))
						.put("createdate", String.format("2024-03-%02d 09:00:00", i)).put("readers", new JSONArray()));
			}
		}
		Activity main = Steps.noticeTab("11000000401");
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		assertTrue(Steps.shown(tab), Steps.shown(tab).contains("通知|24/03/25|通知25|25"));

		Steps.tap(tab, 1);
		Activity list = AppRun.next();
		ListView lv = Steps.rows(list, R.id.noticeList, 20);
		// Twenty of the 25 load first; the two extra adapter items are the header and footer.
		assertEquals(20, lv.getAdapter().getCount() - 2);
		TextView first = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.title);
		assertEquals("通知25", first.getText().toString());
		// An unread title is drawn blue; after the notice is opened, it turns black.
		assertEquals(list.getResources().getColor(R.color.blue), first.getCurrentTextColor());

		// 查看更多: the next page
		View footer = ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
		footer.performClick();
		Steps.later();
		Steps.rows(list, R.id.noticeList, 25);

		Steps.tap(lv, 1);
		Activity page = AppRun.next();
		WebView web = (WebView) page.findViewById(com.calrovel.wrapper.R.id.webview);
		AppRun.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(AppRun.server().baseUrl() + "/files/"));
		synchronized (db) {
			assertEquals(me.getString("userid"), db.find("notices", "docid", "n11-25").getJSONArray("readers").get(0));
		}
		// A fresh getView reflects the updated read state, so the color is checked on a newly
		// built row.
		first = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.title);
		assertEquals(list.getResources().getColor(com.calrovel.wrapper.R.color.black), first.getCurrentTextColor());
	}

	@Test
	public void noNoticesShowsTheEmptyView() throws Exception {
		Steps.account("11000000402", "周二", "十一空公司");
		Activity main = Steps.noticeTab("11000000402");
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		assertTrue(Steps.shown(tab), Steps.shown(tab).contains("通知|暂无通知"));
		Steps.tap(tab, 1);
		Activity list = AppRun.next();
		AppRun.await(() -> AppRun.server().lastCall("/PtrendsAction/getNotiList") != null);
		AppRun.idle();
		assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.lin_nomessage).getVisibility());
	}
}
