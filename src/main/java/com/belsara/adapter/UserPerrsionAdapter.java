/*
 * Shows a list of organisation maps, one user_permission_item row each, holding the map's orgname
 * text. BaseListAdapter answers count and item queries from that same list.
 */
package com.belsara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;
import java.util.Map;

/**
 * Organisation list of OrganizeList: one row per map, showing its "orgname".
 */
public class UserPerrsionAdapter extends BaseListAdapter {

	public UserPerrsionAdapter(Context context, List<Map<String, Object>> list) {
		super(context);
		// Replaces the base class's empty list with the caller's own list, kept by reference.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_permission_item, parent, false);
		}
		TextView orgnameTv = (TextView) convertView.findViewById(R.id.orgname);
		// String.valueOf shows a missing orgname as the text "null".
		orgnameTv.setText(String.valueOf(list.get(position).get("orgname")));
		return convertView;
	}
}
