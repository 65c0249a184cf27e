/*
 * Shows one dictionary entry per row by its DIC_NAME and reuses recycled row views; the list is
 * held as passed in.
 */
package com.lanrobex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;

/**
 * Entries (names) of a dictionary list to pick from, in row_guihuanfangshi.
 */
public class Guihuanfangshi_adapter extends BaseAdapter {

	private Context context;
	private List<Event_guihuanfangshi> list;

	public Guihuanfangshi_adapter(Context context, List<Event_guihuanfangshi> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so the entry behind a row is list.get(id).
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated only when the list offers no recycled view; either way the name
		// is rebound for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_guihuanfangshi,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.row_guihuanfangshi_name)).setText(list.get(
				position).getDIC_NAME());
		return convertView;
	}
}
