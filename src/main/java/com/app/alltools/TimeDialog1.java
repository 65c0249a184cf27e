/*
 * Shows a dialog with a non-cyclic two-item wheel for morning or afternoon and, on confirm, passes
 * the chosen item to a PrioListener1 callback. onCreate sizes the wheel area from the stored width
 * and height and installs a change listener that keeps the wheel's index in position. onClick
 * converts that index back to its string through the adapter. Cancel also closes the date dialog
 * held in Time_select's static field, so it ends that picker as well.
 */
package com.app.alltools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.wheel.widget.LocaWheelAdapter;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.WheelView;

/**
 * @despriction 时间选择对话框
 */
public class TimeDialog1 extends Dialog implements View.OnClickListener {
	private boolean scrolling = false;
	private LinearLayout date_layout;
	public Button softInfo = null;
	public Button softInfoButton = null;
	private LocaWheelAdapter<String> time_adapter = null;
	private Button btn_sure = null;
	private Button btn_cancel = null;
	private Context context;
	private WheelView timeview = null;
	private PrioListener1 lis;
	private TextView title_tv;
	/**
	 * Wheel index that onClick reads on confirm; it stays 0 until the wheel moves, so an untouched
	 * wheel reports the first item.
	 */
	private int position;
	private int width;
	private String title;
	private int height;
	private static int theme = R.style.myDialog;

	/**
	 * Only this constructor takes the size and title. The others take the screen's size; the
	 * String one has no listener, so its confirm only closes the dialog.
	 */
	public TimeDialog1(Context context, PrioListener1 lis, int width, int height, String title) {
		super(context, theme);
		this.context = context;
		this.lis = lis;
		this.width = width;
		this.title = title;
		this.height = height;
	}

	public TimeDialog1(Context context, String pri) {
		this(context, null, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels, null);
	}

	public TimeDialog1(Context context, PrioListener1 lis) {
		this(context, lis, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_select_wheel);
		btn_sure = (Button) findViewById(R.id.time_confirm_btn);
		btn_sure.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.time_cancel_btn);
		btn_cancel.setOnClickListener(this);
		date_layout = (LinearLayout) findViewById(R.id.time_selelct_layout);
		// Height is one third of the given height plus 10 pixels; a height of 1200 gives 410.
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
				width, height / 3 + 10);
		date_layout.setLayoutParams(lparams_hours);
		title_tv = (TextView) findViewById(R.id.time_diaolog_title_tv);
		title_tv.setText(title);
		timeview = (WheelView) findViewById(R.id.time);
		final String str[] = { "上午", "下午" };
		OnWheelChangedListener scList = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each change rebuilds the adapter from the same two strings and records newValue
				// for onClick.
				if ( !scrolling) {
					updateTimes(timeview, str);
					position = newValue;
				}

			}
		};
		timeview.addChangingListener(scList);
		// Sets the first adapter before the wheel shows, because time_adapter is null until then
		// and confirm reads it.
		updateTimes(timeview, str);
		timeview.setVisibleItems(5);

	}

	private void updateTimes(WheelView time, String[] str) {
		time_adapter = new LocaWheelAdapter<String>(str);
		timeview.setAdapter(time_adapter);
		timeview.setCyclic(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_confirm_btn:
			if (lis != null) {
				// With no listener, from the String constructor, confirm only closes the dialog.
				lis.refreshTimeUI(time_adapter.getItem(position));
			}
			dismiss();
			break;
		case R.id.time_cancel_btn:
			dismiss();
			// Only the static date dialog is closed here; a time dialog held elsewhere is not
			// touched.
			if(Time_select.dateDiolog!=null){
				Time_select.dateDiolog.dismiss();
			}
			break;
		}
	}

	public void dismiss() {
		super.dismiss();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Gets the chosen wheel string on confirm.
	 */
	public interface PrioListener1 {
		void refreshTimeUI(String pri);
	}

}
