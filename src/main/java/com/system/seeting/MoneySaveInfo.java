/*
 * Shows a list of per-user promotion entries under two totals passed in by the calling screen.
 * onCreate puts the intent extras "Moneyall" and "userunms" into the header. GetMoneyInfoToHttp
 * then posts to the server and parses the reply into MoneySaveDate objects in list. Only after
 * that does it attach MoneyAdapter, which reads the same list.
 */
package com.system.seeting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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

public class MoneySaveInfo extends Activity{
	private ImageView iv_back;
	private ListView list_moneysave;
	private OpenApi openApi = new OpenApi();
	/**
	 * list stays null until a non-empty reply is parsed; the adapter is attached only after it is
	 * filled, so getCount never sees null.
	 */
	private List<MoneySaveDate> list;
	private TextView tv_allmoney;
	private TextView tv_alluser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneysaveinfo);
		MyActivityManager.getInstance().pushOneActivity(this);
		list_moneysave=(ListView) findViewById(R.id.list_moneysave);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_alluser=(TextView) findViewById(R.id.tv_alluser);
		tv_allmoney=(TextView) findViewById(R.id.tv_allmoney);
		tv_allmoney.setText(getIntent().getStringExtra("Moneyall"));
		tv_alluser.setText(getIntent().getStringExtra("userunms"));
		GetMoneyInfoToHttp();
	}
	/**
	 * Each row matches one list entry, and the position also serves as the item id.
	 */
	class MoneyAdapter extends BaseAdapter{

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
			// A row is inflated only when no recycled view is passed in. All four text views are
			// set on every call, so a reused row never shows an earlier entry's text.
			if (convertView==null) {
				convertView=LinearLayout.inflate(MoneySaveInfo.this, R.layout.moneysaveitem_info, null);
			}
			
			TextView username=(TextView) convertView.findViewById(R.id.username);
			username.setText(list.get(position).getLoginUserName());
			
			TextView usernums=(TextView) convertView.findViewById(R.id.usernums);
			usernums.setText("用户数:"+list.get(position).getLoginSum());
			
			TextView usermoney=(TextView) convertView.findViewById(R.id.usermoney);
			usermoney.setText("已收益  "+list.get(position).getPromUSale());
			
			TextView tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			tv_date.setText(list.get(position).getCreateDate());
			
			return convertView;
		}
	}
	
	private void GetMoneyInfoToHttp() {
		RequestParams params= new RequestParams();
		// The request sends an empty json parameter, so the server gets no filter from this
		// screen.
		params.put("json", "");
		openApi.post("/PromAction/getPromWithList", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", result);
				try {
					JSONArray jsonarr = new JSONArray(result);
					// An empty array leaves the list and adapter as they were and shows no
					// message.
					if (jsonarr.length() != 0) {
						list = new ArrayList<MoneySaveDate>();
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONObject jsonObject = jsonarr.getJSONObject(i);
							MoneySaveDate date= new MoneySaveDate();
							// getString throws on a missing key, so one incomplete entry sends the
							// whole load to the catch, and no adapter is attached.
							date.setLoginUser(jsonObject.getString("LoginUser"));
							date.setLoginUserName(jsonObject.getString("LoginUserName"));
							date.setLoginSum(jsonObject.getString("LoginSum"));
							date.setPromUSale(jsonObject.getString("PromUSale"));
							date.setCreateDate(jsonObject.getString("CreateDate"));
							list.add(date);
						}
						Log.i("xxx", list.size()+"");
						list_moneysave.setAdapter(new MoneyAdapter());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MoneySaveInfo.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				// A failed request shows the same toast as a reply that cannot be parsed.
				Toast.makeText(MoneySaveInfo.this, "加载失败", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}
}
