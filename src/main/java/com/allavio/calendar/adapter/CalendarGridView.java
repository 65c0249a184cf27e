package com.allavio.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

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
		// GridView counts every row as high as the first one, the short row of week-day names:
		// add up the rows' own heights instead.
		ListAdapter adapter = getAdapter();
		int columns = getNumColumns();
		if (adapter == null || columns <= 0) {
			return;
		}
		int height = getListPaddingTop() + getListPaddingBottom();
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View row = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = row.getLayoutParams();
			if (params != null && params.height > 0) {
				height += params.height;
			} else {
				row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				height += row.getMeasuredHeight();
			}
			height += i + columns < adapter.getCount() ? getVerticalSpacing() : 0;
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}
}
