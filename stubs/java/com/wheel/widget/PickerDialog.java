// Part of the stand-in for the wheel widget's DateDialog/TimeDialog: the shared frame, built in
// code (cancel | title | confirm above a row of wheels), of the given width and a wheel area a
// third of the given height.
package com.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class PickerDialog extends Dialog {
	private final int width;
	private final int height;
	private final String title;
	private LinearLayout wheelRow;

	PickerDialog(Context context, int width, int height, String title) {
		super(context);
		this.width = width;
		this.height = height;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFF0F0F0);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setBackgroundColor(Color.TRANSPARENT);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bar.addView(cancel);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(17);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setBackgroundColor(Color.TRANSPARENT);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
				dismiss();
			}
		});
		bar.addView(confirm);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * density)));

		wheelRow = new LinearLayout(context);
		wheelRow.setOrientation(LinearLayout.HORIZONTAL);
		wheelRow.setGravity(Gravity.CENTER);
		int wheelHeight = height > 0 ? height / 3 : (int) (220 * density);
		root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheelHeight));

		setContentView(root);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addWheels();
	}

	/** Adds a wheel filling an equal share of the row, followed by a unit label if given. */
	WheelView addWheel(String[] items, int current, boolean cyclic, String unit) {
		Context context = getContext();
		WheelView wheel = new WheelView(context);
		wheel.setAdapter(new LocaWheelAdapter<String>(items));
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		if (unit != null) {
			TextView label = new TextView(context);
			label.setText(unit);
			label.setTextColor(Color.BLACK);
			label.setTextSize(16);
			wheelRow.addView(label);
		}
		return wheel;
	}

	static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i < 10 ? "0" + i : String.valueOf(i);
		}
		return items;
	}

	abstract void addWheels();

	abstract void onConfirm();
}
