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
 * Group list of EditGroupListActivity: each row shows a team's "teamname" and the names of its
 * "userarray" members joined with commas. The list is the caller's, kept by reference.
 */
public class EditPermissionAdapter extends BaseListAdapter {

	public EditPermissionAdapter(Context context, List<Map<String, Object>> list) {
		super(context);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.edit_permission_item, parent, false);
		}
		TextView teamnameTv = (TextView) convertView.findViewById(R.id.tv_teamname);
		TextView teammemberTv = (TextView) convertView.findViewById(R.id.tv_teammenber);
		Map<String, Object> map = list.get(position);
		teamnameTv.setText(String.valueOf(map.get("teamname")));
		StringBuilder names = new StringBuilder();
		List<Map<String, Object>> members = (List<Map<String, Object>>) map.get("userarray");
		for (int i = 0; i < members.size(); i++) {
			if (i > 0) {
				names.append(",");
			}
			names.append(members.get(i).get("username"));
		}
		teammemberTv.setText(names.toString());
		return convertView;
	}
}
