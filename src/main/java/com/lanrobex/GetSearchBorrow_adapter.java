/*
 * List adapter that shows loan records, one Event_getSearchBorrow per row, using the
 * jiekuandan_item layout. Each row shows the user name, a labeled loan amount and a labeled loan
 * date. Rows are reused and refilled on every getView. The list is held by reference, so changes
 * to it appear after notifyDataSetChanged.
 */
package com.lanrobex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;

public class GetSearchBorrow_adapter extends BaseAdapter {

	private Context context;
	private List<Event_getSearchBorrow> list;

	public GetSearchBorrow_adapter(Context context,List<Event_getSearchBorrow>data_help) {
		this.context=context;
		this.list=data_help;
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
		if(convertView ==null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiekuandan_item, null);
		}
		
		TextView LoanUserid =(TextView) convertView.findViewById(R.id.LoanUserid);
		// Prefixing "" converts the value through string concatenation, so a null name is
		// displayed as the text "null".
		LoanUserid.setText(""+list.get(position).getUsername());
		TextView TOTALLOAN =(TextView) convertView.findViewById(R.id.TOTALLOAN);
		// The amount and date getters are appended to fixed labels that read "loan amount:" and
		// "loan time:".
		TOTALLOAN.setText("借款金额:"+list.get(position).getTOTALLOAN());
		TextView EcshDate =(TextView) convertView.findViewById(R.id.EcshDate);
		EcshDate.setText("借款时间:"+list.get(position).getEcshDate());

		return convertView;
	}

}
