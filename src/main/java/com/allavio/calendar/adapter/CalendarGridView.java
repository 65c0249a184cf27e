package com.allavio.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.GridView;

/**
 * The month grid of the calendars: seven columns, filled by CalendarGridViewAdapter. It shows
 * every row at once (no scrolling), so it can sit in a wrap_content layout.
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setGravity(Gravity.CENTER);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(Color.rgb(0xe0, 0xe0, 0xe0));
		setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with all the height the rows need, so every week is shown.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
