/*
 * A screen that lists the documents of one module id for one month and opens ExceptionForm for the
 * tapped row. onCreate reads the "momth" and "mentId" extras, sets the title, and calls getLvList.
 * getLvList posts searchtime and mentid to /PapproveAction/getAssDocumentsList, turns each element
 * of the JSON array reply into a map with four string keys, and shows the list with LeaveAdapter.
 * The click listener passes that same map, with mentId as "type", to ExceptionForm.
 */
package com.ralsaro.work_time_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveList extends Activity{
	private ImageButton back;
	private Context mContext;
	private ListView lv_list;
	private List<Map<String, String>> list=new ArrayList<>();
	private OpenApi openApi=new OpenApi();
	private Dialog loading;
	private String mentId;
	private TextView tv_title;
	private String month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qinjia_list);
		mContext = this;
		loading = DialogingStart.createLoadingDialog(this);
		initView();
		// The month text is sent to the server as searchtime without any changes.
		month = getIntent().getStringExtra("momth");
		mentId = getIntent().getStringExtra("mentId");
		// Only three module ids set a title. Any other id keeps the title from the layout.
		if (mentId.equals("2030007")){
			tv_title.setText("加班");
		} else if (mentId.equals("2030004")){
			tv_title.setText("请假");
		}else if (mentId.equals("2030005")){
			tv_title.setText("外出");
		}
		getLvList();
	}
	private void getLvList() {

		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchtime", month);
			jsonObject.put("mentid", mentId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		params.put("json", jsonObject.toString());
		// Both callbacks dismiss the loading dialog. A failure only shows a toast and leaves the
		// list empty.
		openApi.post("/PapproveAction/getAssDocumentsList",params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(mContext,"获取数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "--------------getCheckInList"+result);

				try {
					// The reply must be a JSON array, or the outer catch swallows the error.
					JSONArray json = new JSONArray(result);
					try{
					// Each element must have createdate, time, typename and docid. A missing key
					// throws JSONException out of the loop before setAdapter runs, so the rows
					// read up to that point are added to the list but are not shown.
					for(int i=0;i<json.length();i++) {
						JSONObject obj=json.getJSONObject(i);
						Map<String, String> map=new HashMap<>();
						map.put("createdate", obj.getString("createdate"));
						map.put("time", obj.getString("time"));
						map.put("typename", obj.getString("typename"));
						map.put("docid",obj.getString("docid"));
						// Rows are appended to the field list, which is never cleared. The same
						// list backs both the adapter and the click listener.
						list.add(map);
					}
					lv_list.setAdapter(new LeaveAdapter(mContext, list));
					}catch (JSONException e){
					}
					loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}
		});
	}

	private void initView() {
		back=(ImageButton) findViewById(R.id.back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		lv_list=(ListView) findViewById(R.id.lv_list);
		//返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// position indexes the field list directly, which matches the order the adapter shows.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent=new Intent();
				intent.setClass(LeaveList.this,ExceptionForm.class);
				intent.putExtra("type", mentId);
				intent.putExtra("time", list.get(position).get("time"));
				intent.putExtra("createdate",list.get(position).get("createdate"));
				intent.putExtra("docid", list.get(position).get("docid"));
				intent.putExtra("typename", list.get(position).get("typename"));
				startActivity(intent);
			}
		});
	}
}
