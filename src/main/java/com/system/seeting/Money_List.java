/*
 * Shows a donation history list together with two promotion counters. onCreate binds the views and
 * starts two independent POST requests through OpenApi. The donation-list request fills the shared
 * list field and then attaches MyAdapter. The promotion-count request only writes two text views.
 * Each callback updates its own views, so the order in which the responses arrive does not matter,
 * and the loading dialog covers only the list request.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Money_List extends Activity {
	private ImageView iv_back;
	private ListView moneylist_user;
	private Dialog loading;
	/**
	 * Assigned only in the donation-list callback and read by MyAdapter; it is null until the
	 * first successful response, which is why the adapter is attached only after the list is
	 * built.
	 */
	private List<MoneyListDate> list;
	private OpenApi openApi=new OpenApi();
	private TextView tv_nomessage,tv_loginsum,tv_loginunsum;
 @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.money_list);
	MyActivityManager.getInstance().pushOneActivity(this);
	iv_back=(ImageView) findViewById(R.id.iv_back);
	// Created before getDate runs, because getDate shows it at once and both of its callbacks
	// dismiss it.
	loading=DialogingStart.createLoadingDialog(this);
	iv_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	});
	tv_nomessage=(TextView)findViewById(R.id.tv_nomessage);
	tv_loginunsum=(TextView) findViewById(R.id.tv_loginunsum);
	moneylist_user=(ListView) findViewById(R.id.moneylist_user);
	tv_loginsum=(TextView)findViewById(R.id.tv_loginsum);

	// Both requests run asynchronously and neither waits for the other.
	getDate();
	getDonation();
}
 /***
  * 获取累积推广人数数据接口
 */
 private void getDonation() {
	RequestParams params=new RequestParams();
	JSONObject jsonObject=new JSONObject();
	params.put("json", jsonObject);
	openApi.post("/PromAction/ComUnic/sum",params, new Wo2bResHandler<String>() {

		@Override
		public void onSuccess(int code, String result) {
			Log.i("xxx",result+"");
			// Only result code 1 updates the counters: loginSum goes into the joined line and
			// loginUNSum into the donated line. Other codes leave the layout's text in place.
			if (code==1) {
				try {
					JSONObject object=new JSONObject(result);
					String sum=object.getString("sum");
					String loginSum=object.getString("loginSum");
					String loginUNSum=object.getString("loginUNSum");
					tv_loginsum.setText("您已推广"+loginSum+"人参加");
					tv_loginunsum.setText("您已推广"+loginUNSum+"人捐款");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(int code, String msg, Throwable throwable) {
			Toast.makeText(getApplicationContext(), "数据获取失败!", Toast.LENGTH_LONG).show();
		}
	});
}
 //接口申请
 private void getDate() {
		// Both callbacks dismiss the dialog, so every outcome of this request closes it.
		loading.show();
		RequestParams params=new RequestParams();
		JSONObject object=new JSONObject();
		params.put("json", object.toString());
		openApi.post("/PromAction/getDonationList",params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				try {
					// A fresh list per response replaces the previous one, so a repeated response
					// never duplicates rows.
					list=new ArrayList<MoneyListDate>();
					Log.i("cc", result);
					JSONArray array=new JSONArray(result);
					// An empty array shows the no-data hint and still attaches an adapter with
					// zero rows; nothing here hides the hint again.
					if (array.length()==0) {
						tv_nomessage.setVisibility(View.VISIBLE);
					}
					// Every element must carry CreateDate, MCount and ProjName, because getString
					// throws on a missing key; the catch then skips setAdapter, so no rows appear.
					for (int i = 0; i < array.length(); i++) {
						MoneyListDate date=new MoneyListDate();
						JSONObject jsonObject=(JSONObject) array.getJSONObject(i);
						date.setCreateDate(jsonObject.getString("CreateDate"));
						date.setMCount(jsonObject.getString("MCount"));
						date.setProjName(jsonObject.getString("ProjName"));
						list.add(date);
					}
					moneylist_user.setAdapter(new MyAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
			}
		});
}
 /**
  * Binds each MoneyListDate to a moneylist_item row by position; getCount and getItem read the
  * outer list directly, so that list must exist before the adapter is attached.
  */
 class MyAdapter extends BaseAdapter{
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
		// A recycled row is reused as is; only a null convertView inflates a new layout.
		if (convertView==null)
			convertView=getLayoutInflater().inflate(R.layout.moneylist_item, null);
			TextView tv_hintdate,tv_hinttype,tv_hintmoney;
			tv_hintdate=(TextView) convertView.findViewById(R.id.tv_hintdate);
			tv_hinttype=(TextView) convertView.findViewById(R.id.tv_hinttype);
			tv_hintmoney=(TextView) convertView.findViewById(R.id.tv_hintmoney);
			
				// The three heading views in each item act as a table header that only the first
				// row shows; for example, position 0 makes them visible and position 3 hides them.
				if (position!=0) {
					tv_hintmoney.setVisibility(View.GONE);
			    	tv_hinttype.setVisibility(View.GONE);
			    	tv_hintdate.setVisibility(View.GONE);
				} else {
					// 复用的行需要重新显示表头
					tv_hintmoney.setVisibility(View.VISIBLE);
			    	tv_hinttype.setVisibility(View.VISIBLE);
			    	tv_hintdate.setVisibility(View.VISIBLE);
				}
			// Date, project name and amount are written on every bind, so recycled rows never keep
			// stale values.
			TextView date=(TextView) convertView.findViewById(R.id.date);
			date.setText(list.get(position).getCreateDate());
			TextView xm_name=(TextView)convertView.findViewById(R.id.xm_name);
			xm_name.setText(list.get(position).getProjName());
			TextView money=(TextView) convertView.findViewById(R.id.money);
			money.setText(list.get(position).getMCount());
		return convertView;
	}
		 
 }
}
