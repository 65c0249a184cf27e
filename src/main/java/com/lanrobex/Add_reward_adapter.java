/*
 * Binds reward or penalty rows to list rows, reusing recycled views, and adds the 元 unit to each
 * amount.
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
 * Rows (person, amount, reason) of a reward / penalty form, in row_add_reward. It keeps the
 * caller's list, not a copy.
 */
public class Add_reward_adapter extends BaseAdapter {

	private Context context;
	private List<Add_pen_info_con> list;

	public Add_reward_adapter(Context context, List<Add_pen_info_con> list) {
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
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false gives the row the list's layout params without
			// attaching it; the list attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_add_reward, parent,
					false);
		}
		Add_pen_info_con row = list.get(position);
		((TextView) convertView.findViewById(R.id.row_reward_name)).setText(row.getName());
		((TextView) convertView.findViewById(R.id.row_reward_money)).setText(row.getMoney() + "元");
		((TextView) convertView.findViewById(R.id.row_reward_because)).setText(row.getBeacuse());
		return convertView;
	}
}
