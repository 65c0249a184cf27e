/*
 * Binds a list of WaitingTask rows to list item views. The adapter keeps the caller's List object,
 * not a copy, so rows the owner adds or clears appear once the owner calls notifyDataSetChanged.
 * getView inflates each row layout once, caches its child views in a ViewHolder kept as the view's
 * tag, and refills them from the task at that position on each call.
 */
package com.melsario.mycheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.RoundImageviewHttpLoader;

import java.util.List;

public class MyWatingTaskAdapter extends BaseAdapter {

	private Context context;

	private int type = 0;

	private List<WaitingTask> mList;

	public MyWatingTaskAdapter(Context context, List<WaitingTask> mList) {
		this.context = context;
		this.mList = mList;
		UserManager.getInstance().getMemoryUser().getMobile();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fromlistitemset, null);
			holder.status = (ImageView) convertView
					.findViewById(R.id.iv_item_status);
			holder.ll_msgs = (LinearLayout) convertView
					.findViewById(R.id.ll_msgs);
			holder.month = (TextView) convertView
					.findViewById(R.id.tv_item_month);
			holder.hour = (TextView) convertView.findViewById(R.id.tv_item_hour);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WaitingTask waitingTask = mList.get(position);
		String dateString = waitingTask.getCreatedate();
		String hour = dateString;
		holder.hour.setText(hour);
		holder.tv_username.setText(waitingTask.getUsername());
		holder.title.setText(waitingTask.getTitle());
	    // Rows whose title contains this fixed phrase hide ll_msgs; the else branch must reset it
	    // to VISIBLE because a recycled view may still be GONE from an earlier row.
	    if(waitingTask.getTitle().contains("加入申请")){
	    	holder.ll_msgs.setVisibility(View.GONE);
	    }else{
	    	holder.ll_msgs.setVisibility(View.VISIBLE);
	    }
		// Only an exactly empty photo string uses the bundled head icon; any other value, null
		// included, goes to the image loader.
		if ("".equals(waitingTask.getUserphoto())) {
			holder.status.setImageResource(R.drawable.icon_user_head);
		} else {
			RoundImageviewHttpLoader.getImageLoader().displayImage(
					waitingTask.getUserphoto(), holder.status,
					RoundImageviewHttpLoader.mOptions);
		}
		return convertView;
	}

	private final class ViewHolder {
		public ImageView status;
		public TextView title;
		public TextView tv_username;
		public TextView month;
		public TextView hour;
		public LinearLayout ll_msgs;
	}

}
