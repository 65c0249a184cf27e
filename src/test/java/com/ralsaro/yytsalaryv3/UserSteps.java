package com.ralsaro.yytsalaryv3;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allavio.MyGestureLock.gesture.LockPatternView;

import testing.AppRun;

/** What a user does on a screen, for the tests of the start, log-in and main screens. */
public final class UserSteps {

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Posts to the stand-in as the given user does through the app; returns the reply. */
	public static org.json.JSONObject post(String path, String userid, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppRun.server().baseUrl() + path)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("userid=" + userid + "&json=" + java.net.URLEncoder.encode(json, "UTF-8"))
				.getBytes("UTF-8"));
		try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
			return new org.json.JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The log-in screen of a new start of the app. */
	public static Activity start() {
		Activity launcher = AppRun.launch();
		return launcher.isFinishing() ? AppRun.next() : launcher;
	}

	/**
	 * Logs in on the log-in screen; returns the main screen, or null when the log-in screen stays
	 * (its toast tells why).
	 */
	public static Activity logIn(Activity login, String mobile, String password) {
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_user_pwd, password);
		int shown = ShadowToast.shownToastCount();
		login.findViewById(R.id.btn_denglu).performClick();
		AppRun.await(() -> login.isFinishing() || ShadowToast.shownToastCount() > shown);
		return login.isFinishing() ? AppRun.next() : null;
	}

	/** Taps the view and waits until a new toast shows; returns its text. */
	public static String clickForToast(Activity screen, int id) {
		return clickForToast(screen.findViewById(id));
	}

	public static String clickForToast(View view) {
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		AppRun.await(() -> ShadowToast.shownToastCount() > shown);
		return AppRun.toast();
	}

	/** Taps the view and waits until the app starts a screen; returns that screen, started. */
	public static Activity clickForScreen(Activity screen, int id) {
		return clickForScreen(screen.findViewById(id));
	}

	public static Activity clickForScreen(View view) {
		view.performClick();
		AppRun.await(() -> started() != null);
		return AppRun.next();
	}

	/** The screen the app started last and that no one started yet, or null; it stays queued. */
	public static Intent started() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** The class name of the screen a tap on the view starts (the screen itself is not started). */
	public static String opens(View view) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		view.performClick();
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Waits until the screen's loading dialog is gone: the reply to its request has arrived. */
	public static void awaitReply() {
		AppRun.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	public static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Draws a pattern through the cells, numbered 0-8 row by row, with one finger stroke. */
	public static void draw(LockPatternView view, int... cells) {
		float w = view.getWidth() / 3f;
		float h = view.getHeight() / 3f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(view, down, action, (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h);
		}
		int last = cells[cells.length - 1];
		touch(view, down, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h);
		AppRun.idle();
	}

	private static void touch(View view, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The phone's text messages: "content://sms/", as SmsContent reads it. */
	public static class SmsInbox extends ContentProvider {
		private final List<Object[]> messages = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body", "date" });
			for (int i = messages.size() - 1; i >= 0; i--) {
				if ((Long) messages.get(i)[1] > Long.parseLong(args[0])) {
					cursor.addRow(messages.get(i));
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			messages.add(new Object[] { values.getAsString("body"), System.currentTimeMillis() });
			getContext().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The phone receives a text message (the SMS store is set up on first use in a test). */
	public static void receiveSms(String body) {
		Uri inbox = Uri.parse("content://sms/inbox");
		if (org.robolectric.shadows.ShadowContentResolver.getProvider(inbox) == null) {
			Robolectric.setupContentProvider(SmsInbox.class, "sms");
		}
		ContentValues values = new ContentValues();
		values.put("body", body);
		RuntimeEnvironment.getApplication().getContentResolver().insert(inbox, values);
		AppRun.idle();
	}

	private UserSteps() {
	}
}
