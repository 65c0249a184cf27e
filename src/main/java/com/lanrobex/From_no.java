/*
 * List adapter that renders each from_no_info_bean row with its Docid and CreateDate text plus a
 * date badge. getView reuses or inflates the from_no layout and parses CreateDate as yyyy-MM-dd.
 * The badge shows the day in large text followed by the month number, and its background is tinted
 * by month. The Context used for inflating is the No_from_No passed to the constructor.
 */
package com.lanrobex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class From_no extends BaseAdapter{
	private SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");//创建时间格式
	/**
	 * Prints only the day of month, zero padded, so a CreateDate on the 7th yields "07".
	 */
	private SimpleDateFormat formathh= new SimpleDateFormat("dd");//创建时间格式
	private Context context;
	private List<from_no_info_bean> list;
	public From_no(No_from_No no_from_No, List<from_no_info_bean> list) {
		context=no_from_No;
		this.list=list;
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
		// Only a null convertView is inflated. A recycled row keeps its old contents, so every
		// field below is set again on each call.
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.from_no, null);
		}
		TextView Docid =(TextView) convertView.findViewById(R.id.Docid);
		
		Docid.setText(list.get(position).getDocid());
		
		TextView CreateDate =(TextView) convertView.findViewById(R.id.CreateDate);
		
		CreateDate.setText(list.get(position).getCreateDate());
		
		TextView tv_date =(TextView) convertView.findViewById(R.id.tv_date);
		try {
			Date date = format.parse(list.get(position).getCreateDate());
			// getMonth() is zero based, hence the +1. A CreateDate of the 7th of March renders as
			// "<big>07</big>/3": the day is large and padded, the month is unpadded.
			tv_date.setText(Html.fromHtml("<big>"+formathh.format(date)+"</big>" + "/" + (date.getMonth() + 1)));
			// mutate() gives this row's background its own state, so setting the color does not
			// also recolor other rows sharing the drawable. The cast requires tv_date's background
			// in the layout to be a GradientDrawable.
			GradientDrawable myGrad = (GradientDrawable)tv_date.getBackground().mutate();
			// Each month 1 to 12 maps to its own color. A successfully parsed date always lands in
			// one of these cases, so the default is not reached.
			switch (date.getMonth()+1) {
			case 1:
				myGrad.setColor(Color.parseColor("#43dea9"));//设置背景色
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
		
		
		return convertView;
	}

}
