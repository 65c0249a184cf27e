/*
 * Binds attendance records from a list owned by the caller into rows that show a status icon and
 * label, the kind of attendance, a time and a reformatted date. The caller's list reference is
 * kept, not copied, so rows the caller adds appear after notifyDataSetChanged. Row views are
 * reused through a ViewHolder stored in each view's tag.
 */
package com.briterex.location;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briterex.model.MyAttendanceBean;
import com.ralsaro.yytsalaryv3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotNromalListAdapter extends BaseAdapter {
	/**
	 * Scratch values overwritten on every getView call; they only ever hold the row currently
	 * being bound.
	 */
	private MyAttendanceBean myBean;
	private Context context;

	/**
	 * sdf parses the date part with a four-digit year, and sdf1 writes it back with a two-digit
	 * year, keeping month and day unchanged.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");
	private String month = "";
	private String hour = "";
	private ArrayList<MyAttendanceBean> mList;

	public NotNromalListAdapter(Context context,
			ArrayList<MyAttendanceBean> mList) {
		this.context = context;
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
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only when no recycled view is passed in.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attendance_list_item, null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.state_item);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.statusItem = (TextView) convertView
					.findViewById(R.id.tv_attend_item);
			holder.hour = (TextView) convertView
					.findViewById(R.id.tv_attend_hour);
			holder.month = (TextView) convertView
					.findViewById(R.id.tv_attend_mon);
			holder.rl_time = (RelativeLayout) convertView
					.findViewById(R.id.rl_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		myBean = mList.get(position);
		// sinedate is "date,time"
		String[] time = myBean.getSinedate().split(",");
		// sinedate must contain a comma, because time[1] is read outside any try.
		this.month = time[0].toString();
		this.hour = time[1].toString();
		Log.e("date", this.month + " " + this.hour);
		String month1 = "";
		try {

			// If parsing fails, month1 stays empty and the date label is shown blank.
			month1 = sdf1.format((sdf.parse(this.month)));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Only a status of "1" gets the normal icon and label; any other value gets the abnormal
		// ones.
		if (myBean.getStatus().equals("1")) {
			holder.mImage.setBackground(context.getResources().getDrawable(
					R.drawable.icon_48_attendance));
			holder.status.setText("正常考勤");
		} else {
			holder.mImage.setBackground(context.getResources().getDrawable(
					R.drawable.icon_48_attendance_unusual));
			holder.status.setText("异常考勤");
		}

		try {
			// An empty or whitespace-only positionx is treated as no recorded location, so the
			// time is hidden and only the date is shown.
			if (myBean.getPositionx().equals("")
					|| myBean.getPositionx().trim().isEmpty()) {
				holder.statusItem.setText("无考勤记录");
				holder.hour.setVisibility(View.GONE);
				holder.month.setText(month1);
			} else {
				// Sinetype values 1, 0 and 2 each pick a label; any other value leaves whatever
				// text the recycled row already had.
				if (myBean.getSinetype().equals("1")) {
					holder.statusItem.setText("上班考勤");
				} else if (myBean.getSinetype().equals("0")) {
					holder.statusItem.setText("外出考勤");
				} else if (myBean.getSinetype().equals("2")) {
					holder.statusItem.setText("下班考勤");
				}
				holder.hour.setVisibility(View.VISIBLE);
				holder.month.setVisibility(View.VISIBLE);
				holder.hour.setText(this.hour);
				holder.month.setText(month1);
			}
		} catch (Exception e) {
			// Any exception here, for example a getter returning null, falls back to the no-record
			// display.
			holder.statusItem.setText("无考勤记录");
			holder.hour.setVisibility(View.GONE);
			holder.month.setText(month1);
		}

		return convertView;
	}

	/**
	 * Holds the child views so findViewById runs once per inflated row rather than on every bind.
	 */
	private final class ViewHolder {

		public RelativeLayout rl_time;
		public TextView status;
		public TextView statusItem;
		public TextView hour;
		public TextView month;
		public ImageView mImage;
	}
}
