/*
 * Binds expense items to list rows and reuses recycled row views. The constructor's list is held
 * as given, and setlist swaps in a new list and redraws.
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
 * Expense items of a travel form (item, actual and approved amount, remark), in row_add_xiangmu.
 */
public class Add_xiangmu_adapter extends BaseAdapter {

	private Context context;
	private List<Event_add_xiangmu> list;

	public Add_xiangmu_adapter(Context context, List<Event_add_xiangmu> list) {
		this.context = context;
		this.list = list;
	}

	public void setlist(List<Event_add_xiangmu> list) {
		this.list = list;
		// Notifying makes the attached list re-read getCount and rebind its rows from the new
		// list.
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_add_xiangmu, parent,
					false);
		}
		// The item name is set as is, while the other three fields go through text so a null shows
		// as an empty value. For example, a null approved amount gives "审批金额:" with nothing after
		// it.
		Event_add_xiangmu item = list.get(position);
		((TextView) convertView.findViewById(R.id.row_xiangmu_name)).setText(item.getXiangmu_());
		((TextView) convertView.findViewById(R.id.row_xiangmu_money)).setText("实际金额:"
				+ text(item.getShijijine_()));
		((TextView) convertView.findViewById(R.id.row_xiangmu_approved)).setText("审批金额:"
				+ text(item.getShenpijine_()));
		((TextView) convertView.findViewById(R.id.row_xiangmu_remark)).setText(text(item
				.getBeizhu_()));
		return convertView;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
