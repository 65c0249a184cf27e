package com.ralsaro.addressbook;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Shadows;

import android.app.Activity;
import android.content.Intent;

import com.app.alltools.PublicUtils;

import standin.Accounts;
import standin.Organisation;
import testing.AppRun;

/** Test helpers of the address book and organisation tests: colleagues, pickers, requests. */
public final class OrgRun {

	/** A company's creator, with the password "pw". */
	public static JSONObject creator(String mobile, String name, String company) throws Exception {
		return Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5("pw"), name, company);
	}

	/** A member let into the creator's company, with the password "pw". */
	public static JSONObject member(JSONObject creator, String mobile, String name) throws Exception {
		return Organisation.addMember(AppRun.server(), creator, mobile, PublicUtils.MD5("pw"), name);
	}

	/** Hands the result of a screen that finished back to the screen that started it for one. */
	public static void back(Activity caller, Activity picker) {
		if (!picker.isFinishing()) {
			throw new AssertionError("the picker did not finish");
		}
		Intent result = Shadows.shadowOf(picker).getResultIntent();
		Shadows.shadowOf(caller).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
				result == null ? null : parcelled(result));
		AppRun.idle();
	}

	/**
	 * Starts the screen the app started last, with its extras passed through a Parcel as Android
	 * does between screens (so a list given to it is a copy, not the caller's own).
	 */
	public static Activity next() {
		Intent intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return AppRun.start(parcelled(intent));
	}

	private static Intent parcelled(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Posts {"json": json} to a stand-in path as the account would; returns the reply. */
	public static JSONObject post(JSONObject user, String path, JSONObject json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
		c.setDoOutput(true);
		String body = "json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&userid=" + user.getString("userid")
				+ "&dbcid=" + user.getString("dbcid");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** The intent the app started last, without starting it. */
	public static Intent peek() {
		return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** The content of the popup window the app showed last. */
	public static android.view.View popup() {
		return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the person of that name in a person list (its header rows included). */
	public static void tapPerson(android.widget.ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof SortModel && name.equals(((SortModel) item).getName())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name + " in the list");
	}

	/** Taps the row of a list of views (or list rows) that shows the text. */
	public static void tapRow(android.view.ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			android.view.View row = rows.getChildAt(i);
			if (AppRun.texts(row).contains(text)) {
				if (rows instanceof android.widget.AdapterView) {
					android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) rows;
					list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
				} else {
					row.performClick();
				}
				AppRun.idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppRun.texts(rows));
	}

	/** Brings a screen back to the front, as when the screen above it closes. */
	public static void resume(Activity screen) {
		try {
			java.lang.reflect.Field field = Activity.class.getDeclaredField("mInstrumentation");
			field.setAccessible(true);
			((android.app.Instrumentation) field.get(screen)).callActivityOnResume(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AppRun.idle();
	}

	private OrgRun() {
	}
}
