package testing.approvals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.alltools.Time_select;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import testing.AppRun;
import testing.circle.Circle;

/** Steps shared by the approval tests: accounts, the notice tab, list taps, stand-in posts. */
public final class Steps {

	/** An account with its own new company (its creator). */
	public static JSONObject account(String mobile, String name, String company) throws Exception {
		return Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5("pw" + mobile), name, company);
	}

	/** Logs in and opens the notice tab; returns the main tabs screen. */
	public static Activity noticeTab(String mobile) {
		Activity main = login(mobile);
		main.findViewById(R.id.notice_layout).performClick();
		AppRun.await(() -> {
			View tab = main.findViewById(R.id.sc_notice);
			TextView loaded = tab == null ? null : (TextView) tab.findViewById(R.id.xlistview_header_time);
			return loaded != null && !"最近更新".contentEquals(loaded.getText()); // set when a load completes
		});
		return main;
	}

	/** Logs in (screens and toasts of an earlier log-in left behind); returns the main tabs screen. */
	public static Activity login(String mobile) {
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens started before this log-in are left behind
		}
		ShadowToast.reset();
		return AppRun.login(mobile, "pw" + mobile);
	}

	/** Taps the row at the position of a list (header rows count). */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		AppRun.idle();
	}

	/** Waits until a list shows at least n rows besides its headers and footers. */
	public static ListView rows(Activity a, int id, int n) {
		ListView lv = (ListView) a.findViewById(id);
		AppRun.await(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n);
		return lv;
	}

	/** Lets the screens' delayed tasks (postDelayed) run: moves the main looper's clock on. */
	public static void later() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppRun.idle();
	}

	/** The texts shown in a screen. */
	public static String shown(Activity a) {
		return String.join("|", AppRun.texts(a.getWindow().getDecorView()));
	}

	/** The texts of a view. */
	public static String shown(View v) {
		return String.join("|", AppRun.texts(v));
	}

	/** Posts json to a stand-in path as another device of the account would; returns the reply. */
	public static JSONObject post(String path, JSONObject json, String userid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String body = "json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&userid=" + userid;
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}

	/** Registers an account and asks to join the company, as the registration screens do. */
	public static JSONObject applicant(String mobile, String name, JSONObject admin) throws Exception {
		String id = post("/PloginAction/register/save", new JSONObject().put("mobile", mobile)
				.put("password", "pw" + mobile).put("userName", name), "").getJSONObject("data").getString("result");
		post("/PloginAction/register/addCompany", new JSONObject().put("dbcid", admin.getString("dbcid")).put("id", id), "");
		return AppRun.server().store.find("users", "userid", id);
	}

	/** An account let into the admin's company (registered, asked to join, approved). */
	public static JSONObject colleague(String mobile, String name, JSONObject admin) throws Exception {
		JSONObject user = applicant(mobile, name, admin);
		post("/PapproveAction/saveSyuser", new JSONObject().put("userid", user.getString("userid")).put("orgid", ""),
				admin.getString("userid"));
		return user;
	}

	/** Fills a leave form (新建 → 请假) from the main screen and submits it to the approver. */
	public static void leave(Activity main, String approver, String reason) {
		main.findViewById(R.id.iv_application_add).performClick();
		Activity menu = AppRun.next();
		menu.findViewById(R.id.rl_absence_list).performClick();
		Activity form = AppRun.next();
		Activity dic = open(form, R.id.ll_leave_lei);
		tapText(rows(dic, R.id.lv, 1), "病假");
		back(dic, form);
		for (int row : new int[] { R.id.ll_leave_out_start, R.id.ll_leave_out_end }) {
			form.findViewById(row).performClick();
			if (ShadowDialog.getLatestDialog() != Time_select.dateDiolog) {
				ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_btn).performClick();
			}
			ok(Time_select.dateDiolog.getWindow().getDecorView()).performClick();
		}
		((TextView) form.findViewById(R.id.leave_et_d)).setText("1");
		Activity text = open(form, R.id.ll_leave_beacuse);
		((TextView) text.findViewById(R.id.leave_beacuse_text)).setText(reason);
		text.findViewById(R.id.save_beacuse).performClick();
		back(text, form);
		Activity picker = open(form, R.id.rel_selectper);
		tapText(rows(picker, R.id.country_lvcountry, 1), approver);
		picker.findViewById(R.id.iv_commit).performClick();
		back(picker, form);
		form.findViewById(R.id.btn_save).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.success).performClick();
		AppRun.await(form::isFinishing);
	}

	/** The "确定" button in a dialog's views. */
	private static View ok(View v) {
		if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = ok(((android.view.ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The visible view of that id (tabs share ids). */
	public static View visible(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = visible(((android.view.ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A leave that the user saved and submitted to the approver (as the leave form posts it); its docid. */
	public static String submitted(JSONObject user, JSONObject approver, String reason) throws Exception {
		String docid = post("/PformAction/doLeaveSubmitAdd", new JSONObject().put("leavetype", "1").put("remark", reason)
				.put("days", "1"), user.getString("userid")).getString("data");
		post("/PapproveAction/getApproveyessub", new JSONObject().put("docid", docid)
				.put("nextuser", approver.getString("userid")), user.getString("userid"));
		return docid;
	}

	/** Opens a row of the 我的 tab (我的审批, 我的表单...) and starts its screen. */
	public static Activity my(Activity main, int row) {
		main.findViewById(R.id.my_layout).performClick();
		AppRun.idle();
		return open(main, row);
	}

	/** Clicks a view of the screen and starts the screen it opens. */
	public static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppRun.idle();
		return AppRun.next();
	}

	/** Taps the first row of a list that shows the text. */
	public static void tapText(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				tap(list, i);
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void back(Activity done, Activity caller) {
		AppRun.await(done::isFinishing);
		Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
		AppRun.idle();
	}

	/** Drags a view down (refresh) or up (load more) by the given distance, lets go, and waits a second. */
	public static void drag(View v, float dy) {
		Circle.drag(v, dy);
		later();
	}

	private Steps() {
	}
}
