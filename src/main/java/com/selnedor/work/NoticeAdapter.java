package com.selnedor.work;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Wraps the activity's own list. notifyDataSetChanged shows items appended to it.
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeDate> list;
	/**
	 * Parsing reads only the leading yyyy-MM-dd, so any time part after it is ignored.
	 */
	private	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	private	SimpleDateFormat formathh=new SimpleDateFormat("dd");
	public NoticeAdapter(Context context,
			List<NoticeDate> data) {
		this.context = context;
		this.list = data;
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
		ViewHolder holder;
		// Rows are recycled. The holder caches the four text views so they are looked up only once
		// per row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.notict_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title); 
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.createdate=(TextView) convertView.findViewById(R.id.createdate);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		holder.title.setText(list.get(position).getTitle());
		holder.username.setText(list.get(position).getUsername());
		holder.createdate.setText(list.get(position).getCreatedate());
		try {
			Date date = format.parse(list.get(position).getCreatedate());
			// The badge shows the two-digit day large, then the unpadded month. Day 5 of month 3
			// renders as "05/3".
			holder.tv_date.setText(Html.fromHtml("<big>"+formathh.format(date)+"</big>" + "/"+(date.getMonth()+1)));
			 // Relies on tv_date's background being a GradientDrawable. Its fill color is set per
			 // month below.
			 GradientDrawable myGrad = (GradientDrawable) holder.tv_date.getBackground().mutate(); 
			 Log.i("xxx", "date.getDay()" + formathh.format(date));
			 Log.e("xxx", "date.getDay()" + date.getDate());
			 // Each month from 1 to 12 has its own badge color.
			 switch (date.getMonth()+1) {
			case 1:
				myGrad.setColor(Color.parseColor("#43dea9"));
				break;
			case 2:
				myGrad.setColor(Color.parseColor("#eca610"));
				break;
			case 3:
				myGrad.setColor(Color.parseColor("#59bad6"));
				break;
			case 4:
				myGrad.setColor(Color.parseColor("#5985d6"));
				break;
			case 5:
				myGrad.setColor(Color.parseColor("#9759d6"));
				break;
			case 6:
				myGrad.setColor(Color.parseColor("#599dd6"));
				break;
			case 7:
				myGrad.setColor(Color.parseColor("#d6a359"));
				break;
			case 8:
				myGrad.setColor(Color.parseColor("#d65968"));
				break;
			case 9:
				myGrad.setColor(Color.parseColor("#59d6c0"));
				break;
			case 10:
				myGrad.setColor(Color.parseColor("#d6c059"));
				break;
			case 11:
				myGrad.setColor(Color.parseColor("#d65f59"));
				break;
			case 12:
				myGrad.setColor(Color.parseColor("#5971d6"));
				break;

			default:
				break;
			}		
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		// Only "0" counts as unread and is shown in blue. Any other value shows black.
		if (list.get(position).getIsread().equals("0")) {
			holder.title.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.title.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.black));
		}
		return convertView;
	}
	public class ViewHolder {
		TextView title, username,createdate,tv_date;
	}

}
