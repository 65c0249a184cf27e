package com.belsara.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of row maps. Subclasses only write getView; setList swaps the rows and the
 * caller calls notifyDataSetChanged itself.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context context;
	protected List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
