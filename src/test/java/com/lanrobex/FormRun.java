package com.lanrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.app.alltools.Time_select;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import testing.AppRun;
import testing.circle.Circle;

/** Steps the form tests share: the new-task menu, the pickers, results, save popups. */
public final class FormRun {

	/** The account that logs in, and its colleague in the same company (the approver). */
	public static JSONObject me, boss;

	/** Makes the two accounts, logs in and opens 应用 → 新建 (AddNewTaskActivity). */
	public static Activity menu(String mobile) throws Exception {
		me = Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5("pw"), "李雷", "表单公司");
		boss = Accounts.addAccount(AppRun.server(), mobile + "9", PublicUtils.MD5("pw"), "韩梅", "别家");
		for (String key : new String[] { "companyid", "dbcid", "companycode", "companyname", "orgid", "orgname" }) {
			boss.put(key, me.get(key));
		}
		Activity main = AppRun.login(mobile, "pw");
		main.findViewById(R.id.application_layout).performClick();
		AppRun.idle();
		find(main.getWindow().getDecorView(), v -> v.getId() == R.id.iv_application_add).performClick();
		return AppRun.next();
	}

	/** Clicks a view of the screen (a menu row, a picker row...) and starts the screen it opens. */
	public static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return AppRun.next();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void back(Activity picker, Activity caller) {
		assertTrue(picker.isFinishing());
		Shadows.shadowOf(caller).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
				Shadows.shadowOf(picker).getResultIntent());
		AppRun.idle();
	}

	/** Taps the first row of a list that shows the text, once the rows have loaded. */
	public static void tap(Activity screen, int listId, String text) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		AppRun.await(() -> list.getAdapter() != null && list.getCount() > 0);
		int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = header; i < list.getCount(); i++) {
			if (String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list))).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	/** The texts of a list's rows, as its adapter makes them. */
	public static String rows(Activity screen, int listId) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			out.append(String.join(" ", AppRun.texts(list.getAdapter().getView(i, null, list)))).append("\n");
		}
		return out.toString();
	}

	/** Picks the entry named text in the dictionary list (Guihuanfangshi) opened by a row. */
	public static void dic(Activity form, int row, String text) {
		Activity picker = click(form, row);
		tap(picker, R.id.lv, text);
		back(picker, form);
	}

	/** Writes text in a text screen (Remarks, Leave_beacuse...) opened by a row, and saves it. */
	public static void write(Activity form, int row, int field, int save, String text) {
		Activity editor = click(form, row);
		((TextView) editor.findViewById(field)).setText(text);
		editor.findViewById(save).performClick();
		back(editor, form);
	}

	/** Chooses the colleague in ChooseSpPerson opened by a row (approver, fined person...). */
	public static void person(Activity form, int row) {
		Activity picker = click(form, row);
		tap(picker, R.id.country_lvcountry, boss.optString("username"));
		picker.findViewById(R.id.iv_commit).performClick();
		back(picker, form);
	}

	/** Picks a date (and a half day or a time) in Time_select's dialogs opened by a row. */
	public static void date(Activity form, int row) {
		form.findViewById(row).performClick();
		Dialog top = ShadowDialog.getLatestDialog();
		if (top != Time_select.dateDiolog) {
			confirm(top);
		}
		confirm(Time_select.dateDiolog);
	}

	private static void confirm(Dialog d) {
		View ok = d.findViewById(R.id.time_confirm_btn);
		View root = d.getWindow().getDecorView();
		(ok != null ? ok : find(root, v -> v instanceof TextView && "确定".equals(((TextView) v).getText()))).performClick();
	}

	private static View find(View v, java.util.function.Predicate<View> test) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (test.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks a button of the popup the screen showed last (my_dialog_from_save...). */
	public static void popup(int button) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(button).performClick();
		AppRun.idle();
	}

	/** 保存 → 保存并提交: waits for the form to close; returns the submitted document. */
	public static JSONObject submit(Activity form, int save) throws Exception {
		form.findViewById(save).performClick();
		popup(R.id.success);
		AppRun.await(form::isFinishing);
		return doc(AppRun.server().lastCall("/PapproveAction/getApproveyessub").json().getString("docid"));
	}

	/** 保存 → 仅保存: waits for the form to close; returns the list of drafts it opens. */
	public static Activity saveDraft(Activity form, int save) {
		form.findViewById(save).performClick();
		popup(R.id.exit);
		AppRun.await(form::isFinishing);
		assertEquals("单据已保存成功！", AppRun.toast());
		return AppRun.next();
	}

	public static JSONObject doc(String docid) {
		return AppRun.server().store.find("documents", "docid", docid);
	}

	public static String texts(Activity screen) {
		return String.join(" ", AppRun.texts(screen.getWindow().getDecorView()));
	}

	/** Adds a picture from the gallery (add tile, 相册); returns the picture's file. */
	public static File photo(Activity form, int grid) throws Exception {
		Circle.Media media = Circle.Media.install();
		Uri uri = media.picture();
		AdapterView<?> photos = (AdapterView<?>) form.findViewById(grid);
		photos.getAdapter().getView(photos.getCount() - 1, null, photos).findViewById(R.id.rl_add).performClick();
		popup(R.id.button2);
		Intent pick = Shadows.shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Shadows.shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
		return new File(media.path(uri));
	}

	/** Takes a photo with the camera (add tile, 拍照) while Android makes the form anew. */
	public static void shot(Activity form, int grid) throws Exception {
		Circle.Media media = Circle.Media.install();
		AdapterView<?> photos = (AdapterView<?>) form.findViewById(grid);
		photos.getAdapter().getView(photos.getCount() - 1, null, photos).findViewById(R.id.rl_add).performClick();
		popup(R.id.button1);
		media.shootAnew(form);
		AppRun.await(() -> "上传完成".equals(AppRun.toast()));
	}

	private FormRun() {
	}
}
