package com.system.seeting;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import com.ralsaro.yytsalaryv3.R;

import testing.AppRun;

/** Small steps of the settings tests: taps, typing and handing a screen's result back. */
public final class Steps {

	/** Logs in and shows the "my" tab; returns the main tabs screen. */
	public static Activity myTab(String mobile, String pwd) {
		ShadowToast.reset();
		Activity main = AppRun.login(mobile, pwd);
		click(main, R.id.my_layout);
		return main;
	}

	/** Taps the view and starts the screen it opened. */
	public static Activity open(Activity from, int id) {
		click(from, id);
		return AppRun.next();
	}

	public static void click(Activity on, int id) {
		on.findViewById(id).performClick();
		AppRun.idle();
	}

	public static void type(Activity on, int id, String text) {
		((TextView) on.findViewById(id)).setText(text);
	}

	public static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/** Waits until the screen closes, then hands its result to the screen that started it. */
	public static void back(Activity child, Activity parent) {
		AppRun.await(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	/** Answers the picker or camera the screen opened last with RESULT_OK and the data. */
	public static void answer(Activity screen, Intent data) {
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
		AppRun.idle();
	}

	/** The last intent the app started, without starting it. */
	public static Intent peek() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** A small JPEG picture written to the file. */
	public static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps a view of the popup window shown last. */
	public static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
		AppRun.idle();
	}

	public static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	private Steps() {
	}
}
