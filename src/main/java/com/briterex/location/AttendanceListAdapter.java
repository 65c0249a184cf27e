/*
 * Binds attendance records to list rows and reuses each row's views through a holder stored in its
 * tag. Each row shows a normal or abnormal icon and label from the status, an attendance-type
 * label, and the date taken from the record's date string and reformatted. Records with an empty
 * position are shown as having no attendance record, with the time hidden.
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

public class AttendanceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyAttendanceBean> mList;
	private MyAttendanceBean myBean;
	
	/**
	 * sdf parses the stored date and sdf1 formats it again, so a four-digit year keeps only its
	 * last two digits while month and day stay the same.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yy/MM/dd");
    
    private String month = "";
    private String hour = "";
    
    private int[] pic = {R.drawable.icon_dian_blue,R.drawable.icon_dian_red};
    
	public AttendanceListAdapter(Context context, ArrayList<MyAttendanceBean> mList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.attendance_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.state_item);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.statusItem = (TextView) convertView.findViewById(R.id.tv_attend_item);
			holder.hour = (TextView) convertView.findViewById(R.id.tv_attend_hour);
			holder.month = (TextView) convertView.findViewById(R.id.tv_attend_mon);
			holder.rl_time = (RelativeLayout) convertView.findViewById(R.id.rl_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		myBean = mList.get(position);
		
		Log.e("position", position+"");
		// Each date string must contain a comma; the split is outside any try, so a value without
		// one throws from getView.
		String[] time = myBean.getSinedate().split(",");
		month = time[0].toString();
		hour = time[1].toString();
		String month1 = "";
		Log.e("date", month + " " + hour);
		try {
			// If parsing fails, month1 stays empty and the row shows no date.
			month1 = sdf1.format(sdf.parse(month));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// 判断考勤是否正常
		if (myBean.getStatus().equals("1")) { // 正常
			holder.mImage.setBackground(context.getResources().getDrawable(R.drawable.icon_48_attendance));
			holder.status.setText("正常考勤");
		} else { // 异常
			holder.mImage.setBackground(context.getResources().getDrawable(R.drawable.icon_48_attendance_unusual));
			holder.status.setText("异常考勤");
		}

		try {
			// A blank or whitespace-only positionx marks a row with no attendance record; the hour
			// view is hidden but the date still shows.
			if(myBean.getPositionx().equals("") || myBean.getPositionx().trim().isEmpty()){
				holder.statusItem.setText("无考勤记录");
				holder.hour.setVisibility(View.GONE);
				holder.month.setText(month1);
				
			}else{
				// 考勤
				if (myBean.getSinetype().equals("1")) {
					holder.statusItem.setText("上班考勤");
				} else if (myBean.getSinetype().equals("0")) {
					holder.statusItem.setText("外出考勤");
				} else if (myBean.getSinetype().equals("2")) {
					holder.statusItem.setText("下班考勤");
				}
				
				// Visibility is set back explicitly because a recycled row may still have the hour
				// hidden from an earlier no-record item.
				holder.hour.setVisibility(View.VISIBLE);
				holder.month.setVisibility(View.VISIBLE);
				holder.hour.setText(hour);
				holder.month.setText(month1);
			}
			
		} catch (Exception e) {
			holder.statusItem.setText("无考勤记录");
			holder.hour.setVisibility(View.GONE);
			holder.month.setText(month1);
		}
		
		return convertView;
	}

	private final class ViewHolder {
		public ImageView mImage;
		public TextView status, statusItem, hour, month;
		public RelativeLayout rl_time;
	}

}
