/*
 * Shows the user's withdrawal history. onCreate posts to the server, the reply is parsed into
 * MoneyInfoDate entries in list, and MoneyInfoAdapter draws each entry with its date, amount and a
 * status label. The label's colour is applied to the date and amount too. An empty reply shows a
 * "no records" toast instead of a list, and a failed request or bad JSON shows a load-failure
 * toast.
 */
package com.system.seeting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTouserInfo extends Activity{

	private ImageView iv_back;
	private ListView infolist;
	/**
	 * getDateMoneyToHttp fills this list and the adapter reads it; the adapter is attached only
	 * after the list is filled.
	 */
	private List<MoneyInfoDate> list;
	private OpenApi openApi=new OpenApi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneytouserinfo);
		MyActivityManager.getInstance().pushOneActivity(this);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		infolist=(ListView) findViewById(R.id.infolist);
		getDateMoneyToHttp();
	}
	
	class MoneyInfoAdapter extends BaseAdapter{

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
			// A row is inflated only when no recycled view is passed in.
			if (convertView==null) {
				convertView=LinearLayout.inflate(MoneyTouserInfo.this, R.layout.moneytouseritem, null);
			}
			
			TextView date=(TextView) convertView.findViewById(R.id.date);
			date.setText(list.get(position).getCreateDate());
			
			TextView money=(TextView) convertView.findViewById(R.id.money);
			money.setText("金额:"+list.get(position).getWithSale());
			
			TextView status=(TextView) convertView.findViewById(R.id.status);
			// The status code picks both the label and one colour for all three views: E is
			// yellow-orange "审核中", A is black "已提现", R is red "被驳回". Calling equals on the literal
			// means a null status throws nothing; a null or any other code matches no branch and
			// leaves the status view as it was.
			String statu = list.get(position).getWithStatus();
			if ("E".equals(statu)) {
				status.setText("状态:审核中");
				status.setTextColor(Color.parseColor("#ffd084"));
				date.setTextColor(Color.parseColor("#ffd084"));
				money.setTextColor(Color.parseColor("#ffd084"));
				
			} else if ("A".equals(statu)) {
				status.setText("状态:已提现");
				status.setTextColor(Color.parseColor("#000000"));
				date.setTextColor(Color.parseColor("#000000"));
				money.setTextColor(Color.parseColor("#000000"));
			} else if("R".equals(statu)){
				status.setText("状态:被驳回");
				status.setTextColor(Color.parseColor("#FF0000"));
				date.setTextColor(Color.parseColor("#FF0000"));
				money.setTextColor(Color.parseColor("#FF0000"));
			}
			return convertView;
		}
		
	}

	private void getDateMoneyToHttp() {
		RequestParams params= new RequestParams();
		params.put("json","");
		openApi.post("/PromAction/getWithdrawalList", params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int code, String result) {
				// A fresh list is made on every reply, before parsing, so a failed parse leaves an
				// empty list rather than null.
				list = new ArrayList<MoneyInfoDate>();
				try {
					JSONArray jsonArr = new JSONArray(result);
					// The adapter is attached only when the array has entries; an empty array gets
					// the toast instead.
					if (jsonArr.length()!=0) {
						for (int i = 0; i < jsonArr.length(); i++) {
							MoneyInfoDate date= new MoneyInfoDate();
							JSONObject json = jsonArr.getJSONObject(i);
							// getString throws when a key is missing, which skips to the catch's
							// toast without attaching the adapter.
							date.setCreateDate(json.getString("CreateDate"));
							date.setWithSale(json.getString("WithSale"));
							date.setWithStatus(json.getString("WithStatus"));
							list.add(date);
						}
						infolist.setAdapter(new MoneyInfoAdapter());
					}else{
						// The toasts use the application context rather than the activity.
						Toast.makeText(getApplicationContext(), "暂无提现记录!", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据请求失败!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "数据请求失败!", Toast.LENGTH_LONG).show();
			}
		});
	}

}
