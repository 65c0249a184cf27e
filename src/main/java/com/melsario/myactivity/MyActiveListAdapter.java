/*
 * Adapts a list of MyActive objects to rows showing a status icon, a date, a start time and the
 * topic. getView reuses rows through a ViewHolder stored in the view tag. It parses the start and
 * end with formatter and compares the end to the current time. A future end, or a past end that is
 * not a repeat, shows a blue icon and blue date; a past end with isrepeat "1" shows grey. Rows are
 * addressed by position only, since getItemId returns the position.
 */
package com.melsario.myactivity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类描述：显示活动列表的适配器
 */
public class MyActiveListAdapter extends BaseAdapter {
	private Context context;
	private List<MyActive> mList;
	private int type;

	public MyActiveListAdapter(Context context, List<MyActive> mList) {
		this.context = context;

		this.type = 0;
		this.mList = mList;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its child views only for new rows; recycled rows take their
		// holder from the tag, so every view must be set again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_activity_list_item, null);

			holder.status = (ImageView) convertView
					.findViewById(R.id.iv_item_status);
			holder.month = (TextView) convertView
					.findViewById(R.id.tv_item_month);
			holder.hour = (TextView) convertView.findViewById(R.id.tv_item_hour);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 当前位置的活动
		final MyActive active = mList.get(position);
		String startTime = active.getStartdate();
		// The current time, taken for each row, decides whether the activity's end has passed.
		Date date1 = new Date();
		try {
			// Start and end must be in "yyyy-MM-dd HH:mm:ss" form. On a ParseException the icon,
			// date and time are cleared and only the title is shown.
			Date date = formatter.parse(startTime);
			Date endDate = formatter.parse(active.getEnddate());
			Log.i("xxx", "endDate.after(date1)---"+endDate.after(date1)+"----"+formatter.format(endDate));
			Log.i("xxx", "active.getIsrepeat().equals()---"+active.getIsrepeat()+"    "+active.getIsrepeatname());
			// An end time later than now takes the blue branch. Only when the end has passed and
			// isrepeat is exactly "1" does the row turn grey; a past end with any other isrepeat
			// is also shown blue.
			if (endDate.after(date1)) {
				holder.status.setBackground(context.getResources()
							.getDrawable(R.drawable.icon_round_blue));
					holder.month.setTextColor(context.getResources()
							.getColor(R.color.blue));
					holder.month.setText(formatMonth.format(date));
			}else if(active.getIsrepeat().equals("1")){
				holder.status.setBackground(context.getResources()
						.getDrawable(R.drawable.icon_round_gry));
				holder.month.setText(formatMonth.format(date));
				holder.month.setTextColor(context.getResources()
						.getColor(R.color.grey));
			}else {
				holder.status.setBackground(context.getResources()
						.getDrawable(R.drawable.icon_round_blue));
				holder.month.setTextColor(context.getResources()
						.getColor(R.color.blue));
				holder.month.setText(formatMonth.format(date));

			}
			
			holder.title.setText(active.getTopic());
			holder.hour.setText(formatTime.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.status.setBackground(null);
			holder.month.setText("");
			holder.hour.setText("");
			holder.title.setText(active.getTopic());
		}
		return convertView;
	}

	private final class ViewHolder {
		public ImageView status;
		public TextView month;
		public TextView hour;
		public TextView title;
	}

	/**
	 * formatter reads full timestamps with seconds, while formatMonth and formatTime render the
	 * parsed start as "MM-dd" and "HH:mm" for the month and hour views.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat formatMonth = new SimpleDateFormat("MM-dd");
	SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
}
