/*
 * Adapts a list of LoveDate items to rows of the loveitem layout. Each row shows a logo loaded
 * through ImageLoader1, an HTML remark, a number and a company name. The list is kept by reference
 * rather than copied.
 */
package com.system.seeting;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.ImageLoader1;

import java.util.List;

public class LoveAdapter extends BaseAdapter {
	private List<LoveDate> list;
	private Context context;
	public LoveAdapter(Context loveDonateActivity, List<LoveDate> listlove) {
		list = listlove;
		context = loveDonateActivity;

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
		// Ids are just positions, so they are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated, and a recycled row is reused as it is. Every child view
		// is looked up and rebound on each call, so no stale data carries over.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.loveitem, null);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
		ImageLoader1.getImageLoader().displayImage(list.get(position).getLogophoto(), logo, ImageLoader1.mOptions);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		// The remark is parsed as HTML with a blue 更多 suffix appended, so any markup inside the
		// remark is rendered as well.
		content.setText(Html.fromHtml(list.get(position).getRemark()+"<font color='blue'>>>更多</font>"));
		TextView numspeople = (TextView) convertView.findViewById(R.id.numspeople);
		numspeople.setText(list.get(position).getNumber());
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position).getCompanyname());
		return convertView;

	}

}
