/*
 * Lists team groups from BaseListAdapter's list, each with a checkbox, plus edit rows for any
 * entry whose "type" is not "1". A group entry supplies "teamname", a "userarray" list of maps
 * with "username", and a "selected" flag. Tapping a group flips its flag in the map, adjusts a
 * running count and reports the new count through SelectedCallback. The count is kept apart from
 * the flags, so the caller pairs initSelectedNum with whatever state the flags are in.
 */
package com.belsara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;
import java.util.Map;

public class PermissionAdapter extends BaseListAdapter {

	private SelectedCallback callback;
	/**
	 * Raised or lowered only by taps; it is never recounted from the list's "selected" flags.
	 */
	private int selectedNum = 0;// 选中数量

	public PermissionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.permission_item, null);
			viewHolder.editLl = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			viewHolder.groupLl = (LinearLayout) convertView.findViewById(R.id.ll_group);
			viewHolder.teamnameTv = (TextView) convertView.findViewById(R.id.tv_teamname);
			viewHolder.teammenberTv = (TextView) convertView.findViewById(R.id.tv_teammenber);
			viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Map<String, Object> map = list.get(position);
		if (map.get("type").toString().equals("1")) {// 团组员名称类型
			viewHolder.editLl.setVisibility(View.GONE);
			viewHolder.groupLl.setVisibility(View.VISIBLE);
			viewHolder.teamnameTv.setText(map.get("teamname").toString());
			final List<Map<String, Object>> mList = (List<Map<String, Object>>) map.get("userarray");
			// Cleared first because a recycled row still holds the previous team's names and
			// append would add to them.
			viewHolder.teammenberTv.setText("");
			// Joins names with commas and no trailing comma: users A, B, C give "A,B,C"; an empty
			// userarray leaves the text blank.
			for (int i = 0; i < mList.size(); i++) {
				if (i == 0) {
					viewHolder.teammenberTv.append(mList.get(i).get("username").toString());
				} else {
					viewHolder.teammenberTv.append("," + mList.get(i).get("username").toString());
				}

			}

			// Boolean.valueOf yields true only for "true" in any letter case; any other string
			// reads as unselected.
			boolean selected = Boolean.valueOf(map.get("selected").toString());
			if (selected) {
				viewHolder.checkBox.setImageResource(R.drawable.btn_select_green);
			} else {
				viewHolder.checkBox.setImageResource(R.drawable.btn_select_back);
			}
			// 选中与取消选中
			final ViewHolder holder = viewHolder;
			viewHolder.groupLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads the flag again from the list instead of using the value from bind
					// time, so repeated taps on the same row keep alternating.
					boolean mselected = Boolean.valueOf(list.get(position).get("selected")
							.toString());
					// Stores a Boolean, whose toString gives "true" or "false", so the next
					// Boolean.valueOf parse still works.
					list.get(position).put("selected",!mselected);
					if(!mselected){
						selectedNum ++;
						holder.checkBox.setImageResource(R.drawable.btn_select_green);
					}else{
						selectedNum--;
						holder.checkBox.setImageResource(R.drawable.btn_select_back);
					}
					// Every tap reports the updated count, so a callback has to be registered
					// before a group can be tapped.
					callback.selectedListener(selectedNum);
				}
			});
		} else {// 编辑按钮
			viewHolder.editLl.setVisibility(View.VISIBLE);
			viewHolder.groupLl.setVisibility(View.GONE);
		}

		return convertView;
	}

	public interface SelectedCallback {
		void selectedListener(int selectedNum);
	}

	public void setSelectedListener(SelectedCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Resets only the counter; the "selected" flags in the maps keep their values.
	 */
	public void initSelectedNum(){
		selectedNum = 0;
	}
	public int getSelectedNum(){
		return selectedNum;
	}
	static class ViewHolder {
		TextView teamnameTv;
		TextView teammenberTv;
		ImageView checkBox;
		LinearLayout editLl;
		LinearLayout groupLl;
	}

}
