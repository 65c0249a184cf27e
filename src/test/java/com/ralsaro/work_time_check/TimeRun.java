/*
 * Shared steps for the attendance tests. calendar logs in and opens the attendance calendar
 * screen, and pickTodayAndHalfDay confirms the two dialogs that a form's date field opens. All
 * members are static, and the private constructor keeps the class from being instantiated.
 */
package com.ralsaro.work_time_check;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;

import com.ralsaro.addressbook.OrgRun;
import com.ralsaro.yytsalaryv3.R;
import com.wheel.widget.DateDialog;

import testing.AppRun;

/** Helpers of the attendance tests. */
final class TimeRun {

	/** Logs in and opens 我的考勤 on the salary tab. */
	static WorkTimeCheck calendar(String mobile) {
		// Logs in with the password pw, so the accounts the tests create must use it.
		Activity main = AppRun.login(mobile, "pw");
		main.findViewById(R.id.ll_work_time_check).performClick();
		// OrgRun.next is expected to return the screen started by the click, cast here to
		// WorkTimeCheck.
		return (WorkTimeCheck) OrgRun.next();
	}

	/** Confirms the half-day dialog of Time_select.gettime1, then the date dialog under it (today). */
	static void pickTodayAndHalfDay() {
		ShadowDialog.getLatestDialog().findViewById(R.id.time_confirm_btn).performClick();
		// All shown dialogs are scanned, not only the latest, because the date dialog lies under
		// the half-day dialog; isShowing skips any that is already dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof DateDialog && dialog.isShowing()) {
				button(dialog.getWindow().getDecorView(), "确定").performClick();
			}
		}
		AppRun.idle();
	}

	/**
	 * Searches the view tree depth first and returns the first Button whose text equals text, or
	 * null when none does, in which case the caller's performClick throws.
	 */
	private static View button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private TimeRun() {
	}
}
