/*
 * Opens date, time and currency picker dialogs at the bottom of the screen and writes the picked
 * values into a TextView. Every field is static, so context, textview, type, dateStr and timeStr
 * are shared between calls and with the dialog callbacks that run later. Each public entry method
 * first stores the context, which the openers cast to Activity to read the screen size. The type
 * field decides whether the date callback shows the date alone or the date followed by the last
 * picked time.
 */
package com.app.alltools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.wheel.widget.DateDialog;
import com.wheel.widget.TimeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @despriction 该类是用于弹出一个时间选择器对话框，提供日期选取，时间选取
 */
public class Time_select {
	/**
	 * 日期类型对话框
	 */
	public static DateDialog dateDiolog = null;
	/**
	 * Set only by the date callback, which runs after the user confirms. getdate therefore returns
	 * a value from an earlier pick, or null before the first one.
	 */
	public static String dateStr;
	/**
	 * Holds a leading space from " " + pri and is never cleared, so a later date pick in type 2
	 * reuses the last time picked.
	 */
	public static String timeStr;
	public static TextView textview;
	public static Context context;
	/**
	 * 1 means date only and 2 means date plus time; getMoney leaves it unchanged.
	 */
	static int type = 0;
	
	public static String getdate(Context context1,  TextView text){
		type = 1;
		context = context1;
		textview = text;
		getDate();
		return dateStr;
	}

	public static  void  gettime(Context context1,  TextView text){
		type = 2;
		context = context1;
		getDate();
		// Only the date callback writes textview here, so a time confirmed after the date appears
		// only at the next date pick.
		getTime();
		// Setting textview after show is enough, because the callbacks that read it run only after
		// the user confirms.
		textview = text;
	}
	public static  void  gettime2(Context context1,  TextView text){
		type = 2;
		context = context1;
		// Opens no date dialog; the getTime2 callback writes the time straight into textview.
		getTime2();
		textview = text;
	}
	
	public static  void  gettime1(Context context1,  TextView text){
		type = 2;
		context = context1;
		getDate();
		// Uses the two-item TimeDialog1 wheel in place of TimeDialog, with the same text handling
		// as gettime.
		getTime1();
		textview = text;
	}
	
	public static  void  getMoney(Context context1,  TextView text){
		context = context1;
		textview = text;
		getMoneyType();
	}

	/**
	 * 选择日期
	 */
	public static void getDate() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		// Today's date formatted as yyyy-MM-dd and split on "-" gives year, month and day in slots
		// 0 to 2 to preset the wheels.
		int[] yMD = getYMDArray(date, "-");
		dateDiolog = new DateDialog(context,
				new DateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
												  String day) {
						dateStr = year + "-" + month + "-" + day;
						// In type 2 the date and time are joined with a space, and timeStr adds
						// its own, so "Y-M-D" and " T" show as "Y-M-D  T".
						if(type==2){
							
							if(timeStr ==null){
								textview.setText(dateStr);
							}else{
								textview.setText(dateStr+" "+timeStr);
							}
							
						}else{
							textview.setText(dateStr);
						}
					}
				}, yMD[0], yMD[1], yMD[2], width, height, "选择日期");
		// Gravity and animation must be set on the window before show, and the same steps are
		// repeated in each opener.
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dateDiolog.setCancelable(true);
		dateDiolog.show();

	}

	/**
	 * split treats splite as a regular expression and parses each part with Integer.valueOf. Null
	 * or empty input returns five zeros, "12-3-4" gives {12, 3, 4, 0, 0}, a non-numeric part
	 * throws NumberFormatException, and more than five parts overflow the array.
	 */
	public static int[] getYMDArray(String datetime, String splite) {
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] strs = datetime.split(splite);
			int i = 0;
			for (String value : strs) {
				int va = Integer.valueOf(value);
				date[i++] = va;
			}
		}
		return date;
	}

	/**
	 * 选择时间
	 */
	public static void getTime() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// This local variable hides the static dateDiolog, so the static field still refers to the
		// date dialog that the cancel buttons close.
		TimeDialog dateDiolog = new TimeDialog(context,
				new TimeDialog.PrioListener() {
					@Override
					public void refreshTimeUI(String pri) {
						// Only stores the time; the date callback is what displays it.
						timeStr = " " + pri;

					}

				}, width, height, "选择时间");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dateDiolog.setCancelable(true);
		dateDiolog.show();

	}
	public static void getTime2() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		TimeDialog dateDiolog = new TimeDialog(context,
				new TimeDialog.PrioListener() {
					@Override
					public void refreshTimeUI(String pri) {
						timeStr = " " + pri;
						// Shows the time alone, including its leading space.
						textview.setText(timeStr);
					}

				}, width, height, "选择时间");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dateDiolog.setCancelable(true);
		dateDiolog.show();

	}
	
	public static void getTime1() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		TimeDialog1 dateDiolog = new TimeDialog1(context,
				new TimeDialog1.PrioListener1() {
					@Override
					public void refreshTimeUI(String pri) {
						timeStr = " " + pri;

					}

				}, width, height, "选择时间");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dateDiolog.setCancelable(true);
		dateDiolog.show();

	}
	/**
	 * 选货币类型
	 */
	public static void getMoneyType() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The callback writes the currency straight into textview and does not touch type, dateStr
		// or timeStr.
		MoneyType dateDiolog = new MoneyType(context,
				new MoneyType.Moneytype() {
					@Override
					public void refreshTimeUI(String pri) {
						textview.setText(pri);
					}

				}, width, height, "选择货币类型");
		Window window = dateDiolog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dateDiolog.setCancelable(true);
		dateDiolog.show();

	}
}
