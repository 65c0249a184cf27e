/*
 * Turns every adapter item into a row of a vertical LinearLayout when setAdapter runs, without
 * recycling. Row clicks go to the item-click listener with the row's position and the adapter's id
 * for it.
 */
package com.calrovel.wrapper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A non-scrolling vertical list for use inside a ScrollView: setAdapter builds one row per adapter
 * item. Call setAdapter again after the data changes.
 */
public class XListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(Adapter parent, View view, int position, long id);
	}

	private ListAdapter mAdapter;
	private OnItemClickListener mOnItemClickListener;

	public XListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		// A null adapter just leaves the list empty.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so the adapter must build each row afresh.
			final View row = adapter.getView(i, null, this);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after
					// setAdapter.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(mAdapter, row, position,
								mAdapter.getItemId(position));
					}
				}
			});
			addView(row);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
