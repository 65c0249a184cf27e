/*
 * Feeds a list of MyFile entries to a list view, one row_my_file row each, and fills the row's
 * name and date texts from the entry at that position. The list is held by reference, so changes
 * made to it appear after notifyDataSetChanged.
 */
package com.allavio.myfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;

/**
 * Documents of "my files" (name and date), in row_my_file.
 */
public class MyFileListAdapter extends BaseAdapter {

	private Context context;
	private List<MyFile> list;

	public MyFileListAdapter(Context context, List<MyFile> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its two texts are overwritten; a new row is inflated
		// only when none is given.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_my_file, parent, false);
		}
		MyFile file = list.get(position);
		((TextView) convertView.findViewById(R.id.row_file_name)).setText(file.getFilename());
		((TextView) convertView.findViewById(R.id.row_file_date)).setText(file.getCreatedate());
		return convertView;
	}
}
