/*
 * Binds each PoiInfo in a caller-supplied list to a row that shows its address as the title and
 * its name below. Rows reuse recycled views through a ViewHolder kept in the view's tag, so the
 * lookups run only when a row is first inflated.
 */
package com.briterex.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralsaro.yytsalaryv3.R;

import java.util.List;

public class AttendanceAddrListAdapter extends BaseAdapter {
	private List<PoiInfo> poi;
	private Context context;
	private PoiInfo info;

	public AttendanceAddrListAdapter(Context context, List<PoiInfo> poi) {
		this.context = context;
		// The list is stored as given, so it must not be null, and the rows reflect whatever it
		// holds when drawn.
		this.poi = poi;
	}

	@Override
	public int getCount() {
		return poi.size();
	}

	@Override
	public Object getItem(int position) {
		return poi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_attendance_addr, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tv_addr_info = (TextView) convertView
					.findViewById(R.id.tv_addr_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = poi.get(position);
		holder.title.setText(info.address);
		holder.tv_addr_info.setText(info.name);
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView tv_addr_info;
	}

}
