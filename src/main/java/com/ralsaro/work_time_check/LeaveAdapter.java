/*
 * A list adapter that shows one row per map with the keys typename, time and createdate. The
 * createdate fills a date badge: the day of the month in large text over the month number, on a
 * background colored by month. The list is kept by reference, so changes the owner makes to it
 * show after the next redraw.
 */
package com.ralsaro.work_time_check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LeaveAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	public LeaveAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * format reads createdate. formathh takes the two-digit day of the month from the parsed date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formathh = new SimpleDateFormat("dd");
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old values until every field below is set again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.leave_item, null);
		}
		TextView Docid = (TextView) convertView.findViewById(R.id.Docid);
		Docid.setText(list.get(position).get("typename"));
		TextView CreateDate = (TextView) convertView.findViewById(R.id.CreateDate);
		CreateDate.setText(list.get(position).get("time"));
		TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		try {
			Date d=format.parse(list.get(position).get("createdate"));
			// Date.getMonth is zero-based, hence the +1. For a createdate on the 5th of March this
			// builds "05</big>/3", and the prefix below makes it "<big>05</big>/3": the day large,
			// the month normal size.
			String a= formathh.format(d)+"</big>/"+(d.getMonth()+1);
			tv_date.setText(Html.fromHtml("<big>"+a));
			// mutate gives this row its own copy of the background, so setting its color does not
			// change other rows that share the drawable. The cast requires the layout's background
			// to be a GradientDrawable.
			GradientDrawable myGrad = (GradientDrawable)tv_date.getBackground().mutate();
			// Each of the twelve month numbers has its own badge color.
			switch(d.getMonth()+1){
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
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

		return convertView;
	}

}
